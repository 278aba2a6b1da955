/*
 * Runs after the host updates its carrier label and rewrites that TextView from preferences. The
 * label is either hidden and emptied, or shown with an optional custom title, and it is recoloured
 * in both cases.
 */
package garvetia;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class CarrierTextHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) throws Throwable {
        final TextView tv = (TextView) param.thisObject;
        if (tv == null) return;

        String customCarrierTitle = "";
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_hide_operator_text", false)) {
            tv.setVisibility(View.GONE);
            tv.setText("");
        } else {
            tv.setVisibility(View.VISIBLE);
            customCarrierTitle = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_operator_text", "");
            // An empty custom title keeps whatever text the host method just set.
            if (!customCarrierTitle.isEmpty()) {
                tv.setText(customCarrierTitle);
            }
        }
        // The colour is applied even when the label is hidden, and it defaults to opaque white
        // when no colour is stored.
        tv.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_lockscreen_operator_text_colour", Color.WHITE));
    }
}
