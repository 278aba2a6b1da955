/*
 * Runnable that sets up the shared floating action button for DotViewSettingsFragment: it sets the
 * add icon and a FabClickListener3, then shows the button.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class FabSetupTask implements Runnable {

    final DotViewSettingsFragment fragment;
    final FloatingActionButton fab;

    FabSetupTask(DotViewSettingsFragment dotViewSettingsFragment, FloatingActionButton floatingActionButton) {
        this.fragment = dotViewSettingsFragment;
        this.fab = floatingActionButton;
    }

    @Override
    public void run() {
        fab.setOnClickListener(new FabClickListener3(this));
        fab.setImageResource(R.drawable.torvevan_settings_fab_add);
        fab.show();
        // When the fragment has a view, a ListView at android.R.id.list gets a FabScrollListener
        // that hides the button once the list scrolls; with no view yet, no listener is attached.
        if (fragment.getView() != null) {
            View view = fragment.getView().findViewById(android.R.id.list);
            if (view instanceof ListView) ((ListView) view).setOnScrollListener(new FabScrollListener(this));
        }
    }
}
