/*
 * A tile that always reports ENABLED and shows no indicator; a tap opens the font settings action
 * in a new task, and a long press does nothing and returns false.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class FontTile extends BaseTile {
	public FontTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_font);
		showIndicator = false;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_font_light;
	}

	@Override
	protected int getStateIconRes(boolean light) {
		return R.drawable.torvevan_settings_statusbar_listqs_font;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected void performAction() {
		Intent fIntent = new Intent("com.htc.settings.FONT_SIMPLE_SETTINGS");
		// Android requires NEW_TASK when an activity is started from a context that is not an
		// Activity.
		fIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent(fIntent);
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}
}
