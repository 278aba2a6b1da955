/*
 * Runs after the keyguard status view refreshes and hides its date view, its clock view, or both,
 * based on words found in one preference string.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.getObjectField;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class LockscreenDateTimeHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        String datetimeMode = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_datetime", "");
        if (datetimeMode.isEmpty()) {
            return;
        }

        // Matching is by substring. For example, "date_time" contains both words and hides both
        // views, while an empty value returns above and leaves both views as the refresh set them.
        if (datetimeMode.contains("date")) {
            ((View) getObjectField(param.thisObject, "mDateView")).setVisibility(View.GONE);
        }
        if (datetimeMode.contains("time")) {
            ((View) getObjectField(param.thisObject, "mClockView")).setVisibility(View.GONE);
        }
    }
}
