/*
 * Quick settings tile that always reports enabled and, on tap, opens the Main activity of the
 * settings package in a new task. Its state icon is fixed, no indicator is shown, and a long press
 * returns false.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class XtendedTile extends BaseTile {
    public XtendedTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_xtended);

        showIndicator = false;
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        return R.drawable.torvevan_xtended_icon;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        iconRes = R.drawable.torvevan_xtended_light;

        return iconRes;
    }

    @Override
    protected void performAction() {
        // The component is named by strings, so a wrong name only shows up when the activity is
        // launched.
        final Intent startIntent = new Intent(Intent.ACTION_MAIN)
                                   .setClassName(
                                       "torvevan.xtended.settings",
                                       "torvevan.xtended.settings.Main")
                                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(startIntent);
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
