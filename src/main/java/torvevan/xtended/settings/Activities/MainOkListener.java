/*
 * Saves the tab arrangement chosen in RearrangeMain and closes it. It walks the tabAdapter rows in
 * display order, building two semicolon-joined key lists, commits both to the app preferences,
 * then has the static view pager adapter and tab bar in Main refresh before the activity finishes.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Prefs;

class MainOkListener implements View.OnClickListener {
    final RearrangeMain activity;

    MainOkListener(RearrangeMain RearrangeMain) {
        this.activity = RearrangeMain;
    }

    @Override
    public void onClick(View view) {
        // Checked tab keys in display order, and every tab key in display order
        String saveToString = "";
        String allOrder = "";
        int i = 0;
        while (i < this.activity.tabAdapter.getCount()) {
            RearrangeMainItem listItem = this.activity.tabAdapter.getRow(i);
            // A key already listed in allOrder is not appended again.
            if (!(";" + allOrder + ";").contains(";" + listItem.key + ";")) {
                // The empty check keeps a separator from leading the list; rows a (checked), b, c
                // (checked) give allOrder "a;b;c" and saveToString "a;c".
                if (allOrder.equals("")) {
                    allOrder = listItem.key;
                } else {
                    allOrder = allOrder + ";" + listItem.key;
                }
            }
            if (listItem.checked) {
                if (saveToString.equals("")) {
                    saveToString = listItem.key;
                } else {
                    saveToString = saveToString + ";" + listItem.key;
                }
            }
            ++i;
        }
        // commit() writes synchronously, so both values are stored before the tabs refresh; with
        // no rows, both keys receive empty strings.
        Prefs.getAppPrefs(this.activity.activityContext).edit().putString("torvevan_settings_main_tabs_all", allOrder).commit();
        Prefs.getAppPrefs(this.activity.activityContext).edit().putString("torvevan_settings_main_tabs", saveToString).commit();
        Main.viewPager.getAdapter().notifyDataSetChanged();
        Main.tabBar.refreshTabs();
        this.activity.finish();
    }
}
