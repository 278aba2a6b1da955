/*
 * Saves the tile list. Every key, once and in the current order, goes to the "order_all"
 * preference, and the checked keys in that order go to "order". A status bar broadcast flagged
 * with qs follows, then the activity closes.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class TileSaveListener implements View.OnClickListener {
    final RearrangeTile owner;

    TileSaveListener(RearrangeTile rearrangeTile) {
        this.owner = rearrangeTile;
    }

    @Override
    public void onClick(View v) {

        // Both strings are joined with ";". Rows x (checked), y (unchecked) and x (checked) give
        // "x;y" for all keys and "x;x" for checked ones, since only the first list skips repeats.
        String finalListKey = "";
        String finalListBool = "";

        for (int counter = 0; counter < owner.adapter.getCount(); counter++) {
            TileItem lessonItem = owner.adapter.getEntry(counter);

            // Only add items not already in list, prevents dupes
            if (!(";" + finalListBool + ";").contains(";" + lessonItem.key + ";")) {
                // Padding the list and the key with ";" means only whole keys count as already
                // present.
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
        Prefs.getSettingsPrefs(owner.context).edit().putString("torvevan_settings_statusbar_tileqs_order_all",
                finalListBool).commit();
        Prefs.getSettingsPrefs(owner.context).edit().putString("torvevan_settings_statusbar_tileqs_order",
                finalListKey).commit();

        Intent intent = new Intent();
        intent.setAction("xtended.intent.action.STATUSBAR");
        intent.putExtra("qs", true);
        owner.sendBroadcast(intent);

        owner.finish();
    }
}
