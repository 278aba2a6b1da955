/*
 * After the hooked method returns, sets the policy's mHasNavigationBar to true once the system has
 * booted and both the button feature and force-nav preferences are on.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class NavBarBootAfterHook extends XC_MethodHook {
        @Override
        protected void afterHookedMethod(MethodHookParam param) {
            boolean afterBoot = false;
            // Two field names are tried; a missing field throws and is ignored, a second
            // successful read overwrites the first, and afterBoot stays false if neither exists.
            try {
                afterBoot = XposedHelpers.getBooleanField(param.thisObject, "mSystemBooted");
            } catch (Throwable t) { /* ignore */ }
            try {
                afterBoot = XposedHelpers.getBooleanField(param.thisObject, "mBootCompleted");
            } catch (Throwable t) { /* ignore */ }
            if (afterBoot) {
                Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
                    if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_force_nav", false)) {
                        XposedHelpers.setBooleanField(param.thisObject, "mHasNavigationBar", true);
                    }
                }
            }
        }
    }
