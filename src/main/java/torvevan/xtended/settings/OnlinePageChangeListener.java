/*
 * Acts only on page selection; the scroll callbacks do nothing. The action bar takes the new tab's
 * title and icon. The home button and drawer are enabled only for the "online" tab.
 */
package torvevan.xtended.settings;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

class OnlinePageChangeListener implements ViewPager.OnPageChangeListener {
	final Online online;

	OnlinePageChangeListener(Online paramOnline) {
		online = paramOnline;
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {

	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

	}

	@Override
	public void onPageSelected(int paramInt) {
		online.getSupportActionBar().setSubtitle(online.getTabTitle(paramInt));
		online.getSupportActionBar().setIcon(online.getTabIcon(paramInt));
		// The key comes from the stored tab list at the selected index. Example: with the default
		// list, position 1 is "downloads", so the home button is turned off and the drawer is
		// locked closed.
		if (Prefs.getOnlinePrefs(online).getString("torvevan_settings_online_tabs", "online;downloads;uploads").split(";")[paramInt].equals("online")) {
			online.loadUserName();
			online.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			online.getSupportActionBar().setHomeButtonEnabled(true);
			if (Online.drawerLayout != null) {
				Online.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		} else {
			online.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			online.getSupportActionBar().setHomeButtonEnabled(false);
			if (Online.drawerLayout != null) {
				Online.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
		online.invalidateOptionsMenu();
		online.getFragmentManager().invalidateOptionsMenu();
	}
}
