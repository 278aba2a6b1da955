/*
 * Shows the shared floating button only while the list is scrolled fully to the top and hides it
 * otherwise; scroll state changes are ignored.
 */
package garvetia;

import android.widget.AbsListView;

class FabScrollListener5 implements AbsListView.OnScrollListener {
	final FabSetupTask3 setup;

	FabScrollListener5(FabSetupTask3 setup) {
		this.setup = setup;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean topChildIsHeader = false;

		// An empty list, or a first child whose top edge sits exactly at 0, counts as being at the
		// very top.
		if (view.getChildCount() == 0 || view.getChildAt(0).getTop() == 0)
			topChildIsHeader = true;

		if (firstVisibleItem == 0 && topChildIsHeader) {
			setup.fab.show();
		} else
			setup.fab.hide();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Do nothing.
	}
}
