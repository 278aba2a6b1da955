/*
 * Registers hooks on the phone, dialer and contacts packages that apply this module's call-screen,
 * network-mode and regional-feature preferences. hookAll installs five groups of hooks, while
 * hookDialerChinaSense, hookContactsChinaSense and hookPhotoViewConfig are public and installed
 * separately. Registrations wrapped in try blocks fail silently when the target class or method is
 * absent. The others let the lookup error reach the caller.
 */
package garvetia;

import android.content.res.Configuration;
import android.graphics.Canvas;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class DialerFeatureHooks {

    /**
     * An unwrapped lookup failure ends this sequence; for example, if the photo image view class
     * is missing, hookPhotoMask throws and none of the later groups are hooked.
     */
    public static void hookAll(XC_LoadPackage.LoadPackageParam lpparam) {
        hookPhotoMask(lpparam);
        hookPhoneGlobals(lpparam);
        hookInCallScreen(lpparam);
        hookNetworkMode(lpparam);
        hookMastheadChinaSense(lpparam);
    }

    public static void hookDialerChinaSense(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> FeatureUtil = XposedHelpers.findClass("com.htc.htcdialer.util.FeatureUtil", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(FeatureUtil, "isChinaSense", new DialerChinaHook());
        } catch (Throwable t) {
        }
    }

    public static void hookContactsChinaSense(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> FeatureUtil = XposedHelpers.findClass("com.htc.contacts.util.FeatureUtil", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(FeatureUtil, "isChinaSense", new ContactsChinaHook());
        } catch (Throwable t) {
        }
    }

    /**
     * Follows the same pattern as the dialer and contacts hooks, but on the masthead class, with
     * the combined check that accepts either keyword.
     */
    private static void hookMastheadChinaSense(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> FeatureUtil = XposedHelpers.findClass("com.htc.lib1.masthead.view.AccCustomization", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(FeatureUtil, "isSupportChinaSense", new AccChinaSenseHook());
        } catch (Throwable t) {
        }
    }

    public static void hookPhotoViewConfig(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> ContactDetailPhotoView = XposedHelpers.findClass("com.htc.htcdialer.widget.ContactDetailPhotoView", lpparam.classLoader);
        // One hook instance serves both the configuration change and the layout pass
        XC_MethodHook photoViewHook = new ContactPhotoViewHook();
        XposedHelpers.findAndHookMethod(ContactDetailPhotoView, "onConfigurationChanged", Configuration.class, photoViewHook);
        XposedHelpers.findAndHookMethod(ContactDetailPhotoView, "onLayout", boolean.class, int.class, int.class, int.class, int.class, photoViewHook);
    }

    /**
     * Both hooks run after their target methods: one inserts a 2G entry into the list, and the
     * other keeps the summary in step when that entry is selected.
     */
    private static void hookNetworkMode(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.phone.preferrednetworkmode.GsmUmtsPNM", lpparam.classLoader, "initEntries", new NetworkModeEntriesHook());
        XposedHelpers.findAndHookMethod("com.android.phone.preferrednetworkmode.GsmUmtsPNM", lpparam.classLoader, "UpdatePreferredGsmUmtsNetworkModeSummary", int.class, new NetworkModeSummaryHook());
    }

    private static void hookPhoneGlobals(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.phone.PhoneGlobals", lpparam.classLoader, "onCreate", new PhoneGlobalsHook(lpparam));
    }

    /**
     * This before-draw hook and the frame-height hook in hookInCallScreen are both attached to the
     * same draw method, so each draw sets the mask alpha and also resizes the photo's parent.
     */
    private static void hookPhotoMask(XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> PhotoImageView = XposedHelpers.findClass("com.android.phone.widget.PhotoImageView", lpparam.classLoader);
        XC_MethodHook photoMaskHook = new PhotoMaskHook();
        XposedHelpers.findAndHookMethod(PhotoImageView, "draw", Canvas.class, photoMaskHook);
    }

    private static void hookInCallScreen(XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> PhotoImageView = XposedHelpers.findClass("com.android.phone.widget.PhotoImageView", lpparam.classLoader);
        XC_MethodHook photoFrameHeightHook = new PhotoFrameHeightHook(lpparam);
        XposedHelpers.findAndHookMethod(PhotoImageView, "draw", Canvas.class, photoFrameHeightHook);

        Class<?> inCallScreen = XposedHelpers.findClass("com.android.phone.InCallScreen", lpparam.classLoader);
        XC_MethodHook callCardLayoutHook = new CallCardLayoutHook(lpparam);
        // One hook instance covers both the screen set-up and each dialing-screen update, so the
        // card styling is applied again whenever the dialing screen refreshes.
        XposedHelpers.findAndHookMethod(inCallScreen, "initInCallScreen", callCardLayoutHook);
        XposedHelpers.findAndHookMethod(inCallScreen, "updateDialingScreen", callCardLayoutHook);
    }
}
