/*
 * Controls the slide-panel orb: before the hooked method, it can skip the original body to hide
 * the glowpad. After it, it replaces the orb's logo with the icon of the first configured
 * slide-panel action. Both paths do nothing unless custom buttons are enabled.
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

final class OrbSlidePanelLogoHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");

        boolean mExileButtonsEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);
        if (mExileButtonsEnabled) {
            // Action 0 leaves the logo alone. When unset, the action defaults to 11, and the icon
            // lookup also gets the configured package name, empty when unset.
            int mAction1 = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_slidepanel_1", 11);
            if (mAction1 != 0) {
                Drawable d = QuickActions.getButtonIcon(
                        mContext,
                        mAction1,
                        Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_slidepanel_1_package", ""));
                if (d != null) {
                    // Here the logo is reached through the view's getOrb and getLogo methods
                    // rather than a field on the hook owner.
                    Object mView = XposedHelpers.getObjectField(param.thisObject, "mView");
                    Object mOrb = XposedHelpers.callMethod(mView, "getOrb");
                    ImageView mLogo = (ImageView) XposedHelpers.callMethod(mOrb, "getLogo");
                    // Every action except 6 gets a black SRC_ATOP filter, which paints the icon's
                    // opaque pixels solid black. Action 6 keeps its own colours.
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
                // Returning null skips the original body. The after callback still runs and sets
                // the logo.
                param.setResult(null);
            }
        }
    }
}
