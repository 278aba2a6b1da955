/*
 * Shows the shared floating button only while the list sits at its very top, and hides it at any
 * other scroll position; scroll state changes are ignored.
 */
package garvetia;

import android.widget.AbsListView;

class FabScrollListener2 implements
                                       android.widget.AbsListView.OnScrollListener {
    final StatusBarFabUpdater updater;

    FabScrollListener2(StatusBarFabUpdater fabUpdater) {
        updater = fabUpdater;
    }

    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        boolean flag;
        // An empty list counts as scrolled to the top.
        if (abslistview.getChildCount() == 0 || abslistview.getChildAt(0)
            .getTop() == 0) {
            flag = true;
        } else {
            flag = false;
        }
        if (i == 0 && flag) {
            updater.fab.show();
            return;
        } else {
            updater.fab.hide();
            return;
        }
    }

    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
