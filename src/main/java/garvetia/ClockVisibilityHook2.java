/*
 * Shows or hides the status bar clock from a stored preference after the hooked method runs, and
 * makes the logo view visible whenever it exists.
 */
package garvetia;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static garvetia.bar.statusBarLogoView;

final class ClockVisibilityHook2 extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadParam;
    ClockVisibilityHook2(XC_LoadPackage.LoadPackageParam param) {
        this.loadParam = param;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context context = (Context) getObjectField(param.thisObject, "mContext");
        int id = context.getResources().getIdentifier("clock", "id", loadParam.packageName);

        TextView clock = (TextView) ((View) getObjectField(param.thisObject, "mStatusBarView")).
                findViewById(id);
        // Only the value 3 hides the clock. Any other value, including the default 0 when the key
        // is unset, shows it. The preference is read on every call, so a change applies the next
        // time the hooked method runs.
        if (Prefs.getSettingsXposedPrefs().getInt(
                "torvevan_settings_statusbar_clock_display", 0) // User preference
                == 3) {
            clock.setVisibility(View.GONE);
        } else {
            clock.setVisibility(View.VISIBLE);
        }
        if (statusBarLogoView != null) {
            statusBarLogoView.setVisibility(View.VISIBLE);
        }

    }
}
