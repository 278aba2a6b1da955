/*
 * Shows the floating button only while the list's first row sits exactly at the top and the
 * pager's current page maps to "buttons" in the tab names that FabSetupRunnable2 built; otherwise
 * it hides the button.
 */
package garvetia;

import android.widget.AbsListView;

import torvevan.xtended.settings.Main;

class ListScrollListener2 implements AbsListView.OnScrollListener {
	final FabSetupRunnable2 setupRunnable;
	
	final String[] tabNames;
	
	ListScrollListener2(FabSetupRunnable2 setupRunnable, String[] tabNames) {
		this.setupRunnable = setupRunnable;
		this.tabNames = tabNames;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean onButtonsTabTop = true;
		boolean atTop;
		// A list with no children counts as being at the top.
		if ((view.getChildCount() == 0) || (view.getChildAt(0).getTop() == 0)) atTop = true;
		else atTop = false;
		if ((firstVisibleItem != 0) || (!atTop) || (!tabNames[Main.viewPager.getCurrentItem()].equals("buttons"))) onButtonsTabTop = false;
		if (onButtonsTabTop) setupRunnable.fab.show();
		else setupRunnable.fab.hide();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
