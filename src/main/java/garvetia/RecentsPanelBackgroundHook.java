/*
 * After the recents activity's hooked method runs, makes the status bar translucent on KitKat and
 * later. It then strips the recents panel's protector background and, on Marshmallow and later,
 * its foreground, and fills the panel with the configured colour, black when unset.
 */
package garvetia;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class RecentsPanelBackgroundHook extends XC_MethodHook {

    /**
     * Supplies the loaded package name so view ids are resolved in the hooked package's resources.
     */
    final XC_LoadPackage.LoadPackageParam packageParam;

    RecentsPanelBackgroundHook(XC_LoadPackage.LoadPackageParam packageParam) {
        super();
        this.packageParam = packageParam;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        Activity activity = (Activity) param.thisObject;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        View mRecentsPanel = (View) XposedHelpers.getObjectField(param.thisObject, "mRecentsPanel");
        Resources res = activity.getResources();
        // The panel must contain a view with this id, since the result of findViewById is used
        // without a check.
        int protector = res.getIdentifier("recents_bg_protect", "id", packageParam.packageName);
        ViewGroup mRecentsProtector = (ViewGroup) mRecentsPanel.findViewById(protector);
        mRecentsProtector.setBackground(null);
        // View.setForeground exists only from Marshmallow, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecentsPanel.setForeground(null);
        }
        mRecentsPanel.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_misc_recentapps_htcback", Color.BLACK));
    }
}
