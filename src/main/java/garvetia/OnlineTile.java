/*
 * Quick settings tile that always reports enabled and, on tap, opens the Online activity of the
 * settings package in a new task. Its state icon is fixed, no indicator is shown, and a long press
 * returns false.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class OnlineTile extends BaseTile {
    public OnlineTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_xtended_online);

        // The indicator is hidden because computeState always returns ENABLED.
        showIndicator = false;
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        return R.drawable.torvevan_settings_statusbar_listqs_xtended_online;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        iconRes = R.drawable.torvevan_xtended_online_light;

        return iconRes;
    }

    @Override
    protected void performAction() {
        // The activity is named by package and class strings, so these must match the settings
        // app's manifest; NEW_TASK lets it start outside an existing task.
        final Intent startIntent = new Intent(Intent.ACTION_MAIN)
                                   .setClassName(
                                       "torvevan.xtended.settings",
                                       "torvevan.xtended.settings.Online")
                                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(startIntent);
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
