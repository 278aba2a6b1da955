/*
 * Installs Xposed hooks into the launcher package and applies user preferences to its home screen,
 * app drawer, hotseat and folders. hookAll is the code-phase entry point and calls every installer
 * in a fixed order, while replaceGridOptionArrays runs in the resource phase and swaps the
 * grid-size labels. Static fields such as launcherInstance, launcherClassLoader and gridOption are
 * shared with the hook classes and the apply helpers, so those helpers can only run once
 * launcherInstance and launcherClassLoader have been assigned. Most lookups sit in their own try
 * block, so a class or signature absent from the running launcher skips just that hook; lookups
 * outside any try throw out of hookAll.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.HashMap;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;

public class LauncherHooks {

    /**
     * The launcher activity object; applyAppsBackground, applyAllAppsDrawerTheme and
     * applyNavbarImage read its m_allAppsController and m_hotseat fields, and applyRotationSetting
     * calls setRequestedOrientation on it, so all of them depend on it being non-null.
     */
    static Object launcherInstance;

    /**
     * Used by applyRotationSetting to resolve SettingUtil, because the apply helpers receive no
     * LoadPackageParam of their own.
     */
    static ClassLoader launcherClassLoader;

    static XC_MethodHook.Unhook gridUnhook = null;

    /**
     * Index into the five labels written by replaceGridOptionArrays (0 = 3 x 4, 1 = 4 x 5, 2 = 5 x
     * 5, 3 = 4 x 6, 4 = 5 x 6); GridSizeHook turns it into cell counts with that same mapping, and
     * the starting value 1 means 4 x 5.
     */
    static int gridOption = 1;

    /**
     * Replaces both the apps_grid_options and the apps_grid_option array with the same five
     * labels, so whichever of the two names the launcher declares shows them. The label order has
     * to stay in step with the index mapping in GridSizeHook, or the chosen label and the applied
     * grid would disagree.
     */
    public static void replaceGridOptionArrays(XC_InitPackageResources.InitPackageResourcesParam resparam) {
        try {
            int resId = resparam.res.getIdentifier("apps_grid_options", "array", resparam.packageName);
            String[] desc1 = {
                    "3 x 4",
                    "4 x 5",
                    "5 x 5",
                    "4 x 6",
                    "5 x 6"
            };
            resparam.res.setReplacement(resId, desc1);
        } catch (Throwable t) {
        }
        try {
            int resId = resparam.res.getIdentifier("apps_grid_option", "array", resparam.packageName);
            String[] desc2 = {
                    "3 x 4",
                    "4 x 5",
                    "5 x 5",
                    "4 x 6",
                    "5 x 6"
            };
            resparam.res.setReplacement(resId, desc2);
        } catch (Throwable t) {
        }
    }

    /**
     * Installers run in this order, and several of them (hookLauncherCreate, hookUnlockAnimation,
     * hookKeyDown, hookHotseatOrientation, hookFolderAnimation, hookWorkspacePaging,
     * hookHotseatReset and parts of others) do lookups outside any try. A missing class or method
     * in one of those throws out of hookAll and skips every installer after it; for example, a
     * failure in hookLauncherCreate leaves orientation, unlock and all later hooks uninstalled.
     */
    public static void hookAll(final XC_LoadPackage.LoadPackageParam lpparam) {
        hookAllAppsManager(lpparam);
        hookLauncherCreate(lpparam);
        hookOrientation(lpparam);
        hookUnlockAnimation(lpparam);
        hookKeyDown(lpparam);
        hookHotseatOrientation(lpparam);
        hookAddToHome(lpparam);
        hookBubbleText(lpparam);
        hookFolderAnimation(lpparam);
        hookHotseatAndIconCache(lpparam);
        hookFolderPaging(lpparam);
        hookFolderMultiPage(lpparam);
        hookWorkspacePaging(lpparam);
        hookPagesManager(lpparam);
        hookAccCustomization(lpparam);
        hookLauncherMenu(lpparam);
        hookHotseatReset(lpparam);
    }

    /**
     * The whole group shares one try, so the first missing class or method aborts the remaining
     * hooks in this group. Unlike most other groups, the error is written to the Xposed log rather
     * than swallowed.
     */
    private static void hookAllAppsManager(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> AADM = XposedHelpers.findClass("com.htc.launcher.pageview.AllAppsDataManager", lpparam.classLoader);
            // GridSizeHook reads args[0] of setupGrid as the Context, both for the landscape check
            // and for the display metrics.
            XposedHelpers.findAndHookMethod(AADM, "setupGrid", Context.class, new GridSizeHook(lpparam));

            Class<?> AADF = XposedHelpers.findClass("com.htc.launcher.pageview.AllAppsDialogFragment", lpparam.classLoader);
            Class<?> OCL = XposedHelpers.findClass("com.htc.launcher.pageview.AllAppsDialogFragment.OnOptionClickListener", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(AADF, "setOnClickSortListener", OCL, new ActionListenerRegisterHook());

            Class<?> AAOM = XposedHelpers.findClass("com.htc.launcher.pageview.AllAppsOptionsManager", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(AAOM, "saveGridSize", new GridSizePrefsWriteHook());

            XposedHelpers.findAndHookMethod(AAOM, "loadGridSize", new GridSizeOverrideHook());

            // newInstance is matched by its exact six primitive parameter types; any other
            // signature makes this lookup throw and skips the hooks after it in this group.
            XposedHelpers.findAndHookMethod(AADF, "newInstance",
                    int.class, int.class, int.class, boolean.class, boolean.class, boolean.class,
                    new GridSizeArgHook()
            );

            Class<?> AAPV_EditLayoutHelper = XposedHelpers.findClass("com.htc.launcher.pageview.AllAppsPagedView.EditLayoutHelper", lpparam.classLoader);
            // hookAllConstructors attaches ScaleArgsHook to every constructor of the helper class,
            // whatever its parameter list.
            XposedBridge.hookAllConstructors(AAPV_EditLayoutHelper, new ScaleArgsHook());

            XposedHelpers.findAndHookMethod(AADM, "bindView",
                    View.class, Context.class, int.class, new TextShrinkHook()
            );

        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }

    private static void hookHotseatAndIconCache(final XC_LoadPackage.LoadPackageParam lpparam) {
        // One IconBitmapHook instance serves both cacheLocked overloads. Each overload is tried on
        // its own, so whichever of them the running launcher declares gets hooked: the ResolveInfo
        // form, or the form taking LauncherActivityInfoCompat and UserHandleCompat.
        final IconBitmapHook iconBmpHook = new IconBitmapHook(lpparam);
        try {
            Class<?> IC = XposedHelpers.findClass("com.htc.launcher.IconCache", lpparam.classLoader);
            Class<?> CN = ComponentName.class;
            Class<?> HM = HashMap.class;
            Class<?> RI = ResolveInfo.class;
            XposedHelpers.findAndHookMethod(IC, "cacheLocked", CN, RI, HM, iconBmpHook);
        } catch (Throwable t) {
        }
        try {
            Class<?> IC = XposedHelpers.findClass("com.htc.launcher.IconCache", lpparam.classLoader);
            Class<?> CN = ComponentName.class;
            Class<?> HM = HashMap.class;
            Class<?> LI = XposedHelpers.findClass("com.htc.launcher.compat.LauncherActivityInfoCompat", lpparam.classLoader);
            Class<?> CU = XposedHelpers.findClass("com.htc.launcher.compat.UserHandleCompat", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(IC, "cacheLocked", CN, LI, HM, CU, iconBmpHook);
        } catch (Throwable t) {
        }
        try {
            Class<?> HS = XposedHelpers.findClass("com.htc.launcher.hotseat.Hotseat", lpparam.classLoader);
            // Two independent callbacks are registered on the same initToggleButton, and both run
            // on each call; because they share one try, a failed first registration also skips the
            // second.
            XposedHelpers.findAndHookMethod(HS, "initToggleButton", new ToggleButtonIconHook(lpparam));
            XposedHelpers.findAndHookMethod(HS, "initToggleButton", new AllAppsLongClickHook());
        } catch (Throwable t) {
        }
        try {
            Class<?> HS = XposedHelpers.findClass("com.htc.launcher.hotseat.Hotseat", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HS, "setToggleButton", new ToggleButtonDrawableHook());
        } catch (Throwable t) {
        }
        try {
            // The '$' form is the binary name of a nested class, which is what findClass resolves.
            Class<?> TS = XposedHelpers.findClass("com.htc.launcher.hotseat.Hotseat$ToggleStyle", lpparam.classLoader);
            Class<?> HS = XposedHelpers.findClass("com.htc.launcher.hotseat.Hotseat", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(HS, "setToggleStyle", TS, new AllAppsButtonLabelHook(lpparam));
        } catch (Throwable t) {
        }
    }

    private static void hookWorkspacePaging(final XC_LoadPackage.LoadPackageParam lpparam) {
        // No try here: a missing Workspace class or method throws out to hookAll.
        Class<?> WS = XposedHelpers.findClass("com.htc.launcher.Workspace", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(WS, "onPageEndMoving",
                new HotseatHideBeforeHook()
        );

        XposedHelpers.findAndHookMethod(WS, "onStopOnFeedPage", int.class,
                new HotseatHideAfterHook()
        );
    }

    private static void hookAccCustomization(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> ACU = XposedHelpers.findClass("com.htc.launcher.util.AccCustomizationUtil", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(ACU, "isChinaSense",
                    new FeedPageEnabledHook()
            );
        } catch (Throwable t) {
        }
    }

    /**
     * Each options-menu callback is resolved in its own try, so a missing one does not prevent the
     * other two from being hooked.
     */
    private static void hookLauncherMenu(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
            Class<?> ME = Menu.class;
            XposedHelpers.findAndHookMethod(LA, "onPrepareOptionsMenu",
                    ME, new OptionsMenuClearHook()
            );
        } catch (Throwable t) {
        }
        try {
            Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
            Class<?> MI = MenuItem.class;
            XposedHelpers.findAndHookMethod(LA, "onOptionsItemSelected",
                    MI, new ReturnFalseHook()
            );
        } catch (Throwable t) {
        }
        try {
            Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
            Class<?> ME = Menu.class;
            XposedHelpers.findAndHookMethod(LA, "onCreateOptionsMenu",
                    ME, new ContextMenuClearHook()
            );
        } catch (Throwable t) {
        }
    }

    private static void hookFolderAnimation(final XC_LoadPackage.LoadPackageParam lpparam) {
        // No try: a missing Folder, callback interface or animateOpen signature stops hookAll
        // here.
        Class<?> FO = XposedHelpers.findClass("com.htc.launcher.folder.Folder", lpparam.classLoader);
        Class<?> IA = XposedHelpers.findClass("com.htc.launcher.folder.IFolderAnimationCallBack", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(FO, "animateOpen", IA,
                new FolderOpenColourHook()
        );

        Class<?> AC = XposedHelpers.findClass("com.htc.launcher.folder.FolderIcon$FolderRingAnimator", lpparam.classLoader);
        // Every FolderRingAnimator constructor gets FolderTransparencyHook, regardless of its
        // parameters.
        XposedBridge.hookAllConstructors(AC, new FolderTransparencyHook());
    }

    private static void hookFolderPaging(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> F = XposedHelpers.findClass("com.htc.launcher.folder.Folder", lpparam.classLoader);
        // The no-argument isFull is hooked outside any try and must exist. The FolderInfo and
        // FolderInfo plus Context overloads are optional, tried separately, and share one
        // MaxFolderFalseAfterHook instance.
        XposedHelpers.findAndHookMethod(F, "isFull",
                new MaxFolderFalseHook()
        );
        final MaxFolderFalseAfterHook maxFolderFalseHook = new MaxFolderFalseAfterHook();
        try {
            Class<?> FI = XposedHelpers.findClass("com.htc.launcher.folder.FolderInfo", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(F, "isFull", FI,
                    maxFolderFalseHook
            );
        } catch (Throwable t) {
        }
        try {
            Class<?> FI = XposedHelpers.findClass("com.htc.launcher.folder.FolderInfo", lpparam.classLoader);
            Class<?> CO = Context.class;
            XposedHelpers.findAndHookMethod(F, "isFull", FI, CO,
                    maxFolderFalseHook
            );
        } catch (Throwable t) {
        }
        try {
            XposedHelpers.findAndHookMethod(F, "setMultiplePage", boolean.class,
                    new MaxFolderPassThroughHook()
            );
        } catch (Throwable t) {
        }
        // Like the no-argument isFull, this hook and the Folder constructor hooks below are
        // required and throw if absent.
        final Class<?> CADM = XposedHelpers.findClass("com.htc.launcher.pageview.CheckedAppsDataManager", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(CADM, "setMaxCheckedAmount", int.class,
                new FolderMaxCountHook()
        );

        Class<?> FO = XposedHelpers.findClass("com.htc.launcher.folder.Folder", lpparam.classLoader);
        XposedBridge.hookAllConstructors(FO, new FolderMultiPageHook(lpparam));
        try {
            Class<?> DS = XposedHelpers.findClass("com.htc.launcher.DragSource", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(FO, "onDragStart", DS, Object.class, int.class,
                    new FolderDragEditModeHook()
            );
        } catch (Throwable t) {
        }
        try {
            Class<?> FI = XposedHelpers.findClass("com.htc.launcher.folder.FolderInfo", lpparam.classLoader);
            Class<?> CO = Context.class;
            // getFolderMaxPages is hooked only in the two-argument FolderInfo plus Context form;
            // any other form is skipped silently.
            XposedHelpers.findAndHookMethod(FO, "getFolderMaxPages", FI, CO,
                    new FolderMaxPagesHook(lpparam)
            );
        } catch (Throwable t) {
        }
    }

    private static void hookKeyDown(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(LA, "onKeyDown", int.class, KeyEvent.class,
                new MenuPopupHook()
        );
    }

    /**
     * All four hooks share one try, so if WorkspaceConfiguration is absent, the PagesManager hooks
     * installed before it stay in place while the rest are skipped.
     */
    private static void hookPagesManager(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> PM = XposedHelpers.findClass("com.htc.launcher.model.PagesManager", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(PM, "getMaxPageCount",
                    new ReturnSevenHook()
            );
            XposedBridge.hookAllConstructors(PM, new PageCountSixHook());
            Class<?> WC = XposedHelpers.findClass("com.htc.launcher.model.WorkspaceConfiguration", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(WC, "getMaxPageCount",
                    new ReturnSevenAltHook()
            );
            XposedBridge.hookAllConstructors(WC, new PageCountSixStaticHook());
        } catch (Throwable t) {
        }
    }

    private static void hookHotseatReset(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> HS = XposedHelpers.findClass("com.htc.launcher.hotseat.Hotseat", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(HS, "resetLayout",
                new ClearResultIfFlaggedHook()
        );
    }

    /**
     * The two-argument and one-argument forms of showAddToHome are tried separately, each with its
     * own hook instance, so either launcher signature is covered. The onLongClick hook after them
     * has no try and must succeed.
     */
    private static void hookAddToHome(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(LA, "showAddToHome",
                    boolean.class, boolean.class,
                    new ClearResultIfFlaggedAltHook()
            );
        } catch (Throwable t) {
        }
        try {
            Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(LA, "showAddToHome",
                    boolean.class,
                    new ClearResultIfFlaggedAltHook()
            );
        } catch (Throwable t) {
        }
        Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
        Class<?> VI = View.class;
        XposedHelpers.findAndHookMethod(LA, "onLongClick", VI,
                new DisableWorkspaceLongPressHook()
        );
    }

    private static void hookFolderMultiPage(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> FO = XposedHelpers.findClass("com.htc.launcher.folder.Folder", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(FO, "hasMultiPage",
                new FolderOpenStateHook()
        );
    }

    private static void hookBubbleText(final XC_LoadPackage.LoadPackageParam lpparam) {
        // Records whether hideText(boolean) could be hooked. Only if it could not is
        // applyFromShortcutInfo hooked instead, so at most one of the two home-label hooks is
        // installed.
        boolean htsense7 = true;
        try {
            Class<?> BV = XposedHelpers.findClass("com.htc.launcher.BubbleTextView", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(BV, "hideText", boolean.class,
                    new HomeLabelStyleUnlessHiddenHook()
            );
        } catch (Throwable t) {
            htsense7 = false;
        }

        if (!htsense7) {
            try {
                Class<?> BV = XposedHelpers.findClass("com.htc.launcher.BubbleTextView", lpparam.classLoader);
                Class<?> SI = XposedHelpers.findClass("com.htc.launcher.ShortcutInfo", lpparam.classLoader);
                XposedHelpers.findAndHookMethod(BV, "applyFromShortcutInfo", SI,
                        new HomeLabelStyleHook()
                );
            } catch (Throwable t) {
            }
        }

        // The folder label hook and the applyFromApplicationInfo hook below are required; a lookup
        // failure in either throws out of hookAll.
        Class<?> FIC = XposedHelpers.findClass("com.htc.launcher.folder.FolderIcon", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(FIC, "setTextVisible", boolean.class,
                new FolderLabelStyleHook()
        );

        Class<?> PVIC = XposedHelpers.findClass("com.htc.launcher.PagedViewIcon", lpparam.classLoader);
        Class<?> AI = XposedHelpers.findClass("com.htc.launcher.ApplicationInfo", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(PVIC, "applyFromApplicationInfo", AI, int.class,
                new AppLabelStyleHook()
        );

        // The two applyFromResolveInfo forms, with and without a trailing int, are attempted
        // independently and get separate hook classes.
        try {
            Class<?> AH = XposedHelpers.findClass("com.htc.launcher.pageview.AddToHomeShortcutInfo", lpparam.classLoader);
            Class<?> B = Bitmap.class;
            XposedHelpers.findAndHookMethod(PVIC, "applyFromResolveInfo", AH, B,
                    new AppLabelStyleAltHook()
            );
        } catch (Throwable t) {
        }

        try {
            Class<?> AH = XposedHelpers.findClass("com.htc.launcher.pageview.AddToHomeShortcutInfo", lpparam.classLoader);
            Class<?> B = Bitmap.class;
            XposedHelpers.findAndHookMethod(PVIC, "applyFromResolveInfo", AH, B, int.class,
                    new AppLabelStyleSecondHook()
            );
        } catch (Throwable t) {
        }

        Class<?> SI = XposedHelpers.findClass("com.htc.launcher.ShortcutInfo", lpparam.classLoader);
        Class<?> B = Bitmap.class;
        // This three-argument applyFromShortcutInfo on PagedViewIcon is mandatory, unlike the
        // optional overloads above it.
        XposedHelpers.findAndHookMethod(PVIC, "applyFromShortcutInfo", SI, B, boolean.class,
                new AppLabelStyleThirdHook()
        );
    }

    /**
     * Reads a flag from the shared module preferences; it is false when the key has never been
     * written.
     */
    static boolean isSenseMenuLocked() {
        return Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_menu_locked", false);
    }

    /**
     * Follows launcherInstance to the all-apps controller, then its view, then that view's action
     * bar. The header colour is applied unless the theme-disable preference is on and the theme
     * picker activity is installed; with its default of true, the colour is applied only when the
     * picker is missing. The two popup tints below apply regardless of that condition.
     */
    private static void applyAllAppsDrawerTheme() {
        Object allAppsController = XposedHelpers.getObjectField(launcherInstance, "m_allAppsController");
        View view = (View) XposedHelpers.callMethod(allAppsController, "getAllAppsView");
        View actionbar = (View) XposedHelpers.getObjectField(view, "m_AllAppsActionbar");
        if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_theme_disable", true) || !AppUtils.isActivityInstalled(view.getContext(), "com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity"))
            actionbar.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_apps_header", 0xFF252525));
        Object dropDownPopupWindow = XposedHelpers.getObjectField(actionbar, "m_DropDownPopupWindow");
        Drawable d1 = (Drawable) XposedHelpers.callMethod(dropDownPopupWindow, "getBackground");
        if (d1 != null) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colour with the preference
            // colour, 0xFF252525 by default; a popup with no background drawable is left alone.
            d1.setColorFilter(
                    Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_apps_apps", 0xFF252525),
                    PorterDuff.Mode.SRC_IN);
            XposedHelpers.callMethod(dropDownPopupWindow, "setBackgroundDrawable", d1);
        }
        Object menuPopupWindow = XposedHelpers.getObjectField(actionbar, "m_menuPopupWindow");
        Drawable d2 = (Drawable) XposedHelpers.callMethod(menuPopupWindow, "getBackground");
        if (d2 != null) {
            d2.setColorFilter(
                    Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_apps_menu", 0xFF252525),
                    PorterDuff.Mode.SRC_IN);
            XposedHelpers
                    .callMethod(menuPopupWindow, "setBackgroundDrawable", d2);
        }
    }

    private static void hookOrientation(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            Class<?> WS = XposedHelpers.findClass("com.htc.launcher.Workspace", lpparam.classLoader);
            Class<?> BO = boolean.class;
            XposedHelpers.findAndHookMethod(WS, "changeOrientation", int.class, BO,
                    new ReinflateWidgetsHook()
            );
            Class<?> AHA = XposedHelpers.findClass("com.htc.launcher.pageview.activity.AddToHomeActivity", lpparam.classLoader);
            Class<?> B = Bundle.class;
            XposedHelpers.findAndHookMethod(AHA, "onCreate", B, new OrientationHook(lpparam));
            Class<?> I = Intent.class;
            XposedHelpers.findAndHookMethod(AHA, "onNewIntent", I, new OrientationAltHook(lpparam));
        } catch (Throwable t) {
        }
    }

    /**
     * Uses the same theme-disable gate as the drawer theme: when it holds, the background is left
     * as the launcher drew it. Otherwise the custom-background preference chooses an image file, a
     * drawable from another installed package, or a plain colour. The transparency preference, 255
     * by default, is applied as drawable alpha in the range 0 to 255.
     */
    static void applyAppsBackground() {
        Object allAppsController = XposedHelpers.getObjectField(launcherInstance, "m_allAppsController");
        View view = (View) XposedHelpers.callMethod(allAppsController, "getAllAppsView");

        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_theme_disable", true) && AppUtils.isActivityInstalled(view.getContext(), "com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity")) {
            // do nothing
        } else {
            final int trans = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_app_background_custom_trans", 255);
            final String customBG = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_sense_app_background_custom", "");

            // An empty preference skips both branches and reaches the colour fallback at the end.
            if (customBG.isEmpty()) {
                // do nothing, drop through to colour
            } else if (customBG.contains("Image")) {
                // A value containing "Image" selects a PNG in the module's .system directory. If
                // that file is missing, control falls through to the solid colour instead of
                // returning.
                if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "sense_appdrawer.png")) {
                    Drawable d = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "sense_appdrawer.png");
                    view.setBackground(d);
                    d.setAlpha(trans);
                    return;
                }
            } else if (AppUtils.isPackageInstalled(view.getContext(), customBG)) {
                Drawable d = AppUtils.loadDrawableFromPackage(view.getContext(), "bg_anim", customBG);
                view.setBackground(d);
                if (d != null) d.setAlpha(trans);
                if (d instanceof AnimationDrawable) {
                    ((AnimationDrawable) d).start();
                }
                return;
            }
            // Reached for an empty preference, a missing image file or a package that is not
            // installed; the default colour is opaque black.
            view.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_app_background_colour", 0xFF000000));
        }
    }

    private static void hookUnlockAnimation(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(LA, "performUnlockAnimation",
                new UnlockAnimationHook()
        );
    }

    /**
     * Writes the rotation preference into SettingUtil's static s_bSupportOrientationChange and
     * then requests SENSOR or NOSENSOR orientation on the launcher activity. With the default of
     * false, the result is NOSENSOR. It needs both launcherClassLoader and launcherInstance.
     */
    private static void applyRotationSetting() {
        boolean rotate = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_enable_rotation", false);
        final Class<?> SU = XposedHelpers.findClass("com.htc.launcher.util.SettingUtil", launcherClassLoader);
        XposedHelpers.setStaticBooleanField(SU, "s_bSupportOrientationChange", rotate);
        int candidateOrientation = rotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        XposedHelpers.callMethod(launcherInstance, "setRequestedOrientation", candidateOrientation);
    }

    private static void hookLauncherCreate(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
        Class<?> B = Bundle.class;
        XposedHelpers.findAndHookMethod(LA, "onCreate", B,
                new ReceiverRegistrationHook(lpparam)
        );

        Class<?> BO = boolean.class;
        XposedHelpers.findAndHookMethod(LA, "updateWallpaperVisibility", BO,
                new PostRefreshHook()
        );

        try {
            Class<?> da = Drawable.class;
            // AllAppsPagedViewHost$3 is an anonymous inner class identified only by its
            // compiler-assigned index; its onSuccessed(Drawable) is hooked if present and skipped
            // silently otherwise.
            Class<?> APHI = XposedHelpers.findClass("com.htc.launcher.pageview.AllAppsPagedViewHost$3", lpparam.classLoader);
            XposedHelpers.findAndHookMethod(APHI, "onSuccessed", da,
                    new ThemePickerBlockHook()
            );
        } catch (Throwable t) {
        }
    }

    /**
     * Picks the hotseat's first child as the navbar background, or its second child when
     * AppUtils.getSenseVersion parses to 6.0 or above. Float.valueOf throws NumberFormatException
     * if that string is not numeric, and the cast fails if the chosen child is not an ImageView.
     */
    static void applyNavbarImage() {
        Object hotseatObj = XposedHelpers.getObjectField(launcherInstance, "m_hotseat");
        ViewGroup hotseat = (ViewGroup) hotseatObj;
        ImageView homeNavbarBackground = (ImageView) hotseat.getChildAt(0);
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0) {
            homeNavbarBackground = (ImageView) hotseat.getChildAt(1);
        }
        final int trans = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_homenavbar_transparency", 255);
        final String customHomeNavbar = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_sense_navbar_image", "");
        if (!customHomeNavbar.isEmpty()) {
            // A value containing "Image" loads navbar_image.png from the module's .system
            // directory; if the file is missing, nothing changes.
            if (customHomeNavbar.contains("Image")) {
                if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "navbar_image.png")) {
                    Drawable d = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "navbar_image.png");
                    homeNavbarBackground.setImageDrawable(d);
                    homeNavbarBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                    d.setAlpha(trans);
                }
            } else {
                // Any other value is used as a drawable name inside the settings package. Here a
                // null result is still set, which clears the image, while the default branch below
                // only sets a drawable it actually found.
                Drawable homeNavbarBackgroundOverride = AppUtils.loadDrawableFromPackage(homeNavbarBackground.getContext(), customHomeNavbar, "torvevan.xtended.settings");
                homeNavbarBackground.setImageDrawable(homeNavbarBackgroundOverride);
                homeNavbarBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                if (homeNavbarBackgroundOverride != null) homeNavbarBackgroundOverride.setAlpha(trans);
            }
        } else {
            // With no custom value, the stock home_nav_bg drawable is restored, or
            // home_launcher_bg when the version is 6.0 or above.
            Drawable homeNavbarBackgroundOverride = AppUtils.loadDrawableFromPackage(homeNavbarBackground.getContext(), "home_nav_bg", "com.htc.launcher");
            if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0) {
                homeNavbarBackgroundOverride = AppUtils.loadDrawableFromPackage(homeNavbarBackground.getContext(), "home_launcher_bg", "com.htc.launcher");
            }
            if (homeNavbarBackgroundOverride != null)
                homeNavbarBackground.setImageDrawable(homeNavbarBackgroundOverride);
        }
    }

    /**
     * Both hooks here are outside any try: Hotseat.changeOrientation(int) gets ToggleButtonHook,
     * and Launcher.showWorkspace(boolean, Runnable) gets RefreshIfBoundHook.
     */
    private static void hookHotseatOrientation(final XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> HS = XposedHelpers.findClass("com.htc.launcher.hotseat.Hotseat", lpparam.classLoader);
        Class<?> I = int.class;
        XposedHelpers.findAndHookMethod(HS, "changeOrientation", I,
                new ToggleButtonHook(lpparam)
        );

        Class<?> LA = XposedHelpers.findClass("com.htc.launcher.Launcher", lpparam.classLoader);
        Class<?> BO = boolean.class;
        Class<?> RA = Runnable.class;
        XposedHelpers.findAndHookMethod(LA, "showWorkspace", BO, RA,
                new RefreshIfBoundHook()
        );
    }

    static Handler backgroundHandler;

    static Runnable backgroundRunnable;

    static Handler uiHandler;

    static Runnable pendingRunnable;

    static PopupWindow menuPopup;

    static AsyncTask loadTask;

    /**
     * Runs the apply helpers in a fixed sequence, and all of them dereference launcherInstance. An
     * exception in an earlier step, such as a missing field or a non-numeric version string, skips
     * the steps after it. The drawer theme runs only when the version is 6.0 or above, because it
     * reads the m_AllAppsActionbar field through the all-apps view.
     */
    static void applyAllThemes() {
        applyAppsBackground();
        applyRotationSetting();
        applyNavbarImage();
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0) {
            applyAllAppsDrawerTheme();
        }
    }
}
