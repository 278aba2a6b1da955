/*
 * Before the phone application's onCreate runs, applies two call preferences: it writes the
 * in-call recording preference into a static flag on the recorder helper class, and it sets the
 * audio noise-suppression parameter.
 */
package garvetia;

import android.content.Context;
import android.media.AudioManager;
import android.view.ContextThemeWrapper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class PhoneGlobalsHook extends XC_MethodHook {

    /**
     * Provides the class loader used to find the recorder helper class.
     */
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    PhoneGlobalsHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        ContextThemeWrapper local = (ContextThemeWrapper) param.thisObject;
        if (local == null) return;
        boolean callRecording = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_call_recording", false);
        // Because this hook runs before onCreate, the static flag already holds the preference
        // value when the original method executes.
        XposedHelpers.setStaticBooleanField(XposedHelpers.findClass("com.android.phone.util.VoiceRecorderHelper", loadPackageParam.classLoader), "IS_INCALL_RECORDING_ENABLE", callRecording);
        AudioManager audioManager = (AudioManager) local.getSystemService(Context.AUDIO_SERVICE);
        // The parameter is written on every start in both branches, so turning the preference off
        // sets "off" rather than keeping an earlier "auto".
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_call_noise", false)) {
            audioManager.setParameters("noise_suppression=auto");
        } else {
            audioManager.setParameters("noise_suppression=off");
        }
    }
}
