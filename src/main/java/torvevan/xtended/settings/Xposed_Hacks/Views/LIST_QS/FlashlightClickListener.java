package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

import garvetia.FlashLedController;

class FlashlightClickListener implements View.OnClickListener {

    //This is the instance of Flashlight so that data can be accessed
    final Flashlight flashlight;

    FlashlightClickListener(Flashlight fl) {
        flashlight = fl;
    }

    @Override
    public void onClick(View view) {
        // Decides from the controller's live state rather than the toggle, so a stale UI does not
        // invert the result.
        if (FlashLedController.isFlashlightOn()) {
            FlashLedController.setFlashlight(flashlight.context, false);
        } else {
            FlashLedController.setFlashlight(flashlight.context, true);
        }
    }

}
