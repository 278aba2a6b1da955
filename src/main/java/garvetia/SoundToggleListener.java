/*
 * Each time the sound switch changes, saves its state, broadcasts the custom audio-effects action
 * and retints the switch.
 */
package garvetia;

import android.content.Intent;
import android.widget.CompoundButton;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	// Variables
	final MenuAdapter adapter;
	final ViewHolder holder;
	
	// Constructor
	SoundToggleListener(MenuAdapter adapter, ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	// On checked change
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Saves holder.toggle's current state; commit writes synchronously, before the broadcast
		// goes out.
		Prefs.getSoundPrefs(adapter.context).edit().putBoolean("torvevan_settings_sound_enabled", holder.toggle.isChecked()).commit();
		
		// Broadcast to Xtended
		Intent intentBroadcast = new Intent("xtended.intent.action.AUDIO_EFFECTS");
		// The adapter's HeadsetReceiver also listens for this action, so the flag is reloaded and
		// the switch synced again.
		adapter.context.sendBroadcast(intentBroadcast);
		
		// Tint switch
		AppUtils.tintSwitch(holder.toggle);
	}

}
