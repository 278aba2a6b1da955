/*
 * Click handler that sets the ringer mode from the switch state. It prefers the hidden
 * setRingerModeInternal method through reflection and falls back to the public setRingerMode on
 * any failure.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

class VibrationModeToggle implements View.OnClickListener {
    final VibrationMode vibrationMode;

    VibrationModeToggle(VibrationMode param) {
        vibrationMode = param;
    }

    @Override
    public void onClick(View view) {
        // AudioManager ringer modes: 2 is normal and 1 is vibrate, so an unchecked switch selects
        // vibrate.
        int mode = vibrationMode.toggle.isChecked() ? 2 : 1;

        if (!vibrationMode.toggle.isChecked())
            Log.d("VibrationMode", "Enabling vibration mode");

        try {
            Method method = vibrationMode.audioManager.getClass().getMethod("setRingerModeInternal", new Class[]{int.class});
            method.invoke(vibrationMode.audioManager, mode);
        } catch (Throwable e) {
            // Reached when the method is missing on this platform or the reflective call throws.
            vibrationMode.audioManager.setRingerMode(mode);
        }
    }
}
