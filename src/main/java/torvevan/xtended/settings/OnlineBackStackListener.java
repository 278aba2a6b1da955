/*
 * Keeps the online screen's chrome in step with the fragment back stack. When the tab host
 * fragment is covered, the tabs and pager are hidden, the home button is turned off and the drawer
 * is locked. When the host fragment shows again, the title, subtitle and icon are restored from
 * the current tab, and the "online" tab gets the home button and drawer back.
 */
package torvevan.xtended.settings;

import android.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class OnlineBackStackListener implements FragmentManager.OnBackStackChangedListener {
	final Online online;

	OnlineBackStackListener(Online paramOnline) {
		online = paramOnline;
	}

	@Override
	public void onBackStackChanged() {
		Online.fab.hide();
		if (!online.xtendedFragment.isResumed()) {
			Online.tabBar.setVisibility(View.GONE);
			Online.viewPager.setVisibility(View.GONE);
			online.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			online.getSupportActionBar().setHomeButtonEnabled(false);
			if (Online.drawerLayout != null) {
				Online.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		} else {
			Online.tabBar.setVisibility(View.VISIBLE);
			Online.viewPager.setVisibility(View.VISIBLE);
			String[] arrayOfString;
			arrayOfString = Prefs.getOnlinePrefs(online).getString("torvevan_settings_online_tabs", "online;downloads;uploads").split(";");
			online.getSupportActionBar().setTitle(R.string.torvevan_settings_xtended_online);
			online.getSupportActionBar().setSubtitle(online.getTabTitle(Online.viewPager.getCurrentItem()));
			online.getSupportActionBar().setIcon(online.getTabIcon(Online.viewPager.getCurrentItem()));
			// Finds the current tab key by pager index in the same list OnlinePagerAdapter uses.
			// Other tabs keep whatever home and drawer state they already had.
			if (arrayOfString[Online.viewPager.getCurrentItem()].equals("online")) {
				online.loadUserName();
				online.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				online.getSupportActionBar().setHomeButtonEnabled(true);
				if (Online.drawerLayout != null) {
					Online.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			}
		}
		// Both the activity menu and the fragments' menus are rebuilt on every change.
		online.invalidateOptionsMenu();
		online.getFragmentManager().invalidateOptionsMenu();
	}
}
