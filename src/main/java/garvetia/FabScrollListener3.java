package garvetia;

import android.widget.AbsListView;

/**
 * Shows the FAB only when the list is scrolled fully to the top and heads-up is enabled. Otherwise
 * the FAB is hidden.
 */
class FabScrollListener3 implements AbsListView.OnScrollListener {
    final FabSetupRunnable5 host;

    FabScrollListener3(FabSetupRunnable5 host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list is at the top when it is empty or its first child starts at the top
        boolean atTop = true;
        if(view.getChildCount() > 0) {
            atTop = view.getChildAt(0).getTop() == 0;
        }

        // The first item must be visible and also not partly scrolled off the top.
        boolean enable = firstVisibleItem == 0 && atTop;
        if (enable && !host.fragment.disablePref.isChecked()) {
            host.fab.show();
        } else {
            host.fab.hide();
        }
    }
}
