/*
 * Saves the toggle order from RearrangeLISTEQS and closes it. It walks the adapter rows in display
 * order, building a semicolon-joined list of every key and one of enabled keys, commits both to
 * the settings preferences, broadcasts a status bar intent, then finishes the activity.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class SaveClickListener implements View.OnClickListener {
    final RearrangeLISTEQS activity;

    SaveClickListener(RearrangeLISTEQS RearrangeLISTEQS) {
        this.activity = RearrangeLISTEQS;
    }

    @Override
    public void onClick(View view) {
        // Enabled keys in display order, and every key in display order
        String saveToString = "";
        String allOrder = "";
        int i = 0;
        while (i < this.activity.adapter.getCount()) {
            RearrangeListItem listItem = this.activity.adapter.getListItem(i);
            // A key already listed in allOrder is not appended again.
            if (!(";" + allOrder + ";").contains(";" + listItem.key + ";")) {
                // The empty check avoids a leading separator; rows x (enabled), y, z (enabled)
                // give "x;y;z" and "x;z".
                if (allOrder.equals("")) {
                    allOrder = listItem.key;
                } else {
                    allOrder = allOrder + ";" + listItem.key;
                }
            }
            if (listItem.enabled) {
                if (saveToString.equals("")) {
                    saveToString = listItem.key;
                } else {
                    saveToString = saveToString + ";" + listItem.key;
                }
            }
            ++i;
        }
        // commit() writes synchronously; with no rows, both keys receive empty strings.
        Prefs.getSettingsPrefs(this.activity.context).edit().putString("torvevan_settings_statusbar_listqs_order_all", allOrder).commit();
        Prefs.getSettingsPrefs(this.activity.context).edit().putString("torvevan_settings_statusbar_listqs_order", saveToString).commit();
        // Sent only after both commits return, with action xtended.intent.action.STATUSBAR and
        // boolean extra qs set to true.
        this.activity.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR").putExtra("qs", true));
        this.activity.finish();
    }
}
