/*
 * Wires the shared floating button for the list-animation screen when posted: a tap opens the app
 * picker, the icon becomes the add drawable, and the button is shown.
 */
package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import torvevan.xtended.settings.R;

class FabSetupRunnable4 implements Runnable {
    final ListAnimationFragment fragment;
    final FloatingActionButton mFab;

    FabSetupRunnable4(ListAnimationFragment fragment, FloatingActionButton mFab) {
        this.fragment = fragment;
        this.mFab = mFab;
    }

    @Override
    public void run() {
        this.mFab.setOnClickListener(new FabClickListener4(this));
        this.mFab.setImageResource(R.drawable.torvevan_settings_fab_add);
        this.mFab.show();
        // The view can be null when this delayed runnable runs after the fragment lost its view;
        // the scroll listener is attached only to an actual ListView.
        if (this.fragment.getView() != null) {
            View listView = this.fragment.getView().findViewById(android.R.id.list);
            if (listView instanceof ListView) {
                ((ListView) listView).setOnScrollListener(new ListScrollListener3(this));
            }
        }
    }
}
