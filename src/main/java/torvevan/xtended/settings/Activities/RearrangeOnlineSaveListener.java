package torvevan.xtended.settings.Activities;

import android.view.View;

import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.Prefs;

/**
 * Saves the tab order and the checked tabs as ';'-joined strings in the Online prefs.
 */
class RearrangeOnlineSaveListener implements View.OnClickListener {
	final RearrangeOnline activity;

	RearrangeOnlineSaveListener(RearrangeOnline a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		String allState = "";
		String onState = "";
		for (int i = 0; i < activity.tabAdapter.getCount(); i++) {
			// Get the item to save state.
			RearrangeOnlineItem item = activity.tabAdapter.getRow(i);

			// Collect every tab key in the current order.
			if (!(";" + allState + ";").contains(";" + item.key + ";")) {
				if (allState.equals("")) {
					allState = item.key;
				} else {
					// For example, tabs x and y give "x;y".
					allState += ";" + item.key;
				}
			}

			// Collect the keys of the checked tabs.
			if (item.checked) {
				if (onState.equals("")) {
					onState = item.key;
				} else {
					onState += ";" + item.key;
				}
			}
		}

		// Save the states
		Prefs.getOnlinePrefs(activity.activityContext).edit().putString(
				"torvevan_settings_online_tabs_all", allState).commit();
		// This is a second, separate synchronous commit.
		Prefs.getOnlinePrefs(activity.activityContext).edit().putString(
				"torvevan_settings_online_tabs", onState).commit();

		// Refresh the Online tabs, then finish.
		Online.viewPager.getAdapter().notifyDataSetChanged();
		Online.tabBar.refreshTabs();
		activity.finish();
	}
}
