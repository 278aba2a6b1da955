/*
 * Saves the RearrangeSense list by joining item keys with ";" into two preference strings. It then
 * broadcasts the status bar action and closes the activity.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class SenseSaveListener implements View.OnClickListener {
    final RearrangeSense owner;

    SenseSaveListener(RearrangeSense rearrangeTile) {
        this.owner = rearrangeTile;
    }

    @Override
    public void onClick(View v) {

        // finalListKey collects checked keys in on-screen order, and finalListBool collects every
        // key once, in first-seen order. For example, a checked, b unchecked and c checked give
        // "a;c" and "a;b;c".
        String finalListKey = "";
        String finalListBool = "";

        for (int counter = 0; counter < owner.adapter.getCount(); counter++) {
            SenseItem lessonItem = owner.adapter.getEntry(counter);

            // Only add items not already in list, prevents dupes
            if (!(";" + finalListBool + ";").contains(";" + lessonItem.key + ";")) {
                // Padding both the list and the key with ";" makes only whole keys match, so key a
                // is not found in "ab".
                if (finalListBool.equals("")) {
                    finalListBool = lessonItem.key;
                } else {
                    finalListBool = finalListBool + ";" + lessonItem.key;
                }
            }

            // For checkboxes that are checked
            if (lessonItem.checked) {
                if (finalListKey.equals("")) {
                    finalListKey = lessonItem.key;
                } else {
                    finalListKey = finalListKey + ";" + lessonItem.key;
                }
            }
        }
        // commit writes synchronously, so both values are stored before the broadcast goes out.
        Prefs.getSettingsPrefs(owner.context).edit().putString("torvevan_settings_sense_menu_items_all",
                finalListBool).commit();
        Prefs.getSettingsPrefs(owner.context).edit().putString("torvevan_settings_sense_menu_items",
                finalListKey).commit();

        Intent intent = new Intent();
        intent.setAction("xtended.intent.action.STATUSBAR");
        owner.sendBroadcast(intent);

        owner.finish();
    }
}
