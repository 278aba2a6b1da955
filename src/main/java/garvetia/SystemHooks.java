/*
 * Installs hooks in system services and SystemUI for fast dormancy, the volume panel, toasts, safe
 * media volume, the Wi-Fi country code, rotation and audio service construction, plus a routine
 * that rewrites volume step counts. Each installer builds one hook object and tries each known
 * class name for its target in a separate try, so whatever exists on the running platform is
 * hooked and the rest is skipped. hookToastShow is the exception, letting its failure propagate.
 * applyVolumeSteps works on the instance in audioService, which must be set before it does
 * anything.
 */
package garvetia;

import android.media.session.MediaController;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.util.Arrays;

import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getBooleanField;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static de.robv.android.xposed.XposedHelpers.getStaticObjectField;
import static de.robv.android.xposed.XposedHelpers.setObjectField;
import static de.robv.android.xposed.XposedHelpers.setStaticObjectField;
import static torvevan.xtended.settings.Main_Tools.AppUtils.parseIntArray;
import static torvevan.xtended.settings.Prefs.getSettingsXposedPrefs;

public class SystemHooks {

    /**
     * Set outside this class; applyVolumeSteps reads and rewrites this instance.
     */
    public static Object audioService;

    /**
     * The only installer here that logs a missing target.
     */
    public static void hookFastDormancy() {
        XC_MethodHook fastDormancyHook = new FastDormancyHook();
        try {
            findAndHookMethod("com.android.server.connectivity.Tethering", XInit.hostClassLoader, "IsSupportFastDormancy", fastDormancyHook);
        } catch (Throwable ignored) {
            XposedBridge.log("XS - Fast Dormancy not Found");
        }
    }

    /**
     * The SystemUI panel is found through the package's class loader with a three-argument method;
     * the alternative panel class comes from the host loader with two arguments, and both share
     * one VolumePanelHook.
     */
    public static void hookVolumePanel(LoadPackageParam lpparam) {
        XC_MethodHook volumePanelHook = new VolumePanelHook();
        try {
            findAndHookMethod("com.android.systemui.volume.VolumePanel", lpparam.classLoader, "onShowVolumeChanged", int.class, int.class, MediaController.class, volumePanelHook);
        } catch (Throwable ignored) {
        }
        try {
            findAndHookMethod("com.htc.view.VolumePanel", XInit.hostClassLoader, "onShowVolumeChanged", int.class, int.class, volumePanelHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Hooks Toast.show for every toast in the process; no try here, so a failure reaches the
     * caller.
     */
    public static void hookToastShow() {
        XC_MethodHook toastShowHook = new ToastIconHook();
        findAndHookMethod(Toast.class, "show", toastShowHook);
    }

    /**
     * Hooks internalPlaySound on both panel classes with one shared VolumeStepsHook.
     */
    public static void hookVolumePanelSound(LoadPackageParam lpparam) {
        XC_MethodHook volumeProgressHook = new VolumeStepsHook();
        try {
            findAndHookMethod("com.android.systemui.volume.VolumePanel", lpparam.classLoader, "internalPlaySound", int.class, int.class, boolean.class, volumeProgressHook);
        } catch (Throwable ignored) {
        }
        try {
            Class<?> volumePanelHtc = findClass("com.htc.view.VolumePanel", XInit.hostClassLoader);
            findAndHookMethod(volumePanelHtc, "internalPlaySound", int.class, int.class, boolean.class, volumeProgressHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The checkSafeMediaVolume hook is tried on both AudioService class names.
     */
    public static void hookSafeMediaVolume() {
        XC_MethodHook volumeWarningHook = new VolumeWarningHook();
        try {
            Class<?> audioServiceSamsung = findClass("com.android.server.audio.AudioService", XInit.hostClassLoader);
            findAndHookMethod(audioServiceSamsung, "checkSafeMediaVolume", int.class, int.class, int.class, volumeWarningHook);
        } catch (Throwable ignored) {
        }
        try {
            Class<?> audioService = findClass("android.media.AudioService", XInit.hostClassLoader);
            findAndHookMethod(audioService, "checkSafeMediaVolume", int.class, int.class, int.class, volumeWarningHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Covers both the public WifiManager method and the internal state machine's method of the
     * same signature.
     */
    public static void hookCountryCode() {
        XC_MethodHook setCountryCodeHook = new WifiCountryHook();
        try {
            findAndHookMethod(WifiManager.class, "setCountryCode", String.class, boolean.class, setCountryCodeHook);
        } catch (Throwable ignored) {
        }
        try {
            Class<?> classWifiStateMachine = findClass("android.net.wifi.WifiStateMachine", XInit.hostClassLoader);
            findAndHookMethod(classWifiStateMachine, "setCountryCode", String.class, boolean.class, setCountryCodeHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * PhoneWindowManager moved between packages, so both names are tried.
     */
    public static void hookRotation() {
        XC_MethodHook rotationHook = new AutoRotationHook();
        try {
            findAndHookMethod("com.android.internal.policy.impl.PhoneWindowManager", XInit.hostClassLoader, "rotationForOrientationLw", int.class, int.class, rotationHook);
        } catch (Throwable ignored) {
        }
        try {
            findAndHookMethod("com.android.server.policy.PhoneWindowManager", XInit.hostClassLoader, "rotationForOrientationLw", int.class, int.class, rotationHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Hooks all constructors under both AudioService class names.
     */
    public static void hookAudioServiceConstructors() {
        XC_MethodHook audioServiceConstructorsHook = new AudioServiceHook();
        try {
            Class<?> audioServiceSamsung = findClass("com.android.server.audio.AudioService", XInit.hostClassLoader);
            XposedBridge.hookAllConstructors(audioServiceSamsung, audioServiceConstructorsHook);
        } catch (Throwable ignored) {
        }
        try {
            Class<?> audioService = findClass("android.media.AudioService", XInit.hostClassLoader);
            XposedBridge.hookAllConstructors(audioService, audioServiceConstructorsHook);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Replaces the audio service's per-stream maximum volume table with the steps preference and
     * rebuilds the audio thread and stream states, only when the service is ready and the table
     * actually changes.
     */
    static void applyVolumeSteps() {
        int[] ourSteps = null;
        try {
            // Tries the table as a static field, then as an instance field; if both reads succeed,
            // the instance value is kept.
            ourSteps = (int[]) getStaticObjectField(audioService.getClass(), "MAX_STREAM_VOLUME");
        } catch (Throwable ignored) {
        }
        try {
            ourSteps = (int[]) getObjectField(audioService, "MAX_STREAM_VOLUME");
        } catch (Throwable ignored) {
        }

        boolean systemReady = false;
        try {
            // Either readiness flag may exist; when both do, mBootCompleted decides.
            systemReady = getBooleanField(audioService, "mSystemReady");
        } catch (Throwable ignored) {
        }
        try {
            systemReady = getBooleanField(audioService, "mBootCompleted");
        } catch (Throwable ignored) {
        }
        // No table or a service not yet ready means no change.
        if (!systemReady || ourSteps == null) return;

        String userSteps = getSettingsXposedPrefs().getString("torvevan_settings_misc_volume_steps", "");
        // An empty preference, the default, keeps the host's table.
        if (userSteps.isEmpty()) return;

        int[] newSteps = parseIntArray(userSteps);
        // Exactly 11 entries are required; for example "15,15" parses to 2 entries and is replaced
        // by the fixed list below.
        if (newSteps.length != 11) {
            Log.e("SampleDev: Volume Steps", "Array wrong. Using Stock Values");
            newSteps = parseIntArray("5,7,7,15,7,7,15,7,15,15,15");
        }
        // Element-wise comparison, so an unchanged setting does not recreate the audio thread.
        if (!Arrays.equals(ourSteps, newSteps)) {
            try {
                setStaticObjectField(audioService.getClass(), "MAX_STREAM_VOLUME", newSteps);
            } catch (Throwable ignored) {
            }
            try {
                setObjectField(audioService, "MAX_STREAM_VOLUME", newSteps);
            } catch (Throwable ignored) {
            }
            // Both calls run only after the new table is written, in this order.
            callMethod(audioService, "createAudioSystemThread");
            callMethod(audioService, "createStreamStates");
            Log.d("SampleDev: Volume Steps", "Updated Volume Step settings");
        }
    }

}
