/*
 * Refreshes the online screen for any message on its looper, whatever the message holds. It
 * reloads the user name on the "online" tab, rebuilds the fragment menus and resyncs the drawer
 * updates. It may also announce a signed-in account, and it always sends user info to the license
 * checker.
 */
package torvevan.xtended.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;

import torvevan.xtended.settings.Main_Tools.AccountStore;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;

class OnlineHandler extends Handler {
	final Online online;

	OnlineHandler(Online paramLooper, Looper paramLooper1) {
		super(paramLooper1);
		online = paramLooper;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		if (Prefs.getOnlinePrefs(online).getString("torvevan_settings_online_tabs", "online;downloads;uploads").split(";")[Online.viewPager.getCurrentItem()].equals("online")) {
			online.loadUserName();
		}
		online.getFragmentManager().invalidateOptionsMenu();
		if (Online.drawerLayout != null && Online.drawerView != null) {
			Online.drawerView.startUpdates();
			// Updates are started first, then stopped again if the drawer layout is not on screen.
			if (!Online.drawerLayout.isShown()) {
				Online.drawerView.stopUpdates();
			}
		}
		if (AccountStore.getCurrentPerson() != null && Online.contentLayout != null) {
			if (!Prefs.getAppPrefs(online).contains("isGplus")) {
				// Shown only while the app preferences hold no "isGplus" key. -1 is
				// Snackbar.LENGTH_SHORT.
				Snackbar.make(Online.contentLayout, online.getString(R.string.torvevan_settings_gplus_connected) + " " + AccountStore.getCurrentUserName(), -1).show();
			}
		}
		LicenseChecker.sendUserInfo(online);
	}
}
