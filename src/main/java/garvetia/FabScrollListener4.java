/*
 * Shows the floating action button only while the list is scrolled fully to the top and hides it
 * otherwise.
 */
package garvetia;

import android.widget.AbsListView;

class FabScrollListener4 implements AbsListView.OnScrollListener {
	
	final FabSetupTask2 ref;
	
	 FabScrollListener4(FabSetupTask2 ref) {
		this.ref = ref;
	}
	
	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top counts as visible when the list has no children or its first child's top edge is
        // at 0. For example, item 0 scrolled up by a few pixels has a negative top, so the button
        // hides.
        boolean topOfFirstItemVisible = view.getChildCount() == 0 || view.getChildAt(0).getTop() == 0;
        boolean enable = firstVisibleItem == 0 && topOfFirstItemVisible;
        if (enable) {
            ref.fab.show();
        } else {
            ref.fab.hide();
        }
    }
	
	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
