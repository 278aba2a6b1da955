/*
 * Toggles the stored MIUI bar flag when the floating button is pressed. It inverts the saved
 * boolean, commits it, swaps the button icon to match, broadcasts a status bar refresh, and makes
 * the fragment re-sync its widgets. The updater it holds supplies both the button and the
 * fragment.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class FabClickListener5 implements
                                      android.view.View.OnClickListener {
    final StatusBarFabUpdater updater;

    FabClickListener5(StatusBarFabUpdater fabUpdater) {
        updater = fabUpdater;
    }

    public void onClick(View view) {
        // A missing key reads as false, so the first press stores true and shows the "on" icon.
        boolean flag = !Prefs.getSettingsPrefs(updater.fragment.getActivity()).getBoolean("torvevan_settings_statusbar_battery_miuibar", false);

        Prefs.getSettingsPrefs(updater.fragment.getActivity()).edit()
        .putBoolean("torvevan_settings_statusbar_battery_miuibar", flag)
        .commit();
        if (flag) {
            updater.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
        } else {
            updater.fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
        }
        updater.fragment.getActivity()
        .sendBroadcast((new Intent("xtended.intent.action.STATUSBAR")).putExtra("xstatusviews", true));
        updater.fragment.syncPreferences();
    }
}
