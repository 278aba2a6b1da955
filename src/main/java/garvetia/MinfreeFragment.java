/*
 * Builds a screen for the low memory killer minfree list, with a preset chooser and six MB
 * sliders. Stock, half, quarter and eighth strings are derived once at construction.
 * onPreferenceChange turns a preset pick or a slider move into a comma list, saves it, applies it
 * through SystemTweaks.setLowMemoryMinfree and calls refreshState. refreshState reads the kernel
 * file back, selects the matching preset and positions the sliders, enabling them only when the
 * value matches no preset.
 */
package garvetia;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class MinfreeFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
	
	private ListPreference presetList;
	/**
	 * Baseline for the presets: the saved stock reading, or a built-in list when none was saved.
	 */
	private String stockMinfree;
    /**
     * Each preset is the stock list with every entry divided by 2, 4 or 8, joined with commas so
     * it compares as text with the kernel file.
     */
    private String halfMinfree;
    private String quarterMinfree;
    private String eighthMinfree;
	private PreferenceCategory slidersCategory;
	
	public MinfreeFragment() {
		// The kernel reading is stored as stock only while no applied or custom value has been
		// saved, because onPreferenceChange overwrites the file on every change.
		if (!Prefs.getSettingsPrefs(getActivity()).contains("torvevan_settings_advanced_minfree") && !Prefs.getSettingsPrefs(getActivity()).contains("torvevan_settings_advanced_minfree_custom")) {
			String output = AppUtils.readFirstLine("sys/module/lowmemorykiller/parameters/minfree");
			if (output != null && !output.isEmpty()) {
				Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_advanced_minfree_stock", output).commit();
			}
		}
		if (Prefs.getSettingsPrefs(getActivity()).contains("torvevan_settings_advanced_minfree_stock")) stockMinfree = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_advanced_minfree_stock", "");
		else stockMinfree = "12288,15360,18432,21504,24576,30720";
		String[] minfrees = stockMinfree.split(",");
		String half = "";
		String quarter = "";
		String eighth = "";
		for (int i = 0; i < minfrees.length; i++) {
			String splitter = ",";
			if (i == 0) splitter = "";
			// Integer division truncates; 12288 gives 6144, 3072 and 1536, and the first entry
			// gets no leading comma.
			half = half + splitter + String.valueOf(Integer.valueOf(minfrees[i]) / 2);
			quarter = quarter + splitter + String.valueOf(Integer.valueOf(minfrees[i]) / 4);
			eighth = eighth + splitter + String.valueOf(Integer.valueOf(minfrees[i]) / 8);
		}
		halfMinfree = half;
		quarterMinfree = quarter;
		eighthMinfree = eighth;
    }
	
	private void refreshState() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {}
		String output = AppUtils.readFirstLine("sys/module/lowmemorykiller/parameters/minfree");
		// An unreadable or empty file is treated as the stock value, so preset 0 is selected.
		if (output == null || output.isEmpty()) output = stockMinfree;
		boolean custom = false;
		int presetIndex = 0;
		// Exact text comparison in stock, half, quarter, eighth order, so if two presets are equal
		// text the earlier index wins; anything else is custom index 4.
		if (output.equals(stockMinfree)) {
			presetIndex = 0;
			custom = false;
		}
		else if (output.equals(halfMinfree)) {
			presetIndex = 1;
			custom = false;
		}
		else if (output.equals(quarterMinfree)) {
			presetIndex = 2;
			custom = false;
		}
		else if (output.equals(eighthMinfree)) {
			presetIndex = 3;
			custom = false;
		}
		else {
			presetIndex = 4;
			custom = true;
		}
		presetList.setValueIndex(presetIndex);
		presetList.setSummary(presetList.getEntry());
		String[] minfrees = output.split(",");
		for (int i = 0; i < minfrees.length; i++) {
			// Each minfree entry is scaled by 4 / 1024 to get the MB shown on the slider
			String value = String.valueOf(((Integer.valueOf(minfrees[i])) * 4) / 1024);
			Xtended_Seekbar_Preference seekbar = (Xtended_Seekbar_Preference) findPreference("slider_" + String.valueOf(i));
			// For 12288 the slider is set to 48; its maximum of 256 corresponds to an entry of
			// 65536.
			seekbar.setValue(((Integer.valueOf(minfrees[i])) * 4) / 1024);
			seekbar.setSummary(value + " MB");
		}
		slidersCategory.setEnabled(custom);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is read before super.onCreate; when it is null nothing is built.
		Activity context = getActivity();
		super.onCreate(savedInstanceState);
		if (context != null) {
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));
			presetList = new ListPreference(context);
			presetList.setOnPreferenceChangeListener(this);
			presetList.setTitle(R.string.torvevan_settings_advanced_minfree_presets);
			presetList.setSummary(R.string.torvevan_settings_advanced_minfree_presets_summary);
			presetList.setEntries(R.array.torvevan_settings_advanced_minfree_entries);
			// Entry values are preset indexes, matching setValueIndex in refreshState and the
			// switch cases in onPreferenceChange.
			presetList.setEntryValues(new String[] { "0", "1", "2", "3", "4" });
			getPreferenceScreen().addPreference(presetList);
			slidersCategory = new PreferenceCategory(context);
			slidersCategory.setTitle(R.string.torvevan_settings_advanced_minfree_sliders);
			getPreferenceScreen().addPreference(slidersCategory);
			Xtended_Seekbar_Preference slider0 = new Xtended_Seekbar_Preference(context);
			slider0.setOnPreferenceChangeListener(this);
			slider0.setTitle(R.string.torvevan_settings_advanced_minfree_slider_0);
			slider0.setMax(256);
			// Keys slider_0 to slider_5 are looked up by index in refreshState and
			// onPreferenceChange, so they must stay in list order.
			slider0.setKey("slider_0");
			slidersCategory.addPreference(slider0);
			Xtended_Seekbar_Preference slider1 = new Xtended_Seekbar_Preference(context);
			slider1.setOnPreferenceChangeListener(this);
			slider1.setTitle(R.string.torvevan_settings_advanced_minfree_slider_1);
			slider1.setMax(256);
			slider1.setKey("slider_1");
			slidersCategory.addPreference(slider1);
			Xtended_Seekbar_Preference slider2 = new Xtended_Seekbar_Preference(context);
			slider2.setOnPreferenceChangeListener(this);
			slider2.setTitle(R.string.torvevan_settings_advanced_minfree_slider_2);
			slider2.setMax(256);
			slider2.setKey("slider_2");
			slidersCategory.addPreference(slider2);
			Xtended_Seekbar_Preference slider3 = new Xtended_Seekbar_Preference(context);
			slider3.setOnPreferenceChangeListener(this);
			slider3.setTitle(R.string.torvevan_settings_advanced_minfree_slider_3);
			slider3.setMax(256);
			slider3.setKey("slider_3");
			slidersCategory.addPreference(slider3);
			Xtended_Seekbar_Preference slider4 = new Xtended_Seekbar_Preference(context);
			slider4.setOnPreferenceChangeListener(this);
			slider4.setTitle(R.string.torvevan_settings_advanced_minfree_slider_4);
			slider4.setMax(256);
			slider4.setKey("slider_4");
			slidersCategory.addPreference(slider4);
			Xtended_Seekbar_Preference slider5 = new Xtended_Seekbar_Preference(context);
			slider5.setOnPreferenceChangeListener(this);
			slider5.setTitle(R.string.torvevan_settings_advanced_minfree_slider_5);
			slider5.setMax(256);
			slider5.setKey("slider_5");
			slidersCategory.addPreference(slider5);
			refreshState();
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String val = newValue.toString(); // Read the new user value
		String minfree = null;
		if (preference == presetList) {
			switch (Integer.parseInt(val)) {
				case 0:
					minfree = stockMinfree;
					break;
				case 1:
					minfree = halfMinfree;
					break;
				case 2:
					minfree = quarterMinfree;
					break;
				case 3:
					minfree = eighthMinfree;
					break;
				case 4:
					minfree = Prefs.getSettingsPrefs(getActivity()).getString("torvevan_settings_advanced_minfree_custom", "");
					// With no saved custom list, each stock entry minus 2 is used (12288 becomes
					// 12286), so the value is never the stock text.
					if (minfree.isEmpty()) {
						String[] minfrees = stockMinfree.split(",");
						minfree = "";
						for (int i = 0; i < minfrees.length; i++) {
							String splitter = ",";
							if (i == 0) splitter = "";
							minfree = minfree + splitter + String.valueOf(Integer.valueOf(minfrees[i]) - 2);
						}
					}
					break;
				default:
					break;
			}
		}
		else {
			if (preference.getKey().startsWith("slider_")) {
				String minfrees = "";
				// Rebuilds the full list from all six sliders, taking the changed slider's value
				// from newValue rather than from its seekbar; each MB value times 1024 over 4
				// gives the entry, so 48 becomes 12288.
				for (int i = 0; i <= 5; i++) {
					String key = "slider_" + String.valueOf(i);
					Xtended_Seekbar_Preference seekbar = (Xtended_Seekbar_Preference) findPreference(key);
					int minfree_thisslider = seekbar.getValue();
					if (preference.getKey().equals(key)) minfree_thisslider = Integer.parseInt(val);
					if (minfrees.isEmpty()) minfrees = String.valueOf((minfree_thisslider * 1024) / 4);
					else minfrees = minfrees + "," + String.valueOf((minfree_thisslider * 1024) / 4);
				}
				// Also saved as the custom list that preset 4 restores later.
				Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_advanced_minfree_custom", minfrees).commit();
				minfree = minfrees;
			}
			else return false;
		}
		// Both paths save the result as the applied value, write it to the kernel, then re-read it
		// so the screen reflects the file.
		Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_advanced_minfree", minfree).commit();
		SystemTweaks.setLowMemoryMinfree(minfree);
		refreshState();
        return true;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		// The super result is ignored, so every click is reported as not handled here.
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((ToolbarActivity) getActivity()).getActionBarCompat().setIcon(R.drawable.torvevan_settings_advanced_minfree);
		((ToolbarActivity) getActivity()).getActionBarCompat().setTitle(R.string.torvevan_settings_advanced_minfree);
		((ToolbarActivity) getActivity()).getActionBarCompat().setSubtitle((CharSequence) null);
		// Re-reading on each resume keeps the screen in step with the kernel file if it changed
		// meanwhile.
		refreshState();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
