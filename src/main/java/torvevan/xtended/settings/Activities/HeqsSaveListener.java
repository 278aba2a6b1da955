/*
 * Save click handler: walks the HEQS rows in on-screen order, joins all distinct keys and the
 * enabled keys with semicolons, commits both lists, broadcasts the status bar action and finishes.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class HeqsSaveListener implements View.OnClickListener {
	final RearrangeHEQS activity;

	HeqsSaveListener(RearrangeHEQS activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String enabled = "";
		String all = "";
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			HeqsItem item = activity.adapter.getHeqsItem(i);
			// Whole-key test: a key already present in all is left out of it.
			if (!(";" + all + ";").contains(";" + item.key + ";")) {
				if (all.equals("")) all = item.key;
				else all += ";" + item.key;
			}
			// enabled follows row order, not the order of taps; rows A on, B off and C on save all
			// as "A;B;C" and enabled as "A;C".
			if (item.enabled) {
				if (enabled.equals("")) enabled = item.key;
				else enabled += ";" + item.key;
			}
		}
		Prefs.getSettingsPrefs(activity.context).edit().putString("torvevan_settings_statusbar_heqs_order_all", all).commit();
		Prefs.getSettingsPrefs(activity.context).edit().putString("torvevan_settings_statusbar_heqs_order", enabled).commit();
		activity.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
		activity.finish();
	}
}
