/*
 * Fades the shared blur layer in step with the hooked view's height as the panel is pulled, or
 * holds the layer fully opaque when the fade-in preference is off.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class BlurFadeHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (SystemUiHooks.overlayView != null) {
            if (!(Prefs.getSettingsXposedPrefs()
                    .getBoolean("torvevan_settings_statusbar_blur_fadein", true))) {
                if (SystemUiHooks.overlayView.getAlpha() != 1f) {
                    SystemUiHooks.overlayView.setAlpha(1f);
                }
            } else {
                final int currentHeight = ((View) param.thisObject).getMeasuredHeight();
                final int visibleBgHeight = SystemUiHooks.overlayView.getHeight();

                float alpha = 0;
                if (currentHeight > 0 && visibleBgHeight > 0) {
                    // For example, a measured height of 300 px over a 1200 px layer gives 0.25,
                    // while either height at 0 leaves alpha at 0.
                    alpha = (float)currentHeight / (float)visibleBgHeight;
                }
                // A ratio above 1, when the view is taller than the layer, leaves the layer's
                // current alpha unchanged.
                if (alpha >= 0f && alpha <= 1f) {
                    SystemUiHooks.overlayView.setAlpha(alpha);
                }
            }
        }
    }

}
