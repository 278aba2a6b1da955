package garvetia;

import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

/**
 * Tile for the "accelerometer_rotation" setting; long press opens display settings.
 */
public class RotationTile extends BaseTile {
	private static final List observedUris = new ArrayList();
	static {
		// 0 means rotation locked, any other value auto-rotate.
		observedUris.add(Settings.System.getUriFor("accelerometer_rotation"));
	}

	public RotationTile() {
		setLabelRes(R.string.torvevan_settings_qs_rotation);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_settings_statusbar_listqs_rotation_on
				: R.drawable.torvevan_settings_statusbar_listqs_rotation_off;
	}

	@Override
	protected TileState computeState() {
		return toState(Settings.System.getInt(getResolver(), "accelerometer_rotation", 0) != 0);
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_settings_statusbar_listqs_rotation_off;
	}

	@Override
	protected void performAction() {
		Settings.System.putInt(getResolver(), "accelerometer_rotation", computeState() == TileState.DISABLED ? 1 : 0);
	}

	@Override
	protected boolean performLongAction() {
		Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(intent);
		return true;
	}

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected void onRefresh() {
		setState(computeState());
	}
}
