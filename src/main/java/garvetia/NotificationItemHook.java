package garvetia;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

/**
 * After HTC styles a notification item, gives its icon, title and text the colours chosen on the
 * status bar screen. The item view is the last argument in both hooked forms.
 */
final class NotificationItemHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    NotificationItemHook(XC_LoadPackage.LoadPackageParam lpparam) {
        loadPackageParam = lpparam;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        View item = (View) param.args[param.args.length - 1];
        if (item == null) {
            return;
        }

        // The defaults are the ones the settings screen shows: light text on the dark cards before
        // Lollipop, dark text on the light cards from Lollipop on.
        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        int iconColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notification_icon_colour",
                lollipop ? Color.GRAY : 0xff2c2e2f);
        int titleColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notification_title_colour",
                lollipop ? Color.BLACK : Color.WHITE);
        int textColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_notification_text_colour",
                lollipop ? Color.GRAY : Color.WHITE);

        for (View v : findViews(item, "icon")) {
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(iconColour, PorterDuff.Mode.SRC_ATOP);
            }
        }
        for (View v : findViews(item, "title")) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(titleColour);
            }
        }
        for (View v : findViews(item, "text")) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(textColour);
            }
        }
    }

    /**
     * The view with that id from the platform's notification templates, and the one from
     * SystemUI's own layouts; either may be null.
     */
    private View[] findViews(View item, String name) {
        int androidId = AppUtils.getIdId(item.getContext(), name);
        int hostId = item.getResources().getIdentifier(name, "id", loadPackageParam.packageName);
        return new View[] {
                androidId != 0 ? item.findViewById(androidId) : null,
                hostId != 0 ? item.findViewById(hostId) : null
        };
    }
}
