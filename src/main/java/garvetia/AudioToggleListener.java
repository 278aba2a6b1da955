/*
 * Click listener that toggles the flashlight: it asks FlashLedController whether the light is on
 * and sets the opposite state, using the context of the view held in the hook parameter.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

class AudioToggleListener implements View.OnClickListener {
    final QuickSettingsHook2 outer;
    final XC_MethodHook.MethodHookParam hookParam;

    AudioToggleListener(QuickSettingsHook2 outer, XC_MethodHook.MethodHookParam hookParam) {
        this.outer = outer;
        this.hookParam = hookParam;
    }

    @Override
    public void onClick(View view) {
        if (FlashLedController.isFlashlightOn()) {
            FlashLedController.setFlashlight(((View) hookParam.thisObject).getContext(), false);
        } else {
            FlashLedController.setFlashlight(((View) hookParam.thisObject).getContext(), true);
        }
    }
}
