/*
 * Click handler that flips power saver mode to the opposite of the switch's current state. It
 * first asks PowerManager to do this through reflection. If that fails for any reason, it writes
 * the system setting itself, updates the tile and broadcasts the change.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

class PowerSaverToggle implements View.OnClickListener {
    final PowerSaver saver;

    PowerSaverToggle(PowerSaver param) {
        saver = param;
    }

    public void onClick(View view) {
        // The new state is the inverse of the switch: a checked switch gives false and, on the
        // fallback path, writes 0.
        boolean state = !saver.toggle.isChecked();
        try {
            PowerManager powerManager = (PowerManager) saver.context.getSystemService(Context.POWER_SERVICE);
            powerManager.getClass().getMethod("setPowerSaveMode", boolean.class).invoke(powerManager, state);
        } catch (Throwable ex) {
            Settings.System.putInt(saver.context.getContentResolver(), "user_powersaver_enable", state ? 1 : 0);
            saver.updateState(state);
            Intent intent = new Intent();
            intent.setAction("com.htc.htcpowermanager.powersaver.ON_NOTIF_TOGGLE_CHANGED");
            intent.putExtra("toggle_state", state);
            saver.context.sendBroadcast(intent);
        }
    }
}
