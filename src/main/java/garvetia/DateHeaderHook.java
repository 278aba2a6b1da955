/*
 * Hides parts of the quick settings header according to preferences. Before the hooked method
 * runs, mAlarmShowing is cleared so the method sees no alarm. After it runs, the collapsed date is
 * hidden and the date group's width is set.
 */
package garvetia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class DateHeaderHook extends XC_MethodHook {

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        final TextView date = ((View) param.thisObject)
                .findViewById(((View) param.thisObject)
                        .getResources().getIdentifier("date_collapsed", "id", "com.android.systemui"));
        final TextView date_expanded = ((View) param.thisObject)
                .findViewById(((View) param.thisObject)
                        .getResources().getIdentifier("date_expanded", "id", "com.android.systemui"));

        if (date != null && Prefs.getSettingsXposedPrefs()
                .getBoolean("torvevan_settings_statusbar_header_date_hide", false)) {
            // INVISIBLE keeps the view's space in the layout.
            date.setVisibility(View.INVISIBLE);
        }
        if (date_expanded != null) {
            // date_group is looked up only when the expanded date exists; a width of 0 collapses
            // the group, and WRAP_CONTENT gives it back its natural width.
            final View date_group = ((View) param.thisObject)
                    .findViewById(((View) param.thisObject)
                            .getResources().getIdentifier("date_group", "id", "com.android.systemui"));
            final ViewGroup.LayoutParams lp = date_group.getLayoutParams();
            if (Prefs.getSettingsXposedPrefs()
                    .getBoolean("torvevan_settings_statusbar_header_date_hide", false)) {
                lp.width = 0;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            date_group.setLayoutParams(lp);
        }
    }

    @Override
    public void beforeHookedMethod(MethodHookParam param) {
        if (Prefs.getSettingsXposedPrefs()
                .getBoolean("torvevan_settings_statusbar_header_alarm_hide", false)) {
            try {
                // Set before the original method runs so that method reads false, and a missing
                // field on this build is ignored.
                XposedHelpers.setBooleanField(param.thisObject, "mAlarmShowing", false);
            } catch (Throwable t) { }
        }
    }

}
