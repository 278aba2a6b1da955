/*
 * After the hooked method runs, expands quick settings directly when a two-finger expansion is
 * possible, the quick-settings setting is on and there are no clearable notifications. It sets the
 * expansion flags, asks for a panel height update and turns listening on.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class TwoFingerQsExpandHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        boolean mTwoFingerQsExpandPossible = XposedHelpers.getBooleanField(param.thisObject, "mTwoFingerQsExpandPossible");
        boolean onKitkat = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_quick_settings", false);

        if (mTwoFingerQsExpandPossible && onKitkat) {
            Object mStatusBar = XposedHelpers.getObjectField(param.thisObject, "mBar");
            // The notification data sits two levels down: the hook owner's mBar, then that
            // object's own mBar.
            Object bar = XposedHelpers.getObjectField(mStatusBar, "mBar");
            Object mNotificationData = XposedHelpers.getObjectField(bar, "mNotificationData");
            boolean noClearableNotifs = (boolean) XposedHelpers.callMethod(mNotificationData, "hasActiveClearableNotifications");
            // Expansion happens only when hasActiveClearableNotifications returns false. Each flag
            // set is wrapped separately so a missing field does not block the height update.
            if (!noClearableNotifs) {
                try { XposedHelpers.setBooleanField(param.thisObject, "mTwoFingerQsExpand", true);} catch (Throwable t) { }
                try { XposedHelpers.setBooleanField(param.thisObject, "mQsExpandImmediate", true);} catch (Throwable t) { }
                XposedHelpers.callMethod(param.thisObject, "requestPanelHeightUpdate");
                XposedHelpers.callMethod(param.thisObject, "setListening", true);
            }
        }
    }
}
