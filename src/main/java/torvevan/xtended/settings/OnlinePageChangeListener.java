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
		online.h().b(online.getTabTitle(paramInt));
		online.h().a(online.getTabDrawable(paramInt));
		if (Prefs.getOnlinePrefs(online).getString("torvevan_settings_online_tabs", "online;downloads;uploads").split(";")[paramInt].equals("online")) {
			online.loadUserName();
			online.h().a(true);
			online.h().b(true);
			if (Online.drawerLayout != null) {
				Online.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		} else {
			online.h().a(false);
			online.h().b(false);
			if (Online.drawerLayout != null) {
				Online.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
		online.invalidateOptionsMenu();
		online.getFragmentManager().invalidateOptionsMenu();
	}
}
