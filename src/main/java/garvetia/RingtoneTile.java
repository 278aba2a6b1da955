package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

/**
 * Stateless tile that opens HTC's ringtone picker by explicit class name.
 */
public class RingtoneTile extends BaseTile {

	public RingtoneTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_ringtone);
		showIndicator = false;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return R.drawable.torvevan_settings_statusbar_listqs_ringtone_type;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_ringtone_light;
	}

	@Override
	protected void performAction() {
		// A missing ringtone app ends in launchIntent's toast.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.htc.widget.ringtone", "com.htc.widget.ringtone.HtcRingtoneIntentDispatcher");
		launchIntent(intent);
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}
}
