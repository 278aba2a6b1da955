package garvetia;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EdgeEffect;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

/**
 * Colours a new overscroll effect. Only colours the user has picked are applied; without one the
 * stock colour stays.
 */
final class EdgeEffectColourHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        SharedPreferences prefs = Prefs.getSettingsXposedPrefs();
        if (Build.VERSION.SDK_INT >= 21) {
            // From Lollipop the effect is one painted glow, so only the glow colour applies.
            if (prefs.contains("torvevan_settings_misc_overscroll_glow")) {
                ((EdgeEffect) param.thisObject).setColor(prefs.getInt("torvevan_settings_misc_overscroll_glow", 0));
            }
        } else {
            // Before Lollipop the edge line and the glow are two drawables. SRC_IN keeps each
            // drawable's alpha shape and replaces its colour.
            if (prefs.contains("torvevan_settings_misc_overscroll_edge")) {
                Drawable edge = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mEdge");
                edge.setColorFilter(prefs.getInt("torvevan_settings_misc_overscroll_edge", 0), PorterDuff.Mode.SRC_IN);
            }
            if (prefs.contains("torvevan_settings_misc_overscroll_glow")) {
                Drawable glow = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mGlow");
                glow.setColorFilter(prefs.getInt("torvevan_settings_misc_overscroll_glow", 0), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
