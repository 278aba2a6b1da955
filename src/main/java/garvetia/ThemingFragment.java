/*
 * Top-level theming screen. It inflates the theming preferences and, for each of six entries,
 * opens a sub-screen fragment that replaces container 1 and is added to the back stack. The themes
 * switch also stores its state and sends a theme configuration broadcast. Its category is removed
 * unless AppUtils.getSenseVersion() parses to exactly 6.
 */
package garvetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class ThemingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	private Preference statusBarPref, appIconPref, softkeysPref, systemPref, menuColoursPref;
	private Xtended_AdvSwitch_Preference htcThemesPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Activity act = getActivity();
		super.onCreate(savedInstanceState);
		// Without an activity, nothing is inflated, so every field stays null and no click matches
		// an entry.
		if (act != null) {

			/* Load up preferences */
			addPreferencesFromResource(R.xml.torvevan_settings_theming);

			/* Statusbar Theming */
			statusBarPref = findPreference("status_theming");

			/* App Icon Themes */
			appIconPref = findPreference("app_icon_theme");

			/* Softkey Themes */
			softkeysPref = findPreference("softkeys_theme");

			/* System Theme */
			systemPref = findPreference("system_theme");

			/* Menu Colours */
			menuColoursPref = findPreference("menu_colours");

			/* HTC Themes */
			htcThemesPref = (Xtended_AdvSwitch_Preference) findPreference("htc_themes");
			htcThemesPref.setOnPreferenceChangeListener(this);
			// The version string is parsed as a float and compared with 6, so 6.0 keeps the
			// category and 7.0 removes it. A non-numeric string throws here.
			float senseVersion = Float.valueOf(AppUtils.getSenseVersion());
			if (senseVersion != 6) {
				try {
					// Any failure while removing the category, such as the category being absent,
					// is ignored.
					getPreferenceScreen().removePreference(findPreference("htc_themes_category"));
				} catch (Throwable t) {}
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		boolean handle = true;

		// This listener is set only on the themes switch. Its state is saved under
		// torvevan_settings_theming_htc, and a configuration-changed broadcast with the theme
		// category follows.
		if (pref == htcThemesPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_theming_htc", htcThemesPref.isChecked()).commit();
			getActivity().sendBroadcast(new Intent("com.htc.intent.action.CONFIGURATION_CHANGED").addCategory("com.htc.intent.category.THEMEID"));

		} else {
			handle = false;
		}
		return handle;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference p) {
		boolean handle = true;

		if (p == statusBarPref) {
			getFragmentManager().beginTransaction().replace(1, new StatusbarThemingFragment()).addToBackStack(null).commit();

		} else if (p == appIconPref) {
			getFragmentManager().beginTransaction().replace(1, new AppIconsFragment()).addToBackStack(null).commit();

		} else if (p == softkeysPref) {
			getFragmentManager().beginTransaction().replace(1, new SoftkeyThemesFragment()).addToBackStack(null).commit();

		} else if (p == systemPref) {
			getFragmentManager().beginTransaction().replace(1, new SystemThemeFragment()).addToBackStack(null).commit();

		} else if (p == menuColoursPref) {
			getFragmentManager().beginTransaction().replace(1, new ColourSettingsFragment()).addToBackStack(null).commit();

		} else if (p == htcThemesPref) {
			getFragmentManager().beginTransaction().replace(1, new HtcThemesFragment()).addToBackStack(null).commit();

		} else {
			handle = false;

		}
		super.onPreferenceTreeClick(screen, p);
		// Returns true only for the six known preferences.
		return handle;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
