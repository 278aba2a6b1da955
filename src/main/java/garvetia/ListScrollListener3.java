/*
 * Shows the owner's floating button only while the list sits at its very top, and hides it on any
 * other scroll position.
 */
package garvetia;

import android.widget.AbsListView;

class ListScrollListener3 implements AbsListView.OnScrollListener {
    final FabSetupRunnable4 owner;

    ListScrollListener3(FabSetupRunnable4 owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True for an empty list or when the first child's top edge is at 0; a first item scrolled
        // to top -12 hides the button.
        boolean enable = view.getChildCount() == 0 || view.getChildAt(0).getTop() == 0;
        if (firstVisibleItem == 0 && enable) {
            owner.mFab.show();
        } else {
            owner.mFab.hide();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
