package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

/**
 * Stateless tile that sends the reboot broadcast; the receiver opens the power menu with its
 * reboot entries.
 */
public class RebootTile extends BaseTile {

	public RebootTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_reboot);
		showIndicator = false;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return R.drawable.torvevan_xtended_reboot;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_reboot_light;
	}

	@Override
	protected void performAction() {
		// The panel is collapsed after the broadcast, so it does not cover the menu.
		sendBroadcastIntent(new Intent("xtended.intent.action.APM_REBOOT"));
		collapsePanels();
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}
}
