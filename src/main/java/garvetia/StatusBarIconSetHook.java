package garvetia;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

/**
 * With the notification count on, an icon set with a number above 0 gets a count badge drawn in
 * the shape, border and colours of the notification count screen. The view draws the badge from
 * mNumberBackground, mNumberPain and the position placeNumber works out.
 */
final class StatusBarIconSetHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_notification_count", false)) {
            return;
        }
        Object icon = param.args[0];
        if (icon == null || XposedHelpers.getIntField(icon, "number") <= 0) {
            return;
        }
        View iconView = (View) param.thisObject;
        float density = iconView.getResources().getDisplayMetrics().density;

        // The text size is stored in dip.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notifcount_textsize", 9),
                iconView.getResources().getDisplayMetrics());
        Paint numberPaint = (Paint) XposedHelpers.getObjectField(iconView, "mNumberPain");
        numberPaint.setTextSize(textSize);
        numberPaint.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notifcount_text_colour", Color.BLACK));

        // Shape 0 is an oval, 1 a rectangle and 2 a rounded rectangle. The badge is at least a
        // little larger than the text, so a single digit sits inside it.
        int size = (int) (textSize + 4 * density);
        GradientDrawable badge = new GradientDrawable();
        int shape = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notifcount_shape", 0);
        badge.setShape(shape == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        if (shape == 2) {
            badge.setCornerRadius(size / 4f);
        }
        badge.setColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notifcount_background_colour", Color.WHITE));
        // Border type 0 is none, 1 small and 2 large, taken as that many dip.
        int border = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notifcount_bordersize", 1);
        if (border > 0) {
            badge.setStroke((int) (border * density),
                    Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notifcount_border_colour", Color.GRAY));
        }
        badge.setSize(size, size);

        XposedHelpers.setObjectField(iconView, "mNumberBackground", badge);
        XposedHelpers.callMethod(iconView, "placeNumber");
        iconView.invalidate();
    }
}
