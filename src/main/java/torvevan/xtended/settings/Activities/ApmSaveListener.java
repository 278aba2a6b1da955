/*
 * Save click handler: walks the rows in on-screen order, builds two semicolon-joined key lists,
 * commits both to settings preferences, broadcasts the status bar action and finishes.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class ApmSaveListener implements View.OnClickListener {
	final RearrangeAPM activity;

	ApmSaveListener(RearrangeAPM activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String enabled = "";
		String all = "";
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			ApmItem item = activity.adapter.getItemAt(i);
			// Whole-key test: a key already present in all, such as a repeated "wifi",
			// is left out of all.
			if (!(";" + all + ";").contains(";" + item.key + ";")) {
				// The first key starts the string with no separator; rows A checked, B and C
				// checked give all "A;B;C" and enabled "A;C".
				if (all.equals("")) all = item.key;
				else all += ";" + item.key;
			}
			if (item.checked) {
				if (enabled.equals("")) enabled = item.key;
				else enabled += ";" + item.key;
			}
		}
		Prefs.getSettingsPrefs(activity.context).edit().putString("torvevan_settings_misc_apm_items_all", all).commit();
		Prefs.getSettingsPrefs(activity.context).edit().putString("torvevan_settings_misc_apm_items", enabled).commit();
		activity.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		activity.finish();
	}
}
