/*
 * Shows the floating button only while the list rests at its very top, and hides it as soon as any
 * scrolling moves the list.
 */
package garvetia;

import android.widget.AbsListView;

class ImmersiveScrollListener implements AbsListView.OnScrollListener {
	final ImmersiveFabSetup owner;
	ImmersiveScrollListener(ImmersiveFabSetup s) { owner = s; }
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list counts as being at the top. Otherwise the first child's top edge must be
		// exactly 0, so a row moved up by one pixel hides the button.
		boolean enable = ((view.getChildCount() == 0) ? true : (view.getChildAt(0).getTop() == 0));
		if (firstVisibleItem == 0 && enable) {
			owner.fab.show();
		} else {
			owner.fab.hide();
		}
	}
}
