/*
 * Handles the options dialog for a tapped applied theme entry. Item 0 removes that entry and
 * reopens the catalogue for the same package so that the next catalogue tap saves the new choice;
 * item 1 passes to the fragment's removal confirmation.
 */
package garvetia;

import android.content.DialogInterface;

import torvevan.xtended.settings.Prefs;

class ThemeOptionsListener implements DialogInterface.OnClickListener {
	final HtcThemesFragment fragment;

	ThemeOptionsListener(HtcThemesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String savedValues = Prefs.getSettingsPrefs(fragment.getActivity())
					.getString("torvevan_settings_theming_htc_apps", "");
			String valueEntry = fragment.selectedKey + ";";
			// Removing first matters because the fragment only appends an entry when none already
			// contains the package prefix.
			if (savedValues.contains(valueEntry)) {
				Prefs.getSettingsPrefs(fragment.getActivity())
						.edit()
						.putString("torvevan_settings_theming_htc_apps",
								savedValues.replace(valueEntry, ""))
						.commit();
			}
			// For example, selectedKey "com.x/4" gives the prefix "com.x/".
			fragment.themePathPrefix = fragment.selectedKey.split("/")[0]
					+ "/";
			fragment.skipNextLoad = true;
			fragment.showAllThemes();
			break;
		case 1:
			fragment.confirmRemove();
			break;
		}
		dialog.dismiss();
	}
}
