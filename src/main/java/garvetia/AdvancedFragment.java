package garvetia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Main_Tools.FixPermissionsThread;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;
import torvevan.xtended.settings.Main_Tools.ZipAlignThread;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

/**
 * The "advanced" tab: root tools (fix permissions, zipalign, fstrim, the low memory killer screen)
 * and the system switches that SystemTweaks applies at boot. The switches live in the settings
 * prefs under torvevan_settings_advanced_*, and each change is applied at once.
 */
public class AdvancedFragment extends PreferenceFragment {

	private Preference fixPermissionsPref, zipalignPref, fstrimNowPref, minfreePref;
	private Xtended_Switch_Preference systemRwPref, logcatPref, hiresPref, selinuxPref, fstrimBootPref, systemProtectionPref;

	/**
	 * Sets each switch from the settings prefs, with the same defaults SystemTweaks reads.
	 */
	private void loadPreferenceValues() {
		systemRwPref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_advanced_systemrw", false));
		logcatPref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_advanced_logcat", true));
		hiresPref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_advanced_hires", false));
		selinuxPref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_advanced_selinux", true));
		fstrimBootPref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_advanced_fstrim", false));
		systemProtectionPref.setChecked(Prefs.getSettingsPrefs(getActivity()).getBoolean("torvevan_settings_advanced_system_protection", false));
	}

	private ProgressDialog createProgressDialog(int message) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getString(message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Activity activity = getActivity();
		super.onCreate(savedInstanceState);
		if (activity != null) {
			addPreferencesFromResource(R.xml.torvevan_settings_advanced);

			/* Tools */
			fixPermissionsPref = findPreference("fix_permissions");
			zipalignPref = findPreference("zipalign");
			fstrimNowPref = findPreference("fstrim_now");
			minfreePref = findPreference("minfree");

			/* System */
			systemRwPref = (Xtended_Switch_Preference) findPreference("systemrw");
			logcatPref = (Xtended_Switch_Preference) findPreference("logcat");
			hiresPref = (Xtended_Switch_Preference) findPreference("hires");
			selinuxPref = (Xtended_Switch_Preference) findPreference("selinux");
			fstrimBootPref = (Xtended_Switch_Preference) findPreference("fstrim");
			systemProtectionPref = (Xtended_Switch_Preference) findPreference("system_protection");

			loadPreferenceValues();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference p) {
		boolean handle = true;

		if (p == fixPermissionsPref) {
			// The thread's handler updates and closes the dialog; it is shown before the run starts.
			ProgressDialog progressDialog = createProgressDialog(R.string.torvevan_settings_advanced_fixing_apks);
			progressDialog.show();
			new FixPermissionsThread(getActivity(), progressDialog).start();

		} else if (p == zipalignPref) {
			ProgressDialog progressDialog = createProgressDialog(R.string.torvevan_settings_advanced_zipalign_apks);
			progressDialog.show();
			new ZipAlignThread(getActivity(), progressDialog).start();

		} else if (p == fstrimNowPref) {
			SystemTweaks.runFstrimTask(getActivity(), true);

		} else if (p == minfreePref) {
			getFragmentManager().beginTransaction().replace(1, new MinfreeFragment()).addToBackStack(null).commit();

		} else if (p == systemRwPref) {
			// For switches, isChecked already holds the new state here.
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_advanced_systemrw", systemRwPref.isChecked()).commit();
			SystemTweaks.applySystemRw(getActivity());

		} else if (p == logcatPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_advanced_logcat", logcatPref.isChecked()).commit();
			SystemTweaks.applyLogcat(getActivity());

		} else if (p == hiresPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_advanced_hires", hiresPref.isChecked()).commit();
			SystemTweaks.applyDisplayDensity(getActivity(), false);

		} else if (p == selinuxPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_advanced_selinux", selinuxPref.isChecked()).commit();
			SystemTweaks.applySelinux(getActivity(), false);

		} else if (p == fstrimBootPref) {
			// Read by SystemTweaks at boot only.
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_advanced_fstrim", fstrimBootPref.isChecked()).commit();

		} else if (p == systemProtectionPref) {
			Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_advanced_system_protection", systemProtectionPref.isChecked()).commit();
			SystemTweaks.loadWakePowerModule(systemProtectionPref.isChecked());

		} else {
			handle = false;
		}
		super.onPreferenceTreeClick(screen, p);
		return handle;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPreferenceValues();
	}
}
