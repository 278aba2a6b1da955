/*
 * Same behaviour as the orb variant, except the logo ImageView is read directly from the hook
 * owner's mLogo field. With custom buttons enabled, the before callback can skip the original body
 * to hide the glowpad. The after callback shows the icon of the first slide-panel action, where
 * action 0 or a null icon leaves the logo untouched.
 */
package garvetia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class SlidePanelLogoHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");

        boolean mExileButtonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);
        if (mExileButtonsEnabled) {
            int mAction1 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_1", 11);
            if (mAction1 != 0) {
                Drawable d = QuickActions.getButtonIcon(mContext, mAction1,
                        Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_1_package", ""));
                if (d != null) {
                    ImageView mLogo = (ImageView) XposedHelpers.getObjectField(param.thisObject, "mLogo");
                    // Every action except 6 is tinted solid black with SRC_ATOP. Action 6 keeps
                    // its own colours.
                    if (mAction1 != 6) {
                        mLogo.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    }
                    mLogo.setImageDrawable(d);
                }
            }
        }
    }

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        // disable glowpad
        boolean mExileButtonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);
        if (mExileButtonsEnabled) {
            boolean bShowGlowpad = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_glowpad_enabled", true);
            if (!bShowGlowpad) {
                // Returning null skips the original body, and the after callback still runs to set
                // the logo.
                param.setResult(null);
            }
        }
    }
}
