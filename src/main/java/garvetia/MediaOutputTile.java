/*
 * A tile that always reports ENABLED and shows no indicator; a tap launches the
 * CONFIGURE_MODE_NORMAL action, and a long press does nothing and returns false.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class MediaOutputTile extends BaseTile {
	public MediaOutputTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_media_output);
		showIndicator = false;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_media_output_light;
	}
	
	@Override
	protected int getStateIconRes(boolean light) {
		return R.drawable.torvevan_xtended_media_output;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected void performAction() {
		final Intent mIntent = new Intent("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL");
		// Unlike FontTile, no flags are set on this intent before it is launched.
		launchIntent(mIntent);
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}
}
