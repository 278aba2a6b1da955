/*
 * Tile that opens the first installed superuser manager app, checking three package names in a
 * fixed order. It is always ENABLED and has no indicator.
 */
package garvetia;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

public class SuperUserTile extends BaseTile {

    /**
     * Null until getStateIconRes has found an app icon.
     */
    private Drawable icon;

    public SuperUserTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_superuser);
        showIndicator = false;
    }

    @Override
    protected int getStateIconRes(boolean state) {
        // If any of the three apps supplies an icon, it is cached in icon and -1 is returned,
        // which makes the handler draw getStateDrawable instead of a resource. Otherwise the
        // bundled icon resource is used.
        int res = R.drawable.torvevan_settings_statusbar_listqs_superuser;
        Drawable appIcon = AppUtils.getAppIcon(context, "eu.chainfire.supersu");
        if (appIcon == null) {
            appIcon = AppUtils.getAppIcon(context, "com.koushikdutta.superuser");
        }
        if (appIcon == null) {
            appIcon = AppUtils.getAppIcon(context, "com.noshufou.android.su");
        }
        if (appIcon != null) {
            icon = appIcon;
            res = -1;
        }
        return res;
    }

    @Override
    protected Drawable getStateDrawable(TileState stateType) {
        return icon;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.torvevan_xtended_superuser_light;
    }

    @Override
    protected void performAction() {
        // Uses the same package order as the icon lookup; when none of the three is installed, the
        // click does nothing.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("eu.chainfire.supersu");
        if (launchIntent == null) launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.koushikdutta.superuser");
        if (launchIntent == null) launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.noshufou.android.su");
        if (launchIntent != null) launchIntent(launchIntent);
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
