/*
 * Sets up the primary floating button for the heads-up screen when posted: a click opens the app
 * picker, the button shows only while the disable switch is off, and the fragment's list gets a
 * scroll listener that also shows or hides it.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class FabSetupRunnable5 implements Runnable {
    final HeadsUpSettingsFragment fragment;
    final FloatingActionButton fab;

    FabSetupRunnable5(HeadsUpSettingsFragment fragment, FloatingActionButton fab) {
        this.fragment = fragment;
        this.fab = fab;
    }

    @Override
    public void run() {
        fab.setOnClickListener(new AppPickerClickListener(this));
        fab.setImageResource(R.drawable.torvevan_settings_fab_add);
        if (fragment.disablePref.isChecked()) {
            fab.hide();
        } else {
            fab.show();
        }
        // The delayed run may find the fragment without a view, and the scroll hook is then
        // skipped.
        if (fragment.getView() != null) {
            View view = fragment.getView().findViewById(android.R.id.list);
            if (view instanceof ListView) {
                ((ListView)view).setOnScrollListener(new FabScrollListener3(this));

            }
        }
    }
}
