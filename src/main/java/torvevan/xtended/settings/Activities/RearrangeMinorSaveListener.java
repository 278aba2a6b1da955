package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

/**
 * Saves the order and the checked keys of the Minor list as ';'-joined strings.
 */
class RearrangeMinorSaveListener implements View.OnClickListener {
	final RearrangeMinor activity;

	RearrangeMinorSaveListener(RearrangeMinor a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		String allState = "";
		String onState = "";
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			// Get the item to save state.
			RearrangeMinorItem item = activity.adapter.getRow(i);

			// Collect every key in the current order.
			if (!(";" + allState + ";").contains(";" + item.key + ";")) {
				if (allState.equals("")) {
					allState = item.key;
				} else {
					// For example, keys a, b and c give "a;b;c".
					allState += ";" + item.key;
				}
			}

			// Collect the keys of the checked items.
			if (item.checked) {
				if (onState.equals("")) {
					onState = item.key;
				} else {
					onState += ";" + item.key;
				}
			}
		}

		// Save the states
		Prefs.getSettingsPrefs(activity.activity).edit().putString(
				"torvevan_settings_statusbar_minorqs_order_all", allState).commit();
		// This uses a second editor and a second synchronous commit; the two keys are not written
		// together.
		Prefs.getSettingsPrefs(activity.activity).edit().putString(
				"torvevan_settings_statusbar_minorqs_order", onState).commit();

		// Let the statusbar know of changes
		Intent intent = new Intent("xtended.intent.action.STATUSBAR");
		intent.putExtra("qs", true);
		activity.sendBroadcast(intent);

		// We are done
		activity.finish();
	}
}
