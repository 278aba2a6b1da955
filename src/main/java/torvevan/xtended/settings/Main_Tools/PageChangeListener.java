/*
 * Keeps the PagerTabBar's position state in step with the ViewPager and forwards each event to the
 * bar's optional delegatePageListener.
 */
package torvevan.xtended.settings.Main_Tools;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final PagerTabBar tabBar;

	PageChangeListener(PagerTabBar tabBar) {
		this.tabBar = tabBar;
	}

	@Override
	public void onPageSelected(int pos) {
		if (tabBar.delegatePageListener != null) {
			tabBar.delegatePageListener.onPageSelected(pos);

		}

		tabBar.selectedPosition = pos;

	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
		tabBar.currentPosition = pos;
		tabBar.currentPositionOffset = positionOffset;
		// The pixel offset is the fraction of the current tab's width; 0.5 on a 200 px tab scrolls
		// 100 px past it.
		tabBar.scrollToChild(pos, (int)(positionOffset
				* tabBar.tabsContainer.getChildAt(pos).getWidth()));
		tabBar.invalidate();
		if (tabBar.delegatePageListener != null) {
			tabBar.delegatePageListener.onPageScrolled(pos, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0 is the idle scroll state
		if (state == 0) {
			// When scrolling stops, this snaps to the pager's current item with no offset.
			tabBar
					.scrollToChild(tabBar.pager.getCurrentItem(), 0);
		}
		if (tabBar.delegatePageListener != null) {
			tabBar.delegatePageListener.onPageScrollStateChanged(state);
		}
	}
}
