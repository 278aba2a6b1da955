/*
 * Runs after the hooked method. It takes the HTC preference passed as its second argument and
 * copies that checkbox into the Settings.Secure integer of the same name. The hooked object must
 * offer getActivity returning a Context, whose ContentResolver does the write. Keys outside the
 * seven listed cases fall through the switch and write nothing.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.htc.preference.HtcCheckBoxPreference;
import com.htc.preference.HtcPreference;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class PowerSavingSettingsHook extends XC_MethodHook {
	// Writes the state of the changed power saving checkbox into Settings.Secure

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // This is a reflective call: param.thisObject needs a no-arg getActivity, and a null
        // result would fail at getContentResolver.
        Context SettingsActivity = (Context) XposedHelpers.callMethod(param.thisObject, "getActivity");
        ContentResolver cr = SettingsActivity.getContentResolver();

        // For any listed key, args[1] must also be an HtcCheckBoxPreference, because each case
        // casts it before reading isChecked.
        switch (((HtcPreference) param.args[1]).getKey()) {
            case "power_saving_onscreen_animation":
                // Checked stores 1 and unchecked stores 0; for example, clearing the animation box
                // sets power_saving_onscreen_animation to 0.
                Settings.Secure.putInt(cr, "power_saving_onscreen_animation", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
            case "power_saving_screen_timeout":
                Settings.Secure.putInt(cr, "power_saving_screen_timeout", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
            case "power_saving_bluetooth":
                Settings.Secure.putInt(cr, "power_saving_bluetooth", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
            case "power_saving_wifi":
                Settings.Secure.putInt(cr, "power_saving_wifi", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
            case "power_saving_sync":
                Settings.Secure.putInt(cr, "power_saving_sync", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
            case "power_saving_gps":
                Settings.Secure.putInt(cr, "power_saving_gps", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
            case "power_saving_gsm":
                Settings.Secure.putInt(cr, "power_saving_gsm", ((HtcCheckBoxPreference) param.args[1]).isChecked() ? 1 : 0);
                break;
        }
    }
}
