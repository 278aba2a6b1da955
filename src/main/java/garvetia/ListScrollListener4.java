/*
 * Shows the floating button only while the list's first item is at the very top, and hides it on
 * any other scroll position.
 */
package garvetia;

import android.widget.AbsListView;

class ListScrollListener4 implements android.widget.AbsListView.OnScrollListener {

	final FabSetupRunnable6 runnable;

	ListScrollListener4(FabSetupRunnable6 fabsetuprunnable) {
		runnable = fabsetuprunnable;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list counts as being at the top, so the button stays visible.
		boolean atTop = view.getChildCount() == 0 || view.getChildAt(0).getTop() == 0;
		if (firstVisibleItem == 0 && atTop) {
			runnable.fab.show();
		} else {
			runnable.fab.hide();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int i) {
	}
}
