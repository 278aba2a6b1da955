package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Power saver tile. The state is the platform power save mode where PowerManager has it, and
 * HTC's "user_powersaver_enable" setting otherwise; both the setting and the change broadcasts
 * refresh the tile while it is started.
 */
public class PowerSaver extends QsTile {

	Context context;
	private ContentObserver observer;
	private BroadcastReceiver receiver;
	private IntentFilter filter;

	public PowerSaver(Context context, View root) {

		super(context, root);

		this.context = context;

		this.observer = new PowerSaverObserver(this, new Handler(this.context.getMainLooper()));
		this.receiver = new PowerSaverReceiver(this);

		PowerSaverToggle toggleListener = new PowerSaverToggle(this);

		toggle.setVisibility(View.VISIBLE);

		title.setText(getResourceString(R.string.torvevan_settings_qs_psaver));

		this.root.setOnClickListener(toggleListener);

		// The platform broadcast and the one HTC's power manager sends when its toggle changes.
		this.filter = new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED");
		this.filter.addAction("com.htc.htcpowermanager.powersaver.ON_NOTIF_TOGGLE_CHANGED");
	}

	/**
	 * isPowerSaveMode is API 21; where it fails, a missing or 0 HTC setting means off.
	 */
	final boolean isPowerSaveOn() {
		try {
			PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
			return powerManager.isPowerSaveMode();
		} catch (Throwable t) {
			return Settings.System.getInt(this.context.getContentResolver(), "user_powersaver_enable", 0) != 0;
		}
	}

	final void updateState(boolean enabled) {
		toggle.setChecked(enabled);
		if (enabled) {
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_powersaver_on));
		} else {
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
			icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_powersaver_off));
		}
	}

	@Override
	public void onStart() {

		updateState(isPowerSaveOn());
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("user_powersaver_enable"), false, this.observer);
		this.context.registerReceiver(this.receiver, this.filter);

	}

	@Override
	public void onStop() {

		this.context.getContentResolver().unregisterContentObserver(this.observer);
		// Unregistering a receiver that was never registered throws; that error is ignored.
		try {
			this.context.unregisterReceiver(this.receiver);
		} catch (Throwable t) {
		}

	}

}
