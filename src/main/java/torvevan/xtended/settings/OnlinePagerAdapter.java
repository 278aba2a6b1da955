/*
 * Supplies the online screen's pager with fragments picked by key from a semicolon-separated tab
 * list in the online preferences; the default list is online, downloads and uploads. Both the
 * count and the items reread the preference, so they stay in step when the order changes.
 */
package torvevan.xtended.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.preference.PreferenceFragment;

import torvevan.xtended.settings.Xtended_Online.OnlineSettingsFragment;
import torvevan.xtended.settings.Xtended_Online.OnlineDownloadsFragment;
import torvevan.xtended.settings.Xtended_Online.UploadFragment;

import garvetia.FragmentStatePagerAdapter;

public class OnlinePagerAdapter extends FragmentStatePagerAdapter {
	final Online online;

	public OnlinePagerAdapter(Online paramOnline, FragmentManager paramFragmentManager) {
		super(paramFragmentManager);
		online = paramOnline;
	}

	@Override
	public int getItemPosition(Object paramObject) {
		// Returns -2 for every fragment, regardless of the object passed.
		return -2;
	}

	@Override
	public Fragment getItem(int i) {
		String str;
		PreferenceFragment localObject = null;
		str = Prefs.getOnlinePrefs(online).getString("torvevan_settings_online_tabs", "online;downloads;uploads");
		// An unrecognised key returns null. An index beyond the list throws
		// ArrayIndexOutOfBoundsException.
		switch (str.split(";")[i]) {
			case "online":
				localObject = new OnlineSettingsFragment();
				break;
			case "downloads":
				localObject = new OnlineDownloadsFragment();
				break;
			case "uploads":
				localObject = new UploadFragment();
				break;
		}
		return localObject;
	}

	@Override
	public int getCount() {
		return Prefs.getOnlinePrefs(online).getString("torvevan_settings_online_tabs", "online;downloads;uploads").split(";").length;
	}

	@Override
	public CharSequence getPageTitle(int paramInt) {
		return online.getTabTitle(paramInt);
	}
}
