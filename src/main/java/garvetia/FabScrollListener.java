package garvetia;

import android.support.design.widget.FloatingActionButton;
import android.widget.AbsListView;

class FabScrollListener implements AbsListView.OnScrollListener {

    // One owner is set, the other null; onScroll shows or hides the set owner's button.
    final FabSetupTask setup;
    final FabSetupRunnable3 parent;

    FabScrollListener(FabSetupTask fabSetupTask) {
        this.setup = fabSetupTask;
        this.parent = null;
    }

    FabScrollListener(FabSetupRunnable3 parent) {
        this.setup = null;
        this.parent = parent;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleListItem, int visibleListItemCount, int totalListItemCount) {
        // The button is only shown while the list is scrolled to the very top
        boolean enable = false;
        // An empty list counts as "at the top", so the button stays visible when there are no
        // rows.
        if (view.getChildCount() == 0 || (view.getChildAt(0).getTop() == 0)) enable = true;
        FloatingActionButton fab = setup != null ? setup.fab : parent.fab;
        if (firstVisibleListItem == 0 && enable) fab.show();
        else fab.hide();     
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
