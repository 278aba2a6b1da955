/*
 * Redraws the Flashlight row on the looper it is built with. Each message reads the LED state from
 * FlashLedController and sets the toggle, the icon and the enabled or disabled summary to match.
 * The file observer in this package clears pending messages and posts message 0 on each file
 * event, so a burst of events leaves at most one queued redraw.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import torvevan.xtended.settings.R;

import garvetia.FlashLedController;

class FlashlightHandler extends Handler {

    //This is the instance of Flashlight so that data can be accessed
    final Flashlight flashlight;

    FlashlightHandler(Flashlight fl, Looper looper) {
        super(looper);
        flashlight = fl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (FlashLedController.isFlashlightOn()) {
            flashlight.toggle.setChecked(true);
            flashlight.icon.setImageDrawable(flashlight.loadDrawable(R.drawable.torvevan_xtended_flashlight_on));
            flashlight.summary.setText(flashlight.getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
        } else {
            flashlight.toggle.setChecked(false);
            flashlight.icon.setImageDrawable(flashlight.loadDrawable(R.drawable.torvevan_xtended_flashlight_off));
            flashlight.summary.setText(flashlight.getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
        }
    }

}
