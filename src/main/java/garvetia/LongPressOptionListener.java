/*
 * Stores the chosen long-press action index for the parent's slot number, then rebuilds the list.
 * For example, item 2 picked for slot 3 writes 2 under the key ending in _3, and longPressLabel
 * later uses 2 as its array index.
 */
package garvetia;

import android.content.DialogInterface;

import torvevan.xtended.settings.Prefs;

class LongPressOptionListener implements DialogInterface.OnClickListener {

	final ShortcutOptionsListener parent;

	 LongPressOptionListener(ShortcutOptionsListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Prefs.getSettingsPrefs(parent.ref.getActivity()).edit().putInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_" +
																	   String.valueOf(parent.shortcutNum), which).commit();
		parent.ref.refreshShortcuts();
		dialog.dismiss();
	}
}
