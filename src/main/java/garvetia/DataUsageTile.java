/*
 * A stateless tile that always reports ENABLED, with a fixed icon and no indicator. A tap launches
 * a data usage summary activity in a new task, named by explicit package and class. A long press
 * does nothing.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class DataUsageTile extends BaseTile {
	public DataUsageTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_data_usage);
		showIndicator = false;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return R.drawable.torvevan_settings_statusbar_listqs_data_usage;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_usage_monitor_light;
	}

	@Override
	protected void performAction() {
		// Because the activity is named by package and class, it opens only where that package is
		// installed.
		final Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(
				"com.htc.usage", "com.htc.usage.DataUsageSummaryActivity")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent(intent);
	}

	@Override
	protected boolean performLongAction() {
		return false;
	}

}
