/*
 * Switches the pager to the fixed tab index given at construction.
 */
package torvevan.xtended.settings.Main_Tools;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final PagerTabBar tabBar;
	final int index;

	TabClickListener(PagerTabBar tabBar, int index) {
		this.tabBar = tabBar;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		tabBar.pager.setCurrentItem(this.index);

	}
}
