/*
 * Shows the floating button only while the list rests at its very top, and hides it once any
 * scrolling moves the list.
 */
package garvetia;

import android.widget.AbsListView;

class NewTaskScrollListener implements AbsListView.OnScrollListener {
	final NewTaskFabSetup owner;
	NewTaskScrollListener(NewTaskFabSetup s) { owner = s; }
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list counts as at the top. Otherwise the first child's top must be exactly 0,
		// so a one-pixel scroll hides the button.
		boolean enable = ((view.getChildCount() == 0) ? true : (view.getChildAt(0).getTop() == 0));
		if (firstVisibleItem == 0 && enable) {
			owner.fab.show();
		} else {
			owner.fab.hide();
		}
	}
}
