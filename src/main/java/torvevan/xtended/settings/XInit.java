/*
 * Xposed entry point that spreads its hooks over three phases. initZygote runs once as the zygote
 * starts, storing the module path and installing framework-wide hooks and system-wide resource
 * replacements that every later process inherits. handleInitPackageResources runs as each
 * package's resources load and applies theme and per-package resource replacements.
 * handleLoadPackage runs as each package loads and dispatches on its name to the matching hook
 * classes. The system server arrives as package "android", which records its class loader and runs
 * initHooks; on API 23 and above several hooks move there from initZygote.
 */
package torvevan.xtended.settings;

import android.app.Application;
import android.content.Context;
import android.content.res.XModuleResources;
import android.content.res.XResources;
import android.os.Build;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.ThemeResourceLoader;

import garvetia.ThemeHooks;
import garvetia.GlobalActionsHooks;
import garvetia.QuickActions;
import garvetia.ListAnimationState;
import garvetia.BrowserMenuHooks;
import garvetia.HardwareKeyManager;
import garvetia.GestureActions;
import garvetia.GlowPadHooks;
import garvetia.QuickContactHooks;
import garvetia.DotMatrixHooks;
import garvetia.PowerSaverShortcuts;
import garvetia.LockscreenHooks;
import garvetia.MmsHooks;
import garvetia.MailHooks;
import garvetia.LockScreenHooks;
import garvetia.PowerSaverHooks;
import garvetia.LauncherHooks;
import garvetia.CdMountHooks;
import garvetia.WidgetViewRegistry;
import garvetia.CarouselCnModeHooker;
import garvetia.InputMethodHooker;
import garvetia.LockscreenHooks2;
import garvetia.FlashLedController;
import garvetia.MtpHook;
import garvetia.SystemHooks;
import garvetia.NfcScreenStateHooks;
import garvetia.NotificationPoster;
import garvetia.DialerFeatureHooks;
import garvetia.SettingsFeatureHooks;
import garvetia.StatusIconHelper;
import garvetia.SystemUiHooks;
import garvetia.SystemHooks2;

public class XInit implements IXposedHookInitPackageResources, IXposedHookLoadPackage, IXposedHookZygoteInit {
    /**
     * Assigned at the start of initZygote and null before; handleInitPackageResources relies on it
     * to open this module's resources.
     */
    public static String modulePath = null;
    /**
     * Class loader of the "android" package, assigned only just before initHooks runs there.
     */
    public static ClassLoader hostClassLoader = null;

    /**
     * Called only for the "android" package. Apart from GlowPadHooks, which only the zygote
     * installs, its API 23+ block mirrors initZygote's below-23 block, so each hook lands in one
     * place: on API 22 GlobalActionsHooks.installHooks runs at zygote start, on API 23 it runs
     * here. hookSafeMediaVolume follows the same split, covering API 17 to 22 in the zygote and 23
     * onward here.
     */
    private void initHooks() {
        SystemHooks2.hookAll();
        SystemHooks.hookFastDormancy();
        StatusIconHelper.hookImeSwitchNotification();
        FlashLedController.installHooks();
        GestureActions.hookThreeFingerGesture();
        if (Build.VERSION.SDK_INT <= 19)
            ListAnimationState.installPowerHooks();
        if (Build.VERSION.SDK_INT >= 23) {
            GlobalActionsHooks.installHooks();
            SystemHooks.hookRotation();
            QuickActions.hookWindowManagerInit();
            HardwareKeyManager.installHooks();
            SystemHooks.hookAudioServiceConstructors();
            SystemHooks.hookSafeMediaVolume();
            StatusIconHelper.hookEffectViewNotification();
        }
    }

    /**
     * Hooks Main.isModuleEnabled as loaded by the given package's class loader, handing it to
     * ResultTrueHook; it needs the module app's own lpparam to find Main.
     */
    final void hookModuleEnabled(XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("torvevan.xtended.settings.Main", lpparam.classLoader, "isModuleEnabled", new ResultTrueHook(this));
    }

    @Override
    public void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) {
        // Theme replacements run for every package, before the package-specific ones below.
        ThemeResourceLoader.applyThemesToPackage(resparam);
        if (resparam.packageName.equalsIgnoreCase("com.htc.launcher")) {
            LauncherHooks.replaceGridOptionArrays(resparam);
        }
        if (resparam.packageName.equalsIgnoreCase("com.htc.widget.weatherclock")) {
            WidgetViewRegistry.hookInitResources(resparam);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (resparam.packageName.equalsIgnoreCase("com.android.systemui")) {
                // enable_ticker is replaced only on API 21 and 22.
                if (Build.VERSION.SDK_INT < 23) {
                    resparam.res.setReplacement(resparam.packageName, "bool", "enable_ticker", true);
                }
                // enable user switcher on default keyguard
                resparam.res.setReplacement(resparam.packageName, "bool", "config_keyguardUserSwitcher", true);
            }
            if (resparam.packageName.equalsIgnoreCase("com.android.settings")) {
                // replace multi user icon
                XModuleResources modRes = XModuleResources.createInstance(XInit.modulePath, null);
                resparam.res.setReplacement(resparam.packageName, "drawable", "htc_icon_entry_multiuser", modRes.fwd(R.drawable.torvevan_settings_users));
            }
            if (resparam.packageName.equalsIgnoreCase("torvevan.xtended.settings")) {
                // On API 21+, the module's own base layout is hooked whenever this app's resources
                // load.
                resparam.res.hookLayout(R.layout.base, new ColourOverrideHook(this, resparam));
            }
        }
    }

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        if (lpparam.packageName.equalsIgnoreCase("torvevan.xtended.settings")) {
            // For the module's own app nothing is hooked directly; Application.attach(Context) is
            // hooked instead, so LoadPackageHook acts while the app's Application is being
            // attached.
            XposedHelpers.findAndHookMethod(Application.class, "attach", Context.class, new LoadPackageHook(this, lpparam));
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.systemui")) {
            // System UI first writes the settings prefs, then gets its base hooks; the volume
            // panel and lockscreen hooks are added only from API 21.
            SystemHooks2.writeSettingsPrefs();
            SystemUiHooks.hookSystemUi(lpparam);
            if (Build.VERSION.SDK_INT >= 21) {
                // These same two volume panel hooks are also installed with a null lpparam in
                // initZygote.
                SystemHooks.hookVolumePanel(lpparam);
                SystemHooks.hookVolumePanelSound(lpparam);
                LockscreenHooks2.installHooks(lpparam);
            }
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.launcher")) {
            XposedHelpers.findAndHookMethod(Application.class, "attach", Context.class, new ThemeHook(this, lpparam));
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.browser")
                || lpparam.packageName.equalsIgnoreCase("com.htc.sense.browser")) {
            BrowserMenuHooks.install(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.nfc")) {
            NfcScreenStateHooks.installHooks(lpparam);
        }
        // Three lockscreen-related packages share the same LockscreenHooks setup.
        if (lpparam.packageName.equalsIgnoreCase("com.htc.lockscreen")) {
            LockscreenHooks.installHooks(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.idlescreen.base")) {
            LockscreenHooks.installHooks(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.idlescreen.widget")) {
            LockscreenHooks.installHooks(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.widget.notification")) {
            LockScreenHooks.handleLoadPackage(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.keyguard")) {
            LockscreenHooks2.installHooks(lpparam);
        }
        // The contacts package matches this check and the next one, so it gets the quick contact
        // hook plus the three DialerFeatureHooks calls.
        if (lpparam.packageName.equalsIgnoreCase("com.htc.contacts")) {
            QuickContactHooks.hookQuickContact(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.phone")) {
            DialerFeatureHooks.hookAll(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.htcdialer")
                || lpparam.packageName.equalsIgnoreCase("com.htc.contacts")) {
            DialerFeatureHooks.hookPhotoViewConfig(lpparam);
            DialerFeatureHooks.hookContactsChinaSense(lpparam);
            DialerFeatureHooks.hookDialerChinaSense(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.htcpowermanager")) {
            PowerSaverHooks.hookPowerSaver(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.dotmatrix")) {
            DotMatrixHooks.hookAll(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.widget.weatherclock")) {
            WidgetViewRegistry.hookLoadPackage(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.settings")) {
            SettingsFeatureHooks.hookAll(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.providers.media")) {
            MtpHook.onLoadPackage(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.sense.mms")) {
            MmsHooks.hookAll(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.android.mail")) {
            MailHooks.hookAll(lpparam);
        }

        if (lpparam.packageName.equalsIgnoreCase("com.htc.Weather")) {
            CarouselCnModeHooker.install(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.nero.android.htc.sync")) {
            CdMountHooks.install(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.musicenhancer")) {
            SettingsFeatureHooks.hookMusicChannel(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.htc.powersavinglauncher")) {
            PowerSaverShortcuts.installHooks(lpparam);
        }
        if (lpparam.packageName.equalsIgnoreCase("com.android.providers.settings")) {
            SystemHooks2.hookSettingsMutation(lpparam);
        }


        // These two run for every package, whatever its name, after the package-specific hooks.
        InputMethodHooker.install(lpparam);
        ThemeHooks.hookHtcPackages(lpparam);
        // The system server loads as "android"; hostClassLoader is set before initHooks so code it
        // calls finds the loader in place.
        if (lpparam.packageName.equalsIgnoreCase("android")) {
            hostClassLoader = lpparam.classLoader;
            initHooks();
        }
    }

    @Override
    public void initZygote(StartupParam startupParam) {
        // Stored first, since later resource work reads it.
        modulePath = startupParam.modulePath;
        ThemeResourceLoader.applyStoredThemes();
        SystemHooks2.hookOverscrollEdge();
        SystemHooks2.hookScrollingCache();
        SystemHooks2.hookAdminActive();
        SystemHooks2.hookResumeLogger();
        ThemeHooks.hookFrameworkThemes();
        if (Build.VERSION.SDK_INT >= 21) {
            // hookMaxUsers and hookDynamicNavBar apply from API 21 only.
            SystemHooks2.hookMaxUsers();
            SystemHooks2.hookDynamicNavBar();
        }
        // API 17 to 22 here; API 23 and above get this hook in initHooks instead.
        if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 23) {
            SystemHooks.hookSafeMediaVolume();
        }
        ListAnimationState.hookLoadAnimation();
        SystemHooks.hookCountryCode();
        SystemHooks.hookToastShow();
        NotificationPoster.hookNotificationManager();
        StatusIconHelper.hookStatusBarIcons();
        LockscreenHooks2.installDefaultHooks();
        // Below API 23 these run in the zygote; from 23 all of them except the glow pad hook move
        // to initHooks in the system server.
        if (Build.VERSION.SDK_INT < 23) {
            SystemHooks.hookAudioServiceConstructors();
            GlowPadHooks.hookGlowPad();
            GlobalActionsHooks.installHooks();
            SystemHooks.hookRotation();
            QuickActions.hookWindowManagerInit();
            HardwareKeyManager.installHooks();
            StatusIconHelper.hookEffectViewNotification();
        }

        // A null lpparam installs the volume panel hooks framework-wide; System UI gets them again
        // with its own lpparam on API 21+.
        SystemHooks.hookVolumePanelSound(null);
        SystemHooks.hookVolumePanel(null);
        ListAnimationState.initListHooks();

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 three framework config values are replaced in every process: the doze
            // component string and two booleans set to true.
            XResources.setSystemWideReplacement("android", "string", "config_dozeComponent", "com.android.systemui/com.android.systemui.doze.DozeService");
            XResources.setSystemWideReplacement("android", "bool", "config_dozeAfterScreenOff", true);
            XResources.setSystemWideReplacement("android", "bool", "config_powerDecoupleInteractiveModeFromDisplay", true);
        }
    }
}
