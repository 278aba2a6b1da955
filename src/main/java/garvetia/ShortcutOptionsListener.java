/*
 * Handles the three options of a slot's dialog for the slot number it was created with. Item 0
 * starts the app picker with the slot number as request code. Item 1 opens a second dialog handled
 * by LongPressOptionListener. Item 2 stores an empty package and rebuilds. The fragment's
 * onActivityResult turns the picker result back into a stored package for that slot.
 */
package garvetia;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class ShortcutOptionsListener implements DialogInterface.OnClickListener {

	final PowerSaverShortcutsFragment ref;
	final int shortcutNum;

     ShortcutOptionsListener(PowerSaverShortcutsFragment ref, int shortcutNum) {
		this.ref = ref;
		this.shortcutNum = shortcutNum;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: { // Select an app
			Intent appIntent = new Intent(ref.getActivity(), App_Picker.class);
			// The request code must equal the slot number, because onActivityResult builds the
			// storage key from it.
			ref.startActivityForResult(appIntent, shortcutNum);
			break;
		}
		case 1: { // Change long press action
			AlertDialog.Builder options = new AlertDialog.Builder(ref.getActivity());
			options.setTitle(R.string.torvevan_settings_system_powersaver_extreme)
					.setItems(R.array.torvevan_settings_extreme_longpress_entries, new LongPressOptionListener(this))
					.setIcon(R.drawable.torvevan_xtended_powersaverex).show();
			break;
		}
		case 2: { // Reset shortcut
			// An empty package makes refreshShortcuts show the slot's default app with the
			// checkbox cleared.
			Prefs.getSettingsPrefs(ref.getActivity()).edit()
					.putString("torvevan_settings_system_powersaver_extreme_shortcut_" + String.valueOf(shortcutNum), "").commit();
			ref.refreshShortcuts();
			break;
		}
		}
		// The dialog is dismissed for every item, including indices outside 0 to 2.
		dialog.dismiss();
	}
}
