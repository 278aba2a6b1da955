package garvetia;

import android.widget.AbsListView;

class FabScrollListener implements AbsListView.OnScrollListener {

    final FabSetupTask setup;

    FabScrollListener(FabSetupTask fabSetupTask) {
        this.setup = fabSetupTask;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleListItem, int visibleListItemCount, int totalListItemCount) {
        // The button is only shown while the list is scrolled to the very top
        boolean enable = false;
        // An empty list counts as "at the top", so the button stays visible when there are no
        // rows.
        if (view.getChildCount() == 0 || (view.getChildAt(0).getTop() == 0)) enable = true;
        if (firstVisibleListItem == 0 && enable) setup.fab.show();
        else setup.fab.hide();     
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
