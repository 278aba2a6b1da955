/*
 * Builds a settings screen for CPU, GPU, storage and kernel tunables by reading kernel sysfs
 * files. Each control is filled with the options and current value found in its file, and controls
 * whose files are absent are removed. refreshPreferences calls every init method, and it runs
 * again after each change or click, so the screen re-reads the files instead of keeping its own
 * copy. Change and click handlers save the new value to the CPU preference store and push it
 * through CpuTools or KernelTools. selectedCpu picks the core that the frequency sliders show, and
 * onCreate must run first because it looks up every control the other methods use.
 */
package garvetia;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.CpuTools;
import torvevan.xtended.settings.Main_Tools.KernelTools;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.Preferences.Xtended_Reset_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.OnlineKernelsFragment;

public class CpuSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

	private Xtended_Switch_Preference applyBoot;
	private ListPreference ioScheduler;
	/**
	 * Created in code rather than found in the XML, with a max of 31 and a reset position of 3.
	 */
	private Xtended_Reset_Seekbar_Preference readAhead;
	private Xtended_Switch_Preference pnpmgrSwitch;
	private ListPreference coreCount;
	private ListPreference coreSelect;
	private ListPreference cpuGovernor;
	private Xtended_Seekbar_Preference minFreq;
	private Xtended_Seekbar_Preference maxFreq;
	private Xtended_Seekbar_Preference screenOffFreq;
	private ListPreference gpuGovernor;
	private ListPreference gpuFreq;
	private Xtended_Switch_Preference fastCharge;
	private Xtended_Switch_Preference pocketDetect;
	private Xtended_Switch_Preference gameBoost;
	private ListPreference vibrationStrength;
	/**
	 * Recreated on every onPrepareOptionsMenu call; onOptionsItemSelected matches it by identity.
	 */
	private MenuItem downloadMenuItem;
	/**
	 * Zero-based index of the core whose min, max and screen-off frequencies are shown and edited.
	 * It is set from the core list's value, which is the index itself, and reset to 0 in onCreate.
	 */
	private int selectedCpu;

	/**
	 * Maps a frequency string to its position in core 0's space-separated list, which is the
	 * slider position. A value not in the list gives 0. For example, with the list "384000 486000
	 * 594000", the value "486000" gives 1.
	 */
	private int findFrequencyIndex (String freq) {
		String[] availableFreqs  = AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies").split (" ");
		for (int i = 0; i < availableFreqs.length; i++) {
			if (availableFreqs[i].equals (freq)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Inverse of findFrequencyIndex: it turns a slider position back into the frequency string
	 * from core 0's list. The list is re-read on each call, and a position past its end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getFrequencyAt(int position) {
		return AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies").split (" ")[position];
	}

	/**
	 * Uses the first max_cpus file that exists among three hotplug locations. If none exists, the
	 * core count list is removed from the CPU category.
	 */
	private void initMaxCpus () {
		String maxcpusPath = "";
		if (AppUtils.fileExists ("/sys/kernel/debug/tegra_hotplug/max_cpus")) {
			maxcpusPath = "/sys/kernel/debug/tegra_hotplug/max_cpus";
		} else if (AppUtils.fileExists ("/sys/kernel/tegra_mpdecision/conf/max_cpus")) {
			maxcpusPath = "/sys/kernel/tegra_mpdecision/conf/max_cpus";
		} else if (AppUtils.fileExists("/sys/power/pnpmgr/hotplug/mp_max_cpus")) {
			maxcpusPath = "/sys/power/pnpmgr/hotplug/mp_max_cpus";
		} else {
			PreferenceGroup cpuCategory = (PreferenceGroup) findPreference ("cpu_category");
			cpuCategory.removePreference (coreCount);
			return;
		}
		coreCount.setValue (AppUtils.readFirstLine (maxcpusPath));
		// getEntry gives null when the file's value is not one of the values 1..cpuCount set in
		// onCreate.
		coreCount.setSummary (coreCount.getEntry());
	}

	private void initIoScheduler () {
		if (AppUtils.fileExists ("/sys/block/mmcblk0/queue/scheduler")) {
			String schedulerPath = "/sys/block/mmcblk0/queue/scheduler";
			String schedulers = AppUtils.readFirstLine (schedulerPath);
			// For a line such as "noop [cfq] deadline", stripping the brackets gives the options
			// noop, cfq and deadline.
			String[] schedulersArray = schedulers.replace ("[", "").replace ("]", "").split (" ");
			ioScheduler.setEntries (schedulersArray);
			ioScheduler.setEntryValues (schedulersArray);
			// the active scheduler is the one shown in brackets
			String[] currentIo = schedulers.split (" ");
			for (String item : currentIo) {
				// In that example only "[cfq]" passes, so the value becomes cfq.
				if (item.startsWith ("[") && item.endsWith ("]")) {
					ioScheduler.setValue (item.replace ("[", "").replace ("]", ""));
				}
			}
			ioScheduler.setSummary (ioScheduler.getEntry());
		} else {
			PreferenceGroup fsCategory = (PreferenceGroup) findPreference  ("filesystem_category");
			fsCategory.removePreference (ioScheduler);
		}
	}

	/**
	 * Prefixes the min and max slider titles with the one-based core number passed in; the
	 * screen-off slider keeps its own title.
	 */
	private void updateCpuTitles (String value) {
		String text1 = getString (R.string.torvevan_settings_cpu_cpu) + value;
		minFreq.setTitle (text1 + getString (R.string.torvevan_settings_cpu_min));
		maxFreq.setTitle (text1 + getString (R.string.torvevan_settings_cpu_max));
	}

	/**
	 * Returns true when a fast charge file was found and the switch was set, and false when the
	 * switch was removed. refreshPreferences uses the result to decide whether the kernel category
	 * still holds anything.
	 */
	private boolean initFastCharge() {
		String fastChargePath = "";
		if (AppUtils.fileExists ("/sys/devices/platform/htc_battery/fast_charge")) {
			fastChargePath = "/sys/devices/platform/htc_battery/fast_charge";
		} else if (AppUtils.fileExists ("/sys/kernel/fast_charge/force_fast_charge")) {
			fastChargePath = "/sys/kernel/fast_charge/force_fast_charge";
		} else {
			try {
				PreferenceGroup kernelCategory = (PreferenceGroup) findPreference ("kernel_category");
				kernelCategory.removePreference (fastCharge);
			} catch (Exception ignored) {
			}
			return false;
		}
		// Any nonzero number turns the switch on; a non-numeric line throws NumberFormatException.
		boolean on = Integer.parseInt (AppUtils.readFirstLine (fastChargePath)) != 0;
		fastCharge.setChecked (on);
		return true;

	}

	/**
	 * The selected core's frequency list only sizes the three sliders; positions are still looked
	 * up in core 0's list by findFrequencyIndex.
	 */
	private void initCpuFrequencies () {
		String freqPath = "/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/scaling_available_frequencies";
		if (AppUtils.fileExists (freqPath)) {
			String availableFrequencies = AppUtils.readFirstLine (freqPath);
			String[] frequencies = availableFrequencies.split (" ");
			// A list of N frequencies gives positions 0 to N-1, so 12 frequencies give a max of
			// 11.
			maxFreq.setMax (frequencies.length - 1);
			minFreq.setMax (frequencies.length - 1);
			screenOffFreq.setMax (frequencies.length - 1);
			String value = AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/scaling_min_freq");
			if (!value.isEmpty()) {
				minFreq.setProgress (findFrequencyIndex (value));
				// The files hold kHz, so integer division by 1000 shows MHz: 1512000 becomes 1512
				// MHz.
				minFreq.setSummary (String.valueOf (Integer.parseInt (value) / 1000) + " MHz");
			}
			value = AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/scaling_max_freq");
			if (!value.isEmpty()) {
				maxFreq.setProgress (findFrequencyIndex (value));
				maxFreq.setSummary (String.valueOf (Integer.parseInt (value) / 1000) + " MHz");
			}
			value = AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/screen_off_max_freq");
			if (!value.isEmpty()) {
				screenOffFreq.setProgress (findFrequencyIndex (value));
				screenOffFreq.setSummary (String.valueOf (Integer.parseInt (value) / 1000) + " MHz");
			} else {
				PreferenceGroup cpuCategory = (PreferenceGroup) findPreference ("cpu_category");
				cpuCategory.removePreference (screenOffFreq);
			}
		} else {
			// Without the frequency list, all three sliders stay on screen with the error text as
			// summary.
			String error = getString (R.string.torvevan_settings_cpu_error);
			minFreq.setSummary (error);
			maxFreq.setSummary (error);
			screenOffFreq.setSummary (error);
		}
	}

	/**
	 * Sets the switch from the gboost file, or removes it and returns false so that
	 * refreshPreferences can drop an empty kernel category. If the removal throws, the method
	 * returns true.
	 */
	private boolean initGameBoost() {
		if (AppUtils.fileExists ("/sys/devices/system/cpu/cpufreq/ondemand/gboost")) {
			if (Integer.parseInt (AppUtils.readFirstLine ("/sys/devices/system/cpu/cpufreq/ondemand/gboost")) != 0) {
				gameBoost.setChecked (true);
			} else {
				gameBoost.setChecked (false);
			}
			return true;
		} else {
			try {
				PreferenceGroup kernelCategory = (PreferenceGroup) findPreference ("kernel_category");
				kernelCategory.removePreference (gameBoost);
				return false;
			} catch (Exception ignored) {
			}
			return true;
		}
	}

	/**
	 * The options and the current value both come from core 0, and onPreferenceChange writes the
	 * chosen governor to core 0 only.
	 */
	private void initCpuGovernor () {
		if (AppUtils.fileExists ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors")) {
			String[] scalingGovernors = AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors").split (" ");
			cpuGovernor.setEntries (scalingGovernors);
			cpuGovernor.setEntryValues (scalingGovernors);
			cpuGovernor.setValue (AppUtils.readFirstLine ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
			cpuGovernor.setSummary (cpuGovernor.getEntry());
		} else {
			PreferenceGroup cpuCategory = (PreferenceGroup) findPreference ("cpu_category");
			cpuCategory.removePreference (cpuGovernor);
		}
	}

	/**
	 * Checks two kgsl locations in order and fills the GPU frequency list from the first one
	 * found. If neither exists, the whole GPU category is removed from the screen.
	 */
	private void initGpuFrequency () {
		String gpuPath0 = "/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies";
		String gpuPath1 = "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/gpu_available_frequencies";
		if (AppUtils.fileExists(gpuPath0)) {
			String str = AppUtils.readFirstLine(gpuPath0);
			String[] freqs = str.split(" ");
			// This sorts strings, not numbers, so "100000000" comes before "27000000"; the order
			// follows the text of each value.
			Arrays.sort (freqs, String.CASE_INSENSITIVE_ORDER);
			gpuFreq.setEntryValues (freqs);
			String[] names = new String[freqs.length];
			for (int i = 0; i < freqs.length; i++) {
				// Labels divide Hz by 1,000,000, so 450000000 becomes 450 MHz. The entry values
				// keep the raw Hz string, which is what gets saved and written.
				names[i] = String.valueOf (Integer.parseInt (freqs[i]) / 1000000) + " MHz";
			}
			gpuFreq.setEntries (names);
			str = AppUtils.readFirstLine ("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
			// The second location is read only when the first read gives null.
			if (str == null)
				str = AppUtils.readFirstLine ("/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/max_gpuclk");
			gpuFreq.setValue (str);
			gpuFreq.setSummary (gpuFreq.getEntry ());
		} else if (AppUtils.fileExists(gpuPath1)) {
			String str = AppUtils.readFirstLine(gpuPath1);
			String[] freqs = str.split(" ");
			Arrays.sort (freqs, String.CASE_INSENSITIVE_ORDER);
			gpuFreq.setEntryValues(freqs);
			String[] names = new String[freqs.length];
			for (int i = 0; i < freqs.length; i++) {
				names[i] = String.valueOf(Integer.parseInt(freqs[i]) / 1000000) + " MHz";
			}
			gpuFreq.setEntries(names);
			str = AppUtils.readFirstLine("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
			if (str == null) {
				str = AppUtils.readFirstLine("/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/max_gpuclk");
			}
			gpuFreq.setValue(str);
			gpuFreq.setSummary(gpuFreq.getEntry());
		} else {
			// Both GPU init methods remove this same category, so removal can be requested twice;
			// any Throwable from it is ignored.
			try {
				getPreferenceScreen().removePreference (findPreference ("gpu_category"));
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Mirrors initGpuFrequency for the GPU governor: options come from the first
	 * available_governors file found and the current value from the governor file. Otherwise the
	 * whole GPU category is removed.
	 */
	private void initGpuGovernor () {
		String gpuGovPath0 = "/sys/class/kgsl/kgsl-3d0/devfreq/available_governors";
		String gpuGovPath1 = "/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/devfreq/available_governors";
		if (AppUtils.fileExists(gpuGovPath0)) {
			String str = AppUtils.readFirstLine (gpuGovPath0);
			String[] scalingGovernors = str.split (" ");
			gpuGovernor.setEntries (scalingGovernors);
			gpuGovernor.setEntryValues (scalingGovernors);
			str = AppUtils.readFirstLine ("/sys/class/kgsl/kgsl-3d0/devfreq/governor");
			if (str == null) {
				str = AppUtils.readFirstLine ("/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/devfreq/governor");
			}
			gpuGovernor.setValue (str);
			gpuGovernor.setSummary (gpuGovernor.getEntry());
		} else if (AppUtils.fileExists(gpuGovPath1)) {
			String str = AppUtils.readFirstLine(gpuGovPath1);
			String[] scalingGovernors = str.split(" ");
			gpuGovernor.setEntries(scalingGovernors);
			gpuGovernor.setEntryValues(scalingGovernors);
			str = AppUtils.readFirstLine("/sys/class/kgsl/kgsl-3d0/devfreq/governor");
			if (str == null)
				str = AppUtils.readFirstLine("/sys/devices/platform/kgsl-3d0.0/kgsl/kgsl-3d0/devfreq/governor");
			gpuGovernor.setValue (str);
			gpuGovernor.setSummary (gpuGovernor.getEntry ());
		} else {
			try {
				getPreferenceScreen().removePreference (findPreference ("gpu_category"));
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Returns false only when the switch was removed without an exception; when the file is
	 * missing and removal throws, it still returns true.
	 */
	private boolean initPocketDetect() {
		if (AppUtils.fileExists ("/sys/android_touch/pocket_detect")) {
			if (Integer.parseInt (AppUtils.readFirstLine ("/sys/android_touch/pocket_detect")) != 0) {
				pocketDetect.setChecked (true);
			} else {
				pocketDetect.setChecked (false);
			}
			return true;
		} else {
			try {
				PreferenceGroup kernelCategory = (PreferenceGroup) findPreference ("kernel_category");
				kernelCategory.removePreference (pocketDetect);
				return false;
			} catch (Exception ignored) {
			}
			return true;
		}
	}

	private void initReadAhead() {
		String readAheadPath = "";
		if (AppUtils.fileExists ("/sys/devices/virtual/bdi/179:0/read_ahead_kb")) {
			readAheadPath = "/sys/devices/virtual/bdi/179:0/read_ahead_kb";
		} else if (AppUtils.fileExists ("/sys/block/mmcblk0/bdi/read_ahead_kb")) {
			readAheadPath = "/sys/block/mmcblk0/bdi/read_ahead_kb";
		} else {
			PreferenceGroup fsCategory = (PreferenceGroup) findPreference ("filesystem_category");
			fsCategory.removePreference (readAhead);
			return;
		}
		// slider steps are 128 Kb each, starting at 128 Kb
		readAhead.setProgress (Integer.parseInt (AppUtils.readFirstLine (readAheadPath)) / 128 - 1);
		// The file is read a second time for the summary text.
		readAhead.setSummary (AppUtils.readFirstLine (readAheadPath) + " Kb");
	}

	/**
	 * Adds one slider per line of core 0's UV_mV_table, titled with the line's first word and
	 * keyed by that word's digits. For example, a first word of "1512mhz:" would give the key
	 * uvslider_1512. This must run once, before loadUvValues finds the sliders by these keys; if
	 * the table is missing, the UV category is removed.
	 */
	private void buildUvSliders () {
		if (AppUtils.fileExists ("/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table")) {
			String[] lines = AppUtils.readFileText  ("/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table").split  ("\n");
			for (String line : lines) {
				String[] parts = line.split (" ");
				Activity activity = getActivity ();
				Xtended_Seekbar_Preference uvPref = new Xtended_Seekbar_Preference (activity);
				uvPref.setTitle (parts[0]);
				uvPref.setOnPreferenceChangeListener (this);
				uvPref.setKey ("uvslider_" + parts[0].replaceAll ("[\\D]", ""));
				// With loadUvValues, position 0 shows -50 mV and position 20 shows +50 mV.
				uvPref.setMax (20);
				PreferenceGroup uvCategory = (PreferenceGroup) findPreference ("uv_category");
				uvCategory.addPreference (uvPref);
			}
		} else {
			getPreferenceScreen ().removePreference(findPreference("uv_category"));
		}
	}

	/**
	 * Restores each slider's saved position, 10 by default, under the key torvevan_settings_cpu_
	 * plus the slider key, which is the same key onPreferenceChange writes. Nothing is written to
	 * the table here.
	 */
	private void loadUvValues () {
		if (AppUtils.fileExists ("/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table")) {
			for (String line : AppUtils.readFileText	("/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table").split ("\n")) {
				String key = "uvslider_" + line.split (" ")[0].replaceAll ("[\\D]", "");
				Xtended_Seekbar_Preference uvPref = (Xtended_Seekbar_Preference) findPreference (key);
				int value = Prefs.getCpuPrefs (getActivity ()).getInt ("torvevan_settings_cpu_" + key, 10);
				uvPref.setProgress (value);
				// slider position 10 is 0 mV, each step is 5 mV
				int realValue = (value - 10) * 5;
				String realValueString = String.valueOf (realValue);
				// Positive values get an explicit plus sign: position 13 shows +15 mV, position 7
				// shows -15 mV and position 10 shows 0 mV.
				if (realValue > 0) {
					realValueString = "+" + realValueString;
				}
				uvPref.setSummary (realValueString + " mV");
			}
		}
	}

	/**
	 * A file value outside the values set in onCreate leaves getEntry null for the summary. The
	 * method returns true unless the list was removed without an exception.
	 */
	private boolean initVibration() {
		if (AppUtils.fileExists ("/sys/android_touch/vib_strength")) {
			vibrationStrength.setValue (AppUtils.readFirstLine ("/sys/android_touch/vib_strength"));
			vibrationStrength.setSummary (vibrationStrength.getEntry ());
		} else {
			try {
				PreferenceGroup kernelCategory = (PreferenceGroup) findPreference ("kernel_category");
				kernelCategory.removePreference (vibrationStrength);
				return false;
			} catch (Exception el) {
			}
		}
		return true;
	}

	/**
	 * Re-reads every control from its files; it is called from onCreate, onResume and after each
	 * change or click.
	 */
	private void refreshPreferences () {
		applyBoot.setChecked (Prefs.getCpuPrefs(getActivity ()).getBoolean ("cpu_apply_boot", false));
		initIoScheduler ();
		initReadAhead ();
		initMaxCpus ();
		pnpmgrSwitch.setChecked (CpuTools.isPnpmgrStopped());
		initCpuGovernor ();
		// Re-links the governor list to the pnpmgr switch key, as onCreate already does.
		cpuGovernor.setDependency ("pnpmgr");
		coreSelect.setValueIndex (selectedCpu);
		coreSelect.setSummary (coreSelect.getEntry ());
		String value = String.valueOf(selectedCpu + 1);
		updateCpuTitles (value);
		// This replaces the summary set two lines above with the select summary text plus the
		// one-based core number, so core index 2 shows 3.
		coreSelect.setSummary (getString(R.string.torvevan_settings_cpu_select_summary) + value);
		initCpuFrequencies ();
		initGpuGovernor ();
		initGpuFrequency ();
		loadUvValues ();
		boolean atLeastOne = initFastCharge ();
		// Separate ifs make every kernel init run even after one has returned true, because each
		// of them also sets or removes its own control.
		if (initPocketDetect()) atLeastOne = true;
		if (initGameBoost()) atLeastOne = true;
		if (initVibration()) atLeastOne = true;
		// If no kernel control was kept, the whole kernel category is removed from the screen.
		if (!atLeastOne) {
			try {
				getPreferenceScreen().removePreference(findPreference("kernel_category"));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCreate (Bundle savedState) {
		// The activity is fetched before super.onCreate. When it is null, nothing is set up and
		// every control field stays null, yet later callbacks use those fields without checking.
		Activity activity = getActivity ();
		super.onCreate (savedState);
		if (activity != null) {
			setHasOptionsMenu (true);
			addPreferencesFromResource (R.xml.torvevan_settings_cpu);
			applyBoot = (Xtended_Switch_Preference) findPreference ("apply_boot");
			ioScheduler = (ListPreference) findPreference ("cpu_io");
			ioScheduler.setOnPreferenceChangeListener (this);
			// The read-ahead slider is built here and appended to the file system category.
			// Through onPreferenceChange, positions 0..31 map to 128..4096 Kb, and reset position
			// 3 means 512 Kb.
			readAhead = new Xtended_Reset_Seekbar_Preference (activity);
			readAhead.setOnPreferenceChangeListener (this);
			readAhead.setTitle (R.string.torvevan_settings_cpu_readahead);
			readAhead.setMax (31);
			readAhead.setResetValue (3);
			PreferenceGroup fsCategory = (PreferenceGroup) getPreferenceScreen ().findPreference  ("filesystem_category");
			fsCategory.addPreference (readAhead);
			pnpmgrSwitch = (Xtended_Switch_Preference) findPreference ("pnpmgr");
			coreCount = (ListPreference) findPreference ("cores");
			coreCount.setOnPreferenceChangeListener (this);
			// Both core lists have LicenseChecker.cpuCount entries: the count list uses the values
			// 1..n and the select list uses the indexes 0..n-1.
			String[] entries = new String[LicenseChecker.cpuCount];
			String[] values = new String[LicenseChecker.cpuCount];
			for (int i = 0; i < LicenseChecker.cpuCount; ++i) {
				String number = getString (R.string.torvevan_settings_cpu_cores_count_txt);
				if (i == 0) {
					// The first count entry uses a separate label string.
					number = getString (R.string.torvevan_settings_cpu_cores_count_txt1);
				}
				entries[i] = String.valueOf (i + 1) + " " + number;
				values[i] = String.valueOf (i + 1);
			}
			coreCount.setEntries (entries);
			coreCount.setEntryValues (values);
			coreSelect = (ListPreference) findPreference ("cpu_select");
			coreSelect.setOnPreferenceChangeListener (this);
			entries = new String[LicenseChecker.cpuCount];
			values = new String[LicenseChecker.cpuCount];
			for (int i = 0; i < LicenseChecker.cpuCount; ++i) {
				String s = getString (R.string.torvevan_settings_cpu_cores_count_txt1);
				entries[i] = s + " " + String.valueOf (i + 1);
				values[i] = String.valueOf (i);
			}
			coreSelect.setEntries (entries);
			coreSelect.setEntryValues (values);
			selectedCpu = 0;
			// Core selection, the governor and the three frequency sliders all depend on the
			// pnpmgr switch key.
			coreSelect.setDependency ("pnpmgr");
			cpuGovernor = (ListPreference) findPreference ("cpu_gov");
			cpuGovernor.setOnPreferenceChangeListener (this);
			cpuGovernor.setDependency ("pnpmgr");
			minFreq = (Xtended_Seekbar_Preference) findPreference ("cpu_min");
			minFreq.setOnPreferenceChangeListener (this);
			minFreq.setDependency ("pnpmgr");
			maxFreq = (Xtended_Seekbar_Preference) findPreference ("cpu_max");
			maxFreq.setOnPreferenceChangeListener (this);
			maxFreq.setDependency ("pnpmgr");
			screenOffFreq = (Xtended_Seekbar_Preference) findPreference ("cpu_screen");
			screenOffFreq.setOnPreferenceChangeListener (this);
			screenOffFreq.setDependency ("pnpmgr");
			gpuGovernor = (ListPreference) findPreference ("gpu_gov");
			gpuGovernor.setOnPreferenceChangeListener (this);
			gpuFreq = (ListPreference) findPreference ("gpu_oc");
			gpuFreq.setOnPreferenceChangeListener (this);
			fastCharge = (Xtended_Switch_Preference) findPreference ("fast_charge");
			pocketDetect = (Xtended_Switch_Preference) findPreference ("pocket_detect");
			gameBoost = (Xtended_Switch_Preference) findPreference ("game_boost");
			vibrationStrength = (ListPreference) findPreference ("vibration");
			vibrationStrength.setOnPreferenceChangeListener (this);
			// The vibration values are fixed at 0 to 60 in steps of 15, and initVibration matches
			// the file's value against them.
			vibrationStrength.setEntryValues(new String[] {"0", "15", "30", "45", "60"});
			// The UV sliders must exist before refreshPreferences, because its loadUvValues looks
			// them up by key.
			buildUvSliders ();
			refreshPreferences ();
			new MinCpusTaskOne(this).executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Only the download item is handled: it swaps in the online kernels fragment and adds the
		// swap to the back stack. Every item still goes to the superclass.
		if (item == downloadMenuItem) {
			FragmentManager fm = getFragmentManager ();
			fm.beginTransaction().replace (1, new  OnlineKernelsFragment())
					.addToBackStack (null).commit();
		}
		return super.onOptionsItemSelected (item);
	}

	@Override
	public boolean onPreferenceChange (Preference preference, Object newValue) {
		// Each handled value is saved and then applied. refreshPreferences runs for every change,
		// handled or not, so the controls reload from the files after the write.
		boolean handled = true;
		String value = newValue.toString();
		if (preference == ioScheduler) {
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_io", value).commit();
			CpuTools.setIoScheduler (value);
		} else if (preference == readAhead) {
			// Converts the slider position to Kb: position 2 becomes (2 + 1) * 128 = 384, the
			// inverse of initReadAhead.
			value = String.valueOf ((Integer.parseInt (value) + 1) * 128);
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_readahead", value).commit();
			CpuTools.setReadAhead (String.valueOf (value));
			try {
				// Pauses for 50 ms before the refresh below reads the file back.
				Thread.sleep (50);
			} catch (InterruptedException ie) {
			}
		} else if (preference == coreCount) {
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_cores", value).commit();
			CpuTools.setMaxCpus (value);
		} else if (preference == coreSelect) {
			// Only changes which core is shown; nothing is saved or written, and the refresh below
			// reloads the frequency sliders for that core.
			selectedCpu = Integer.parseInt (value);
		} else if (preference == cpuGovernor) {
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_governor", value).commit();
			CpuTools.writeSysfs ("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", value);
		} else if (preference == minFreq) {
			// Slider positions map to frequencies through core 0's list, whichever core is
			// selected.
			value = getFrequencyAt (Integer.parseInt (value));
			// Each core has its own key, e.g. "torvevan_settings_cpu_min_2" for the third core.
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_min_" + selectedCpu, value).commit();
			CpuTools.writeSysfs ("/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/scaling_min_freq", value);
		} else if (preference == maxFreq) {
			value = getFrequencyAt (Integer.parseInt (value));
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_max_" + selectedCpu, value).commit();
			CpuTools.writeSysfs ("/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/scaling_max_freq", value);
		} else if (preference == screenOffFreq) {
			value = getFrequencyAt (Integer.parseInt (value));
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_screen_" + selectedCpu, value).commit();
			CpuTools.writeSysfs ("/sys/devices/system/cpu/cpu" + selectedCpu + "/cpufreq/screen_off_max_freq", value);
		} else if (preference == gpuGovernor) {
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_gpu_governor", value).commit();
			CpuTools.setGpuGovernor (value);
		} else if (preference == gpuFreq) {
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_cpu_gpu_oc", value).commit();
			CpuTools.setGpuMaxClock (value);
		} else if (preference == vibrationStrength) {
			Prefs.getCpuPrefs(getActivity()).edit().putString("torvevan_settings_kernel_vibration", value).commit();
			KernelTools.setVibrationStrength (value);
		} else if (preference.getKey().startsWith("uvslider_")) {
			Prefs.getCpuPrefs(getActivity()).edit().putInt("torvevan_settings_cpu_" + preference.getKey(), Integer.parseInt (value)).commit();
		} else {
			handled = false;
		}
		refreshPreferences ();
		return handled;
	}

	@Override
	public boolean onPreferenceTreeClick (PreferenceScreen screen, Preference preference) {
		boolean handled = true;
		if (preference == applyBoot) {
			Prefs.getCpuPrefs(getActivity()).edit().putBoolean("cpu_apply_boot", applyBoot.isChecked()).commit();
		} else if (preference == pnpmgrSwitch) {
			Prefs.getCpuPrefs(getActivity()).edit().putBoolean("torvevan_settings_cpu_pnpmgr", pnpmgrSwitch.isChecked()).commit();
			CpuTools.setPnpmgrEnabled (pnpmgrSwitch.isChecked());
			try {
				// Builds an echo of the core count into pnpmgr's mp_min_cpus, then the same
				// command with the file name swapped to min_on_cpus. onStop echoes 1 into both,
				// and failures are ignored.
				String command = "echo " + String.valueOf(LicenseChecker.cpuCount) + " > /sys/power/pnpmgr/hotplug/mp_min_cpus";
				ShellUtils.runCommand(command);
				command = command.replace ("mp_min_cpus", "min_on_cpus");
				ShellUtils.runCommand(command);
			} catch (Exception ignored) {
			}
			try {
				// Waits 500 ms before the refresh below reads the pnpmgr state back.
				Thread.sleep (500);
			} catch (InterruptedException ie) {
			}
		} else if (preference == fastCharge) {
			Prefs.getCpuPrefs(getActivity()).edit().putBoolean("torvevan_settings_kernel_fastcharge", fastCharge.isChecked()).commit();
			// The switch state goes to the kernel as "1" or "0".
			KernelTools.setFastCharge (fastCharge.isChecked() ? "1" : "0");
		} else if (preference == pocketDetect) {
			Prefs.getCpuPrefs(getActivity()).edit().putBoolean("torvevan_settings_kernel_pocket_detect", pocketDetect.isChecked()).commit();
			KernelTools.setPocketDetect (pocketDetect.isChecked() ? "1" : "0");
		} else if (preference == gameBoost) {
			Prefs.getCpuPrefs(getActivity()).edit().putBoolean("torvevan_settings_kernel_gameboost", gameBoost.isChecked()).commit();
			KernelTools.setGameBoost (gameBoost.isChecked() ? "1" : "0");
		} else {
			handled = false;
		}
		refreshPreferences ();
		super.onPreferenceTreeClick (screen, preference);
		return handled;
	}

	@Override
	public void onPrepareOptionsMenu (Menu menu) {
		// Clears the menu and adds the download item with an empty title and only an icon, always
		// shown as an action. The new item replaces the one stored before.
		menu.clear ();
		downloadMenuItem = menu.add (0, 0, 0, "");
		downloadMenuItem.setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS);
		downloadMenuItem.setIcon (R.drawable.torvevan_xtended_download_menu);
		super.onPrepareOptionsMenu (menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		new MinCpusTaskTwo(this).executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
		// Reloads every control each time the fragment resumes, so the screen shows the current
		// file values.
		refreshPreferences();
	}

	@Override
	public void onStop() {
		// Echoes 1 into both pnpmgr minimum-CPU files, the counterpart of the core count written
		// when the pnpmgr switch is clicked. Errors are ignored.
		try {
			String command = "echo 1 > /sys/power/pnpmgr/hotplug/mp_min_cpus";
			ShellUtils.runCommand(command);
			command = command.replace("mp_min_cpus", "min_on_cpus");
			ShellUtils.runCommand(command);
		} catch (Exception ignored) {
		}
		super.onStop();
	}
}
