/*
 * Reads the current flashlight state from FlashLedController and asks it for the opposite state.
 * It uses the context of the view captured by the hook, not the clicked view.
 */
package garvetia;

import android.view.View;
import android.view.View.OnClickListener;

import de.robv.android.xposed.XC_MethodHook.MethodHookParam;

class SoundToggleClickListener implements OnClickListener { // Toggles the flashlight from the quick settings tile

    final QuickTileHook hook;
    final MethodHookParam param;

    SoundToggleClickListener(QuickTileHook QuickTileHook, MethodHookParam methodHookParam) {
        this.hook = QuickTileHook;
        this.param = methodHookParam;
    }

    @Override
    public void onClick(View view) {
        if (FlashLedController.isFlashlightOn()) {
            FlashLedController.setFlashlight(((View) param.thisObject).getContext(), false);
        } else {
            FlashLedController.setFlashlight(((View) param.thisObject).getContext(), true);
        }
    }

}
