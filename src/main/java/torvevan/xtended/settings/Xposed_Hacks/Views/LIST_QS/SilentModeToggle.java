/*
 * Click handler that sets the ringer mode from the switch state. It prefers the hidden
 * setRingerModeInternal method through reflection and falls back to the public setRingerMode on
 * any failure.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

class SilentModeToggle implements View.OnClickListener {
    final SilentMode silentMode;

    SilentModeToggle(SilentMode param) {
        silentMode = param;
    }

    @Override
    public void onClick(View view) {
        // AudioManager ringer modes: 2 is normal and 0 is silent, so an unchecked switch selects
        // silent.
        int mode = silentMode.toggle.isChecked() ? 2 : 0;

        if (!silentMode.toggle.isChecked())
            Log.d("SilentMode", "Enabling silent mode");

        try {
            Method method = silentMode.audioManager.getClass().getMethod("setRingerModeInternal", new Class[]{int.class});
            method.invoke(silentMode.audioManager, mode);
        } catch (Throwable e) {
            // Reached when the method is missing on this platform or the reflective call throws.
            silentMode.audioManager.setRingerMode(mode);
        }
    }
}
