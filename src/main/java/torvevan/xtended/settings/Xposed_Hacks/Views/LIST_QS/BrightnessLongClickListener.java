/*
 * Opens the system display settings on a long press and adds an extra that asks the settings
 * screen to show its brightness preference.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class BrightnessLongClickListener implements View.OnLongClickListener {

    //This is the instance of Brightness so that data can be accessed
    final Brightness brightness;

    BrightnessLongClickListener(Brightness br) {
        brightness = br;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
        intent.putExtra(":android:show_preference", "brightness");
        brightness.launchActivity(brightness.context, intent);
        // Returning true marks the long press as handled.
        return true;
    }

}
