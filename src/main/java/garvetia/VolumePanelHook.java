/*
 * Acts on the panel preference: before the panel show method runs, value 0 skips it with a null
 * result; after it runs, value 2 expands the panel and resets its timeout unless music is playing.
 * The default 1 leaves the panel as the host shows it.
 */
package garvetia;

import android.content.Context;
import android.media.AudioManager;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

final class VolumePanelHook extends XC_MethodHook {

    public void afterHookedMethod(MethodHookParam param) {
        Context mContext = (Context) getObjectField(param.thisObject, "mContext");
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (getSettingsXposedPrefs().getInt("torvevan_settings_misc_volume_panel", 1) == 2 && !am.isMusicActive()) {
            callMethod(param.thisObject, "expand");
            callMethod(param.thisObject, "resetTimeout");
        }
    }

    public void beforeHookedMethod(MethodHookParam param) {
        if (getSettingsXposedPrefs().getInt("torvevan_settings_misc_volume_panel", 1) == 0) {
            param.setResult(null);
        }
    }
}
