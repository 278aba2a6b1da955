/*
 * Handles a long press on the airplane mode row by collapsing the panel first and then starting
 * the system airplane mode settings screen through the shared AirplaneMode instance.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class AirplaneModeLongClickListener implements View.OnLongClickListener {

    //This is the instance of AirplaneMode so that data can be accessed
    final AirplaneMode mode;

    AirplaneModeLongClickListener(AirplaneMode airplaneMode) {
        mode = airplaneMode;
    }

    @Override
    public boolean onLongClick(View v) {
        mode.collapsePanels();
        Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mode.launchActivity(mode.context, intent);
        // Returning true marks the long press as consumed, so no ordinary click is also delivered.
        return true;
    }

}
