/*
 * Supplies the main screen's pager with fragments chosen from a semicolon-separated tab list kept
 * in the app preferences. The constructor sets two flags on Main according to which packages are
 * installed. getItem and getCount then build the same list from the stored string, dropping the
 * Sense entry or prepending a credits entry. Titles come from Main. Both methods reread the
 * preference on every call, so a changed order appears on the next refresh.
 */
package torvevan.xtended.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.preference.PreferenceFragment;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.AboutFragment;
import garvetia.AdvancedFragment;
import garvetia.ButtonsSettingsFragment;
import garvetia.CpuSettingsFragment;
import garvetia.LockscreenSettingsFragment;
import garvetia.MiscSettingsFragment;
import garvetia.CreditsFragment;
import garvetia.XposedSettingsFragment;
import garvetia.SenseSettingsFragment;
import garvetia.StatusBarSettingsFragment;
import garvetia.SystemSettingsFragment;
import garvetia.ThemingFragment;
import garvetia.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	final Main main;

	public MainPagerAdapter(Main paramFragmentManager, FragmentManager paramFragmentManager1) {
		super(paramFragmentManager1);
		main = paramFragmentManager;
		// If the HTC launcher is missing, the Sense tab is hidden. These flags are set once here
		// and read by both list builders below.
		if (!torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled(paramFragmentManager, "com.htc.launcher")) {
			main.hideSense = true;
		}
		if (torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled(paramFragmentManager, "com.sensetoolbox.six")) {
			main.hasRemoveTab = true;
		}
	}

	@Override
	public int getItemPosition(Object paramObject) {
		// Returns -2 for every fragment, whatever object is passed.
		return -2;
	}

	@Override
	public Fragment getItem(int paramInt) {
		String str;
		PreferenceFragment localObject = null;
		// This default string and both adjustments must match getCount exactly, or positions and
		// count disagree. Example: default list, no HTC launcher, companion package installed
		// gives "shit;about;statusbar;system;..." with 11 entries, and position 0 is
		// CreditsFragment.
		str = Prefs.getAppPrefs(main).getString("torvevan_settings_main_tabs", "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
		if (main.hideSense) {
			str = str.replace("sense;", "");
		}
		if (main.hasRemoveTab) {
			str = "shit;" + str;
		}
		// An unrecognised key leaves localObject null, and that null is returned. A position past
		// the end of the list throws ArrayIndexOutOfBoundsException.
		switch (str.split(";")[paramInt]) {
			case "about":
				localObject = new AboutFragment();
				break;
			case "statusbar":
				localObject = new StatusBarSettingsFragment();
				break;
			case "sense":
				localObject = new SenseSettingsFragment();
				break;
			case "system":
				localObject = new SystemSettingsFragment();
				break;
			case "lockscreen":
				localObject = new LockscreenSettingsFragment();
				break;
			case "buttons":
				localObject = new ButtonsSettingsFragment();
				break;
			case "misc":
				localObject = new MiscSettingsFragment();
				break;
			case "advanced":
				localObject = new AdvancedFragment();
				break;
			case "xposed":
				localObject = new XposedSettingsFragment();
				break;
			case "theming":
				localObject = new ThemingFragment();
				break;
			case "cpu":
				localObject = new CpuSettingsFragment();
				break;
			case "shit":
				localObject = new CreditsFragment();
				break;
		}
		return localObject;
	}

	@Override
	public int getCount() {
		String str;
		str = Prefs.getAppPrefs(main).getString("torvevan_settings_main_tabs", "about;statusbar;sense;system;lockscreen;buttons;misc;advanced;xposed;theming;cpu");
		if (main.hideSense) {
			str = str.replace("sense;", "");
		}
		if (main.hasRemoveTab) {
			str = "shit;" + str;
		}
		return str.split(";").length;
	}

	@Override
	public CharSequence getPageTitle(int paramInt) {
		return main.getTabTitle(paramInt);
	}
}
