/*
 * Prepares the shared floating action button for the notifications screen when run: it gets an
 * add-app click handler and the add icon, and is shown. When the fragment's list view exists, a
 * scroll listener built from this same runnable is attached to it.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class FabSetupRunnable3 implements Runnable {
        final LockscreenNotificationsFragment fragment;
        final FloatingActionButton fab;

        FabSetupRunnable3(LockscreenNotificationsFragment fragment, FloatingActionButton fab) {
            this.fragment = fragment;
            this.fab = fab;
        }

        @Override
        public void run() {
            fab.setOnClickListener(new AddAppClickListener(this));
            fab.setImageResource(R.drawable.torvevan_settings_fab_add);
            fab.show();

            // The fragment's view can be null when the delayed post fires, and then the list
            // hookup is skipped.
            if (fragment.getView() != null) {
                View list = fragment.getView().findViewById(android.R.id.list);

                if (list instanceof ListView) {
                    ((ListView) list).setOnScrollListener(new FabScrollListener(this));
                }
            }
        }
    }
