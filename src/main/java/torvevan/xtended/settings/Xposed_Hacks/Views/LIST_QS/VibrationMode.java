/*
 * Keeps a quick-settings tile in step with the vibrate ringer mode. After setting default texts
 * the constructor calls dismissKeyguard, which reads the ringer mode and updates the toggle,
 * summary and icon; taps go to the toggle handler. onStart registers the receiver built from this
 * tile for ringer mode changes and onStop removes it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;

import torvevan.xtended.settings.R;

public class VibrationMode  extends QsTile {

	private Context context;
	private BroadcastReceiver receiver;

	AudioManager audioManager;

	public VibrationMode(Context context, View root) {

		super(context, root);

		this.context = context;
		
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		receiver = new VibrationModeReceiver(this); 

		VibrationModeToggle toggleListener = new VibrationModeToggle(this);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_vibration));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));

		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_vibrate_off) );

		dismissKeyguard();

		this.root.setOnClickListener(toggleListener);

	}

	/**
	 * Despite its name, only syncs the tile: RINGER_MODE_VIBRATE shows it checked, any other mode
	 * shows it off, and the row is enabled either way.
	 */
	final void dismissKeyguard()
	{
		if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			toggle.setChecked(true);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
			icon.setImageDrawable( loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_vibrate_on));
		} else {
			toggle.setChecked(false);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_vibrate_off));
		}
		root.setEnabled(true);
	}

	@Override
	public void onStart() {

		this.context.registerReceiver(this.receiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));

	}

	@Override
	public void onStop() {
		
		try {
			// Unregistering a receiver that was never registered throws, which happens if onStop
			// runs without onStart.
			this.context.unregisterReceiver(receiver);
		} catch (Throwable t) {
			//not registered
		}

	}


}
