/*
 * After the hooked method returns, switches the status bar panel to quick settings when that
 * setting is on. The bar object is read from the hook owner's mBar field, and its notification
 * data decides whether the flip happens.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class FlipToSettingsHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        boolean onKitkat = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_quick_settings", false);

        if (onKitkat) {
            Object mStatusBar = XposedHelpers.getObjectField(param.thisObject, "mBar");
            Object mNotificationData = XposedHelpers.getObjectField(mStatusBar, "mNotificationData");

            // The flip runs only when hasClearableItems returns false. When clearable
            // notifications are present, the panel stays as the hooked method left it.
            boolean noClearableNotifs = (boolean) XposedHelpers.callMethod(mNotificationData, "hasClearableItems");

            if (!noClearableNotifs) {
                XposedHelpers.callMethod(mStatusBar, "flipToSettings");
            }
        }
    }
}
