/*
 * Keeps a quick-settings tile in step with the silent ringer mode. After setting default texts the
 * constructor calls dismissKeyguard, which reads the ringer mode and sets the toggle, summary and
 * icon to match; a tap goes to the toggle handler. onStart registers the receiver built from this
 * tile for ringer mode changes and onStop removes it.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;

import torvevan.xtended.settings.R;

public class SilentMode extends QsTile {

	private Context context;
	private final BroadcastReceiver receiver;

	AudioManager audioManager;

	public SilentMode(Context context, View root) {

		super(context, root);

		this.context = context;

		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		receiver = new SilentModeReceiver(this);

		SilentModeToggle toggleListener = new SilentModeToggle(this);

		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_silent));
		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_silent_off));

		dismissKeyguard();

		this.root.setOnClickListener(toggleListener);

	}

	/**
	 * Despite its name, only syncs the tile: RINGER_MODE_SILENT shows it checked, any other mode
	 * shows it off, and the row is enabled either way.
	 */
	final void dismissKeyguard()
	{
		if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			toggle.setChecked(true);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_silent_on));
		} else {
			toggle.setChecked(false);
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_silent_off));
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
			// Unregistering a receiver that is not registered throws, as when onStop runs without
			// a prior onStart.
			this.context.unregisterReceiver(this.receiver);
		} catch (Throwable t) {
			//not registered
		}

	}

}
