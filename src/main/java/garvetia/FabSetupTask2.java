/*
 * Posted by PowerSaverShortcutsFragment to wire the shared floating action button to the power
 * saver toggle. It attaches the click listener, sets the image from the stored flag, shows the
 * button and attaches the scroll listener to the fragment's list. Both listeners reach the
 * fragment and the button through this object's fields.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class FabSetupTask2 implements Runnable {
	final PowerSaverShortcutsFragment ref;
	final FloatingActionButton fab;
	
	FabSetupTask2(PowerSaverShortcutsFragment ref, FloatingActionButton fab) {
		this.ref = ref;
		this.fab = fab;
	}
	
	@Override
    public void run() {
        fab.setOnClickListener(new FabClickListener7(this));
        if (Prefs.getSettingsPrefs(ref.getActivity()).getBoolean("torvevan_settings_system_powersaver_extreme_enable", false)) {
            fab.setImageResource(R.drawable.torvevan_settings_fab_switch_on);
        } else {
            fab.setImageResource(R.drawable.torvevan_settings_fab_switch_off);
        }
        fab.show();
        // The task runs after a delay, so the fragment's view may be gone by then. The list view
        // is used only when it is a ListView.
        if (ref.getView() != null) {
            final View lv;
            lv = ref.getView().findViewById(android.R.id.list);
            if (lv instanceof ListView) {
            	((ListView) lv).setOnScrollListener(new FabScrollListener4(this));
            }
        }
    }
}
