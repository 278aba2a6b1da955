/*
 * A launcher tile that always reports ENABLED, shows no indicator and uses one icon for both
 * states. A tap opens the vendor fingerprint settings action in a new task, and a long press does
 * nothing.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class FingerprintTile extends BaseTile {
	public FingerprintTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_fingerprint);
		showIndicator = false;
	}
	@Override
	protected int getStateIconRes(boolean enabled) {
		return R.drawable.torvevan_settings_statusbar_listqs_fingerprint;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_fingerprint_light;
	}

	@Override
	protected void performAction() {
		// The action is resolved only at launch time; nothing checks first that an activity
		// handles it.
		final Intent intent = new Intent("com.htc.settings.FINGERPRINT_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent(intent);

	}

	@Override
	protected boolean performLongAction() {
		return false;
	}

}
