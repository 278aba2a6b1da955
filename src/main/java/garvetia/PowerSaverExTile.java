package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

/**
 * Stateless tile that opens the confirmation screen of HTC's extreme power saver, which turns the
 * mode on.
 */
public class PowerSaverExTile extends BaseTile {

	public PowerSaverExTile() {
		setLabelRes(R.string.torvevan_settings_qs_psaverex);
		showIndicator = false;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return R.drawable.torvevan_xtended_powersaverex;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_powersaverex;
	}

	@Override
	protected void performAction() {
		launchIntent(new Intent("com.htc.htcpowermanager.EXTREME_POWER_SAVER_CONFIRM"));
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}
}
