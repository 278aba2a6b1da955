/*
 * A Runnable posted by the battery fragment to prepare the shared floating button. It installs the
 * toggle listener, picks the icon from the stored MIUI bar flag, shows the button, and attaches
 * the scroll listener. Both listeners keep this object to reach the button and the fragment.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class StatusBarFabUpdater implements Runnable {
    final FloatingActionButton fab;
    final StatusBarBatteryFragment fragment;

    StatusBarFabUpdater(StatusBarBatteryFragment batteryFragment,
                                  FloatingActionButton floatingactionbutton) {
        fragment = batteryFragment;
        fab = floatingactionbutton;
    }

    public void run() {
        fab.setOnClickListener(new FabClickListener5(this));
        if (Prefs.getSettingsPrefs(fragment.getActivity()).getBoolean("torvevan_settings_statusbar_battery_miuibar", false)) {
            fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
        } else {
            fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
        }
        fab.show();
        // The view may be gone by the time the delayed run happens; in that case no scroll
        // listener is attached.
        if (fragment.getView() != null) {
            View view = fragment.getView()
                .findViewById(android.R.id.list);
            if (view instanceof ListView) {
                ((ListView) view)
                    .setOnScrollListener(new FabScrollListener2(this));
            }
        }
    }
}
