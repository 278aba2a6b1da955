/*
 * After the photo view's configuration change or layout pass, resizes it to offset a custom
 * navigation bar height when "torvevan_settings_buttons_enabled" is on.
 */
package garvetia;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class ContactPhotoViewHook extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        Context mContext = ((View) param.thisObject).getContext();
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
            // Grow the view by however much the custom nav bar is shorter than the stock 48dp
            int customPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Prefs.getSettingsXposedPrefs().getFloat("torvevan_settings_buttons_nav_height", 48), mContext.getResources().getDisplayMetrics());
            int normalPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics());
            int difference = normalPixels - customPixels;
            ViewGroup.LayoutParams params = ((View) param.thisObject).getLayoutParams();
            // The difference is added to the view's current height; for example a 40dp bar at
            // density 2 adds 96 - 80 = 16 pixels, while a bar taller than 48dp gives a negative
            // difference and shrinks the view.
            params.height += difference;
            ((View) param.thisObject).setLayoutParams(params);
            ((View) param.thisObject).invalidate();
        }
    }
}
