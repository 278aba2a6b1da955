/*
 * Quick settings tile that always reports enabled. On tap, it opens the launcher activity of the
 * de.robv.android.xposed.installer package in a new task, and does nothing if that package has no
 * launch intent. No indicator is shown, and a long press returns false.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class XposedTile extends BaseTile {
    public XposedTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_xposed);

        showIndicator = false;
    }

    @Override
    protected int getStateIconRes(boolean dark) {
        return R.drawable.torvevan_xtended_xposed;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        int iconRes;
        iconRes = R.drawable.torvevan_xtended_xposed_light;

        return iconRes;
    }

    @Override
    protected void performAction() {
        // getLaunchIntentForPackage returns null if the app is not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("de.robv.android.xposed.installer");
        if (intent == null) {
            return;
        }
        // setFlags replaces the flags on the returned launch intent with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        launchIntent(intent);
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
