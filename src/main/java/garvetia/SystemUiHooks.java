/*
 * Installs Xposed hooks into the com.android.systemui package that change the status bar,
 * navigation bar, notification panel, quick settings, recents, heads-up notifications, clock and
 * doze behaviour. hookSystemUi is the single entry point: it calls the hook* registrars, picking
 * them by Build.VERSION.SDK_INT and AppUtils.isNonSense(), and each registrar attaches callback
 * objects from the same package to host methods found by class name through lpparam.classLoader.
 * Most lookups sit in their own try block, so a method that is absent on a given build is just
 * skipped. A lookup without a try lets its failure leave hookSystemUi and stops every registration
 * after it. Package-private helpers and static fields give those callback classes shared utilities
 * and shared state.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import torvevan.xtended.settings.XInit;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

/**
 * Holds only static members and is never instantiated here, so all state below exists once per
 * loaded class, in the process whose package is being hooked.
 */
public class SystemUiHooks {
    /**
     * Package-private static slots, so the hook classes in package garvetia can read and write
     * them directly. Each starts as null, so a reader has to handle the case where nothing has
     * been stored yet.
     */
    static CircleFabView controller = null;
    static ImageView overlayView = null;
    static BroadcastReceiver receiver = null;
    static Runnable pendingTask = null;
    static Runnable deferredTask = null;
    static Drawable iconDrawable = null;
    static Drawable backgroundDrawable = null;
    static Drawable dividerDrawable = null;
    static Drawable highlightDrawable = null;
    /**
     * InterpolatedState is the type whose alpha, left, top, right and bottom fields
     * saveHeaderYState and restoreHeaderYState use. These three slots let separate hook callbacks
     * hand such a snapshot to each other.
     */
    static InterpolatedState lastSnapshot = null;
    static InterpolatedState layoutSnapshot = null;
    static InterpolatedState headerSnapshot = null;

    /**
     * Returns a Bitmap for any drawable. A BitmapDrawable hands back its own backing bitmap, so
     * the caller must not recycle or change it unless it is meant to affect the drawable too. Any
     * other drawable is painted once into a new ARGB_8888 bitmap at its intrinsic size. d must be
     * non-null, because a null value fails the instanceof test and reaches getIntrinsicWidth.
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        Bitmap b = null;
        if (d instanceof BitmapDrawable) {
            b = ((BitmapDrawable) d).getBitmap();
        } else {
            // Drawables with no intrinsic size, such as a plain colour that reports -1, would make
            // createBitmap throw. Clamping both sides to 1 gives a 1x1 bitmap instead.
            int w = d.getIntrinsicWidth();
            if(w <=0) w = 1;
            
            int h = d.getIntrinsicHeight();
            if(h <=0) h = 1;

            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // This changes the drawable's own bounds to the bitmap size as a side effect, so a
            // drawable that is shared and already laid out elsewhere will draw at these bounds
            // afterwards.
            d.setBounds(0, 0, c.getWidth(), c.getHeight());
            d.draw(c);
        }
        return b;
    }


    /**
     * Finds, by reflection, the target in the glow view's mTargetDrawables list whose
     * getResourceId equals from, and swaps its drawable for to. Only the first match is replaced,
     * because the loop breaks. A from of 0 or a null to does nothing.
     */
    static void replaceTargetDrawable(View glow, int from, Drawable to) {
        if (from == 0 || to == null) {
            return;
        }
        ArrayList array = (ArrayList) XposedHelpers.getObjectField(glow, "mTargetDrawables");
        int count = array.size();
        for (int i = 0; i < count; i++) {
            Object temp = array.get(i);
            // getResourceId is returned boxed by callMethod and unboxed by the cast, so a target
            // whose id is null would throw here. Null entries in the list are skipped first.
            if (temp != null && (Integer) XposedHelpers.callMethod(temp, "getResourceId") == from) {
                // Mutating first gives the new drawable its own state, so the setState call below
                // does not change other drawables that share the same constant state.
                to.mutate();
                XposedHelpers.setObjectField(temp, "mDrawable", to);
                // After the raw field write the target still has the old sizes. resizeDrawables
                // recomputes them, and setState with the target's own STATE_INACTIVE array puts
                // the new drawable into the idle look.
                XposedHelpers.callMethod(temp, "resizeDrawables");
                XposedHelpers.callMethod(temp, "setState", (int[]) XposedHelpers.getObjectField(temp, "STATE_INACTIVE"));
                break;
            }
        }
    }

    /**
     * Registers every hook for this package. The order matters only because registrars that call
     * findAndHookMethod without a try can throw out of this method. For example, if
     * NavigationBarView.setMenuVisibility is missing, hookNavigationBar throws and none of the
     * registrars from hookNotificationItem onward run.
     */
    public static void hookSystemUi(final XC_LoadPackage.LoadPackageParam lpparam) {

        // The carrier label, Wi-Fi icon, data network type and StatusIconHelper hooks are
        // installed only when AppUtils.isNonSense() is false.
        if (!AppUtils.isNonSense()) {
            hookCarrierLabel(lpparam);
            hookWifiIcon(lpparam);
            hookDataNetType(lpparam);
            StatusIconHelper.hookAll(lpparam);
        }

        hookNavigationBar(lpparam);
        hookNotificationItem(lpparam);
        hookStatusBarColors(lpparam);
        hookPowerWarnings(lpparam);
        hookPanelTouch(lpparam);
        hookPanelPeek(lpparam);
        hookPanelTouchEvent(lpparam);
        // bar is initialised in the middle of the sequence. Its view fields (operatorLogoView,
        // footerInfoView and others) are read later by saveHeaderYState and restoreHeaderYState.
        bar.initHooks(lpparam);
        hookStatusBarIcon(lpparam);
        hookSignalIcons(lpparam);
        hookQuickSettings(lpparam);
        hookResources(lpparam);
        hookBarTransitions(lpparam);
        hookTransitions(lpparam);
        hookExpandedVisibility(lpparam);
        hookNavigationRearrange(lpparam);
        hookBatteryReceiver(lpparam);
        hookClock(lpparam);
        hookExpandableRow(lpparam);

        // The old recents activity in package com.android.systemui.recent is hooked only below API
        // 23. On API 21 and 22, hookRecents below also hooks the newer
        // com.android.systemui.recents activity.
        if (Build.VERSION.SDK_INT < 23) {
            hookLegacyRecents(lpparam);
        }

        hookChinaFeature(lpparam);

        // This branch splits at API 19. Levels up to 19 get panel-expansion and network-label
        // hooks, and the inner test makes hookSearchPanelInflate run only on exactly API 19.
        // Levels above 19 get recents, header expansion and either the SearchPanelView or
        // AssistManager hooks. For example, SDK 22 runs hookLegacyRecents, hookRecents,
        // hookDozeParameters (unless isNonSense), hookSearchPanelShow, hookHeaderExpansion and
        // hookNotifications, but not hookStatusBarHeader.
        if (Build.VERSION.SDK_INT <= 19) {
            hookPanelExpansion(lpparam);

            if (Build.VERSION.SDK_INT >= 19)
                hookSearchPanelInflate(lpparam);

            hookNetworkLabel(lpparam);
        } else {
            hookRecents(lpparam);

            if (!AppUtils.isNonSense())
                hookDozeParameters(lpparam);

            if (Build.VERSION.SDK_INT < 23) {
                hookSearchPanelShow(lpparam);
            } else {
                hookAssistManager(lpparam);
            }

            hookHeaderExpansion(lpparam);
        }

        // Heads-up hooks need API 19 or higher. On API 23 and above, hookStatusBarHeader then adds
        // header hooks on top of those from hookHeaderExpansion, so
        // StatusBarHeaderView.updateVisibilities ends up with two callbacks,
        // ExpandedVisibilityHook and DateHeaderHook.
        if (Build.VERSION.SDK_INT >= 19)
            hookNotifications(lpparam);

        if (Build.VERSION.SDK_INT >= 23) {
            hookStatusBarHeader(lpparam);
        }

    }

    /**
     * Attaches four StatusBarHeaderView hooks, each in its own try so any one can be missing:
     * every constructor, captureLayoutValues (its parameter type is looked up inside the try),
     * updateLayoutValues(float) and updateVisibilities.
     */
    private static void hookStatusBarHeader(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedBridge.hookAllConstructors(XposedHelpers.findClass("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader), new InitAnimatorsHook());
        } catch (Throwable t) {

        }

        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "captureLayoutValues", XposedHelpers.findClass("com.android.systemui.statusbar.phone.StatusBarHeaderView$LayoutValues", lpparam.classLoader), new ExpandedValuesHook());
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "updateLayoutValues", float.class, new InterpolateHook());
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "updateVisibilities", new ExpandedVisibilityHook());
        } catch (Throwable t) {

        }

    }

    /**
     * Both SearchPanelView methods share one try, so if show(boolean, boolean) is missing,
     * startAssistActivity is not hooked either.
     */
    private static void hookSearchPanelShow(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.SearchPanelView", lpparam.classLoader, "show", boolean.class, boolean.class, new SlidePanelLogoHook());
            XposedHelpers.findAndHookMethod("com.android.systemui.SearchPanelView", lpparam.classLoader, "startAssistActivity", new SlidePanelLaunchHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Maps a view's visibility to an alpha for saveHeaderYState. VISIBLE gives 1.0, and INVISIBLE
     * or GONE gives 0.0. A null view counts as visible, so a missing view is stored as 1.0.
     */
    private static float visibleAsFloat(View v) {
        return v == null || v.getVisibility() == View.VISIBLE ? 1.0f : 0.0f;
    }

    /**
     * This is the API 23+ counterpart of hookSearchPanelShow, hooking AssistManager.showOrb and
     * startAssistActivity(Bundle) in one try.
     */
    private static void hookAssistManager(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.assist.AssistManager", lpparam.classLoader, "showOrb", new OrbSlidePanelLogoHook());
            XposedHelpers.findAndHookMethod("com.android.systemui.assist.AssistManager", lpparam.classLoader, "startAssistActivity", Bundle.class, new SlidePanelLaunchAltHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Applies a saved alpha without bringing back views that are hidden on purpose: GONE views and
     * null are left alone. An alpha of exactly 0 makes the view INVISIBLE and keeps its alpha
     * property. Any other value makes it VISIBLE with that alpha, so 0.5 gives a visible view at
     * half opacity.
     */
    private static void applyAlpha(View targetView, float alpha) {
        if (targetView == null || targetView.getVisibility() == View.GONE) {
            return;
        }
        if (alpha == 0.0f) {
            targetView.setVisibility(View.INVISIBLE);
        } else {
            targetView.setVisibility(View.VISIBLE);
            targetView.setAlpha(alpha);
        }
    }

    /**
     * Runs only on API 19. All three registrations share one try, so if onFinishInflate is
     * missing, the glow pad trigger and isAssistantAvailable hooks are skipped too. Exceptions
     * from those two unguarded helpers end up here as well.
     */
    private static void hookSearchPanelInflate(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.SearchPanelView", lpparam.classLoader, "onFinishInflate", new GlowPadSlideHook());
            hookGlowPadTrigger(lpparam);
            hookAssistantAvailable(lpparam);
        } catch (Throwable t) {

        }
    }

    /**
     * The setDisabledFlags(int, boolean) hook has no try, so on builds with only the single-int
     * overload, which hookNavigationBar hooks, this throws and ends hookSystemUi at this point.
     */
    private static void hookNavigationRearrange(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NavigationBarView", lpparam.classLoader, "setDisabledFlags", int.class, boolean.class, new NavIconsHook(lpparam));
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.navigation.NavigationRearrange", lpparam.classLoader, "setRearrangeResult", new StatusBarBroadcastHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Hooks onTrigger(View, int) of the glow pad listener. It throws on failure and relies on the
     * try in hookSearchPanelInflate, its only caller.
     */
    private static void hookGlowPadTrigger(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.SearchPanelView.GlowPadTriggerListener", lpparam.classLoader, "onTrigger", View.class, int.class, new SlidePanelTargetHook());
    }

    // Accessors used by the hook classes
    static GradientDrawable.Orientation getGradientOrientation(int direction) {
        return gradientOrientation(direction);
    }

    static CharSequence getClockWithSeconds(TextView tv) {
        return buildClockWithSeconds(tv);
    }

    static void applyLongClickListener(LinearLayout layout) {
        setLongClickListener(layout);
    }

    static boolean isHeadsUpAllowed(String packageName) {
        return isHeadsUpAllowedFor(packageName);
    }

    static String getModeName(int mode) {
        return modeToString(mode);
    }

    /**
     * Builds the status bar time with seconds inserted after the minutes, using the clock view's
     * getSmallTime text and the current seconds in the default time zone. It returns null when the
     * text is null or empty, or when any step throws, such as when the text is neither a
     * SpannableStringBuilder nor a String.
     */
    private static CharSequence buildClockWithSeconds(TextView tv) {
        try {
            CharSequence text = (CharSequence) XposedHelpers.callMethod(tv, "getSmallTime");
            if (text == null || text.toString().isEmpty()) {
                return null;
            }
            CharSequence seconds = DateFormat.format(":ss", Calendar.getInstance(TimeZone.getDefault()));
            // The insert point is 3 characters past the first colon, which is just after the two
            // minute digits. For "9:05" the colon is at 1, so secIndex is 4, and with seconds
            // ":07" the result is "9:05:07".
            int secIndex = text.toString().indexOf(":") + 3;
            // The two branches differ. A SpannableStringBuilder is changed in place and keeps the
            // text after the insert point, so "12:34 PM" becomes "12:34:56 PM". A String keeps
            // only the first secIndex characters and adds the seconds, so "12:34 PM" becomes
            // "12:34:56".
            return text instanceof SpannableStringBuilder ? ((SpannableStringBuilder) text).insert(secIndex, seconds) : ((String) text).substring(0, secIndex) + seconds;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Runs one user-configurable action chosen by a numeric type code from 1 to 23. Any other code
     * does nothing. data is read only by code 6, as a shortcut target, and data2 only by code 7,
     * as an intent URI. Codes 4, 8, 9 and 18 just send a broadcast with a fixed custom action,
     * leaving the work to whatever receiver handles it. Exceptions from any action are swallowed,
     * so a failed action fails silently.
     */
    static void performAction(Context context, int type, String data, String data2) {
        try {
            switch (type) {
                case 1:
                    QuickActions.launchShortcut(context, "torvevan.xtended.settings");
                    break; 
                case 2:
                    QuickActions.launchShortcut(context, "com.android.settings");
                    break;
                case 3:
                    QuickActions.goHome(context);
                    break;
                case 4:
                    context.sendBroadcast(new Intent("xtended.intent.action.RECENT_APPS"));
                    break;
                case 5:
                    QuickActions.sendMultiFingerSwipe(context);
                    break;
                case 6:
                    QuickActions.launchShortcut(context, data);
                    break;
                case 7:
                    QuickActions.launchIntentUri(context, data2);
                    break;
                case 8:
                    context.sendBroadcast(new Intent("xtended.intent.action.APM"));
                    break;
                case 9:
                    context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
                    break;
                case 10:
                    QuickActions.launchPreviousApp(context);
                    break;
                case 11:
                    QuickActions.launchAssist(context);
                    break;
                case 12:
                    QuickActions.triggerSearchLongPress(context);
                    break;
                case 13:
                    QuickActions.killForegroundApp(context);
                    break;
                case 14:
                    QuickActions.expandNotifications(context);
                    break;
                case 15:
                    QuickActions.expandQuickSettings(context);
                    break;
                case 16:
                    QuickActions.applyAppSettings(context);
                    break;
                case 17:
                    QuickActions.turnOffScreen(context);
                    break;
                case 18:
                    context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
                    break;
                case 19:
                    QuickActions.startScreenRecording(context);
                    break;
                case 20:
                    QuickActions.toggleWifi(context);
                    break;
                case 21:
                    QuickActions.toggleMobileData(context);
                    break;
                case 22:
                    QuickActions.toggleBluetooth(context);
                    break;
                case 23:
                    QuickActions.toggleAirplaneMode(context);
                    break;
            }
        } catch (Exception e) {}
    }

    /**
     * Only the two getPulseInDuration overloads are guarded, so whichever of the no-argument and
     * boolean forms exists gets AmbientPulseHook. The other six DozeParameters lookups have no
     * try, and a missing one ends hookSystemUi.
     */
    private static void hookDozeParameters(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getDisplayStateSupported", new AmbientStateHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPickupVibrationThreshold", new AmbientPickupHook2());
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseInDuration", new AmbientPulseHook());
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseInDuration", boolean.class, new AmbientPulseHook());
        } catch (Throwable t) {

        }
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseOutDuration", new AmbientPulseOutHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseVisibleDuration", new AmbientPulseVisHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseOnNotifications", new AmbientNotifHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseOnPickup", new AmbientPickupHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.DozeParameters", lpparam.classLoader, "getPulseOnSigMotion", new SigMotionHook());
    }

    /**
     * Hooks CustomizationUtil.loadChinaFeature if that class exists; otherwise nothing happens.
     */
    private static void hookChinaFeature(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.CustomizationUtil", lpparam.classLoader, "loadChinaFeature", new ChinaStatusBarHook());
        } catch (Throwable t) {

        }
    }

    /**
     * One ClockStyleHook instance is shared by up to four targets: updateClock() and
     * updateClock(boolean) on both Clock and ClockInternal. Each lookup is tried on its own, so
     * every signature present on the build gets the same callback object.
     */
    private static void hookClock(final XC_LoadPackage.LoadPackageParam lpparam) {
        ClockStyleHook hook = new ClockStyleHook(lpparam);
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.Clock", lpparam.classLoader, "updateClock", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.Clock", lpparam.classLoader, "updateClock", boolean.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.ClockInternal", lpparam.classLoader, "updateClock", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.ClockInternal", lpparam.classLoader, "updateClock", boolean.class, hook);
        } catch (Throwable t) {

        }
    }

    /**
     * Maps a stored direction index to a gradient orientation. For example, 6 gives TOP_BOTTOM and
     * 3 gives LEFT_RIGHT. Any value outside 0 to 7 returns null, which callers must handle.
     */
    private static GradientDrawable.Orientation gradientOrientation(int direction) {
        switch (direction) {
            case 0:
                return GradientDrawable.Orientation.BL_TR;
            case 1:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 2:
                return GradientDrawable.Orientation.BR_TL;
            case 3:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TL_BR;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TR_BL;
            default:
                return null;
        }
    }

    /**
     * Names a bar-transition mode code for the callers that use getModeName. Codes 0 to 6 have
     * names, and anything else throws IllegalArgumentException, so callers may only pass those
     * codes.
     */
    private static String modeToString(int mode) {
        if (mode == 0) {
            return "MODE_OPAQUE";
        } else if (mode == 1) {
            return "MODE_SEMI_TRANSPARENT";
        } else if (mode == 2) {
            return "MODE_TRANSLUCENT";
        } else if (mode == 3) {
            return "MODE_LIGHTS_OUT";
        } else if (mode == 4) {
            return "MODE_TRANSPARENT";
        } else if (mode == 5) {
            return "MODE_WARNING";
        } else if (mode == 6) {
            return "MODE_LIGHTS_OUT_TRANSPARENT";
        }
        throw new IllegalArgumentException("Unknown mode " + mode);
    }

    /**
     * Each call installs a new TileLongClickListener bound to the given layout, replacing any
     * long-click listener set before.
     */
    private static void setLongClickListener(LinearLayout layout) {
        layout.setOnLongClickListener(new TileLongClickListener(layout));
    }

    /**
     * Decides whether a notification from packageName may show as heads-up. The app list
     * preference holds entries separated by ";", each starting with a package name before ":", and
     * the match ignores case. For "com.a:1;com.b:0" and packageName "COM.B", listed becomes true.
     * An empty list means nothing is listed, so heads-up is allowed for no app when the behaviour
     * preference is true and for every app when it is false.
     */
    private static boolean isHeadsUpAllowedFor(String packageName) {
        String apps = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_headsup_apps", "");
        boolean listed = false;
        if (!apps.isEmpty()) {
            for (String entry : apps.split(";")) {
                // An entry without ":" still works, because split then returns the whole entry as
                // element 0.
                if (entry.split(":")[0].equalsIgnoreCase(packageName)) {
                    listed = true;
                }
            }
        }
        // true: only listed apps get heads-up; false: every app except the listed ones
        return Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_headsup_behaviour", true) ? listed : !listed;
    }

    /**
     * One QsHeaderHook covers both setExpanded overloads and setExpansion(float). Only
     * setExpansion has no try, so if it is missing the exception ends hookSystemUi.
     */
    private static void hookHeaderExpansion(final XC_LoadPackage.LoadPackageParam lpparam) {
        QsHeaderHook hook = new QsHeaderHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "setExpanded", boolean.class, boolean.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "setExpanded", boolean.class, hook);
        } catch (Throwable t) {

        }
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "setExpansion", float.class, hook);
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.StatusBarHeaderView", lpparam.classLoader, "updateVisibilities", new DateHeaderHook());
        } catch (Throwable t) {

        }
    }

    /**
     * NavBarBackgroundHook goes on transitionTo(int, boolean) of both BarTransitions and
     * PhoneStatusBarTransitions. hookTransitions also hooks BarTransitions.transitionTo with
     * NavBarTransitionHook, so that method gets two callbacks.
     */
    private static void hookBarTransitions(final XC_LoadPackage.LoadPackageParam lpparam) {
        NavBarBackgroundHook hook = new NavBarBackgroundHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.BarTransitions", lpparam.classLoader, "transitionTo", int.class, boolean.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBarTransitions", lpparam.classLoader, "transitionTo", int.class, boolean.class, hook);
        } catch (Throwable t) {

        }
    }

    /**
     * Most lookups here have no try, so any of them missing ends hookSystemUi. Only the
     * KeyButtonView.onDraw and KeyButtonRipple.getRipplePaint hooks are optional.
     */
    private static void hookNavigationBar(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NavigationBarView", lpparam.classLoader, "setDisabledFlags", int.class, new KeyguardFlagHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NavigationBarView", lpparam.classLoader, "setMenuVisibility", boolean.class, boolean.class, new MenuButtonVisibilityHook());
        // updateSearchPanel is hooked on both BaseStatusBar and PhoneStatusBar, with different
        // callbacks, only below API 23. This matches hookSystemUi, which uses hookSearchPanelShow
        // rather than hookAssistManager on those levels.
        if (Build.VERSION.SDK_INT < 23) {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.BaseStatusBar", lpparam.classLoader, "updateSearchPanel", new SearchListClearHook());
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "updateSearchPanel", new SearchPanelRotationHook());
        }
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.KeyButtonView", lpparam.classLoader, "onTouchEvent", MotionEvent.class, new KeyPressLogHook());
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "prepareNavigationBarView", new NavBarSetupHook());
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.KeyButtonView", lpparam.classLoader, "onDraw", Canvas.class, new GlowBackgroundColorHook());
        } catch (Throwable t) {

            // When onDraw cannot be hooked, only a debug line is logged, and the ripple-paint hook
            // below is still tried.
            Log.d("SampleDev", "Search Key has new Ripple Class");
        }

        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.KeyButtonRipple", lpparam.classLoader, "getRipplePaint", new GlowPaintColorHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Package-private, unlike the other registrars. Because the NotificationData$Entry lookup is
     * inside the try, a build without that nested class is skipped quietly.
     */
    static void hookStatusBarColors(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.BaseStatusBar", lpparam.classLoader, "applyColorsAndBackgrounds", StatusBarNotification.class, XposedHelpers.findClass("com.android.systemui.statusbar.NotificationData$Entry", lpparam.classLoader), new NotificationColourHook());
        } catch (Throwable t) {

        }
    }

    private static void hookStatusBarIcon(final XC_LoadPackage.LoadPackageParam lpparam) {
        // StatusBarIcon is a framework class, so it is resolved through XInit.hostClassLoader
        // rather than the SystemUI loader in lpparam. The lookup has no try.
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.StatusBarIconView", lpparam.classLoader, "set", XposedHelpers.findClass("com.android.internal.statusbar.StatusBarIcon", XInit.hostClassLoader), new StatusBarIconSetHook());
    }

    private static void hookAssistantAvailable(final XC_LoadPackage.LoadPackageParam lpparam) {
        // Called only from inside the try in hookSearchPanelInflate, so a failure here is caught
        // there.
        XposedHelpers.findAndHookMethod("com.android.systemui.SearchPanelView", lpparam.classLoader, "isAssistantAvailable", new GlowpadEnabledHook());
    }

    private static void hookPanelExpansion(final XC_LoadPackage.LoadPackageParam lpparam) {
        // Runs only on API 19 and below. The PanelView parameter type is resolved through the
        // SystemUI loader, and there is no try.
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBarView", lpparam.classLoader, "panelExpansionChanged", XposedHelpers.findClass("com.android.systemui.statusbar.phone.PanelView", lpparam.classLoader), float.class, new StatusBarFadeHook());
    }

    private static void hookBatteryReceiver(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.BatteryController", lpparam.classLoader, "onReceive", Context.class, Intent.class, new BatteryTextColorHook());
    }

    private static void hookWifiIcon(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.HtcGenericNetworkController", lpparam.classLoader, "updateWifiIcon", new WifiActivityHook());
        } catch (Throwable t) {

        }
    }

    /**
     * MinorQsHook, QuickSettingsOrderHook and QuickSettingsColourHook each go on every signature
     * present on the build. Each lookup is tried on its own because QSTileHost and QuickSettings
     * differ between builds.
     */
    private static void hookQuickSettings(final XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.StatusBarFlag", lpparam.classLoader, "loadMinorQuickSetting", new MinorQsHook());
        } catch (Throwable t) {

        }

        QuickSettingsOrderHook hook = new QuickSettingsOrderHook();
        // One QuickSettingsOrderHook covers refreshQuickSettingConfig on both QSTileHost and
        // QuickSettings.
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.QSTileHost", lpparam.classLoader, "refreshQuickSettingConfig", int[].class, hook);
        } catch (Throwable t) {

        }

        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.QuickSettings", lpparam.classLoader, "refreshQuickSettingConfig", int[].class, hook);
        } catch (Throwable t) {

        }

        // The same colourHook covers three repositionQuickSettingTile signatures: QSTileHost with
        // two parameters, and QuickSettings with two or three parameters.
        QuickSettingsColourHook colourHook = new QuickSettingsColourHook(lpparam);
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.QSTileHost", lpparam.classLoader, "repositionQuickSettingTile", ViewGroup.class, ArrayList.class, colourHook);
        } catch (Throwable t) {

        }

        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.QuickSettings", lpparam.classLoader, "repositionQuickSettingTile", ViewGroup.class, ArrayList.class, boolean.class, colourHook);
        } catch (Throwable t) {

        }

        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.QuickSettings", lpparam.classLoader, "repositionQuickSettingTile", ViewGroup.class, ArrayList.class, colourHook);
        } catch (Throwable t) {

        }

    }

    /**
     * RecentsActivity.onCreate is hooked without a try. The two updateRecentsTasks overloads share
     * one RecentsFabUpdateHook, and each is tried on its own.
     */
    private static void hookRecents(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.recents.RecentsActivity", lpparam.classLoader, "onCreate", Bundle.class, new RecentsClearAllHook(lpparam));
        RecentsFabUpdateHook hook = new RecentsFabUpdateHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.recents.RecentsActivity", lpparam.classLoader, "updateRecentsTasks", Intent.class, hook);
        } catch (Throwable t) {

        }

        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.recents.RecentsActivity", lpparam.classLoader, "updateRecentsTasks", hook);
        } catch (Throwable t) {

        }

        SearchWidgetVisibilityHook widgetHook = new SearchWidgetVisibilityHook();
        // Both search-widget methods share one try, so if addSearchBarAppWidgetView is missing,
        // bindSearchBarAppWidget is not hooked either.
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.recents.RecentsActivity", lpparam.classLoader, "addSearchBarAppWidgetView", widgetHook);
            XposedHelpers.findAndHookMethod("com.android.systemui.recents.RecentsActivity", lpparam.classLoader, "bindSearchBarAppWidget", widgetHook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.recents.RecentsActivity", lpparam.classLoader, "refreshSearchWidgetView", new SearchWidgetInfoHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Installed only when isNonSense() is false, and has no try, so a missing updateDataNetType
     * ends hookSystemUi.
     */
    private static void hookDataNetType(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.HtcGenericNetworkController", lpparam.classLoader, "updateDataNetType", new StatusBarIconHook(lpparam));
    }

    /**
     * applyHTCNotificationItem is hooked as NotificationUtil's (Context, View) form or
     * BaseStatusBar's (View) form, whichever exists, with the same callback.
     */
    private static void hookNotificationItem(final XC_LoadPackage.LoadPackageParam lpparam) {
        NotificationItemHook hook = new NotificationItemHook(lpparam);
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.NotificationUtil", lpparam.classLoader, "applyHTCNotificationItem", Context.class, View.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.BaseStatusBar", lpparam.classLoader, "applyHTCNotificationItem", View.class, hook);
        } catch (Throwable t) {

        }
    }

    /**
     * This is the older recents activity in com.android.systemui.recent, used only below API 23.
     * Neither lookup has a try, and updateWallpaperVisibility(boolean) gets ReturnNullHook.
     */
    private static void hookLegacyRecents(final XC_LoadPackage.LoadPackageParam lpparam) {
        XposedHelpers.findAndHookMethod("com.android.systemui.recent.RecentsActivity", lpparam.classLoader, "onCreate", Bundle.class, new RecentsPanelBackgroundHook(lpparam));
        XposedHelpers.findAndHookMethod("com.android.systemui.recent.RecentsActivity", lpparam.classLoader, "updateWallpaperVisibility", boolean.class, new ReturnNullHook());
    }

    /**
     * This picks the same touch method as hookPanelTouch for each API level:
     * PhoneStatusBar.interceptTouchEvent up to API 19, and NotificationPanelView.onTouchEvent
     * after that. That method therefore carries both StatusBarEdgeSwipeHook and
     * StatusBarPullBlockHook.
     */
    private static void hookPanelTouchEvent(final XC_LoadPackage.LoadPackageParam lpparam) {
        StatusBarEdgeSwipeHook hook = new StatusBarEdgeSwipeHook();
        if (Build.VERSION.SDK_INT <= 19) {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "interceptTouchEvent", MotionEvent.class, hook);
        } else {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NotificationPanelView", lpparam.classLoader, "onTouchEvent", MotionEvent.class, hook);
        }
    }

    static void restoreHeaderY(InterpolatedState s) {
        restoreHeaderYState(s);
    }

    /**
     * On API 21 and up this adds a third callback to NotificationPanelView.onTouchEvent. On API 20
     * the other two registrars already use onTouchEvent, but this one still hooks onPanelPeeked.
     */
    private static void hookPanelPeek(final XC_LoadPackage.LoadPackageParam lpparam) {
        if (Build.VERSION.SDK_INT >= 21) {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NotificationPanelView", lpparam.classLoader, "onTouchEvent", MotionEvent.class, new TwoFingerQsExpandHook());
        } else {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBarView", lpparam.classLoader, "onPanelPeeked", new FlipToSettingsHook());
        }
    }

    /**
     * SignalLevelHook covers getSignalBarIconList(int, int) and getSignalBarIconNull(int), each
     * tried on its own.
     */
    private static void hookSignalIcons(final XC_LoadPackage.LoadPackageParam lpparam) {
        SignalLevelHook hook = new SignalLevelHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.HtcIcons", lpparam.classLoader, "getSignalBarIconList", int.class, int.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.HtcIcons", lpparam.classLoader, "getSignalBarIconNull", int.class, hook);
        } catch (Throwable t) {

        }
    }

    /**
     * Reverses saveHeaderYState. The operator logo's visibility comes back through applyAlpha, and
     * each other view is moved to the saved position with setY. setY sets translationY to the
     * saved top minus the current top, so a view saved at 120 whose layout top is now 100 gets
     * translationY 20. If the layout has not changed, the translation becomes 0.
     */
    private static void restoreHeaderYState(InterpolatedState s) {
        applyAlpha(bar.operatorLogoView, s.alpha);
        // A view that is null or has a layout height of 0 is skipped here, just as in
        // saveHeaderYState, so its field in s is neither written nor applied.
        if (bar.footerInfoView != null && bar.footerInfoView.getLayoutParams().height != 0) {
            bar.footerInfoView.setY(s.left);
        }
        if (bar.statsInfoView != null && bar.statsInfoView.getLayoutParams().height != 0) {
            bar.statsInfoView.setY(s.top);
        }
        if (bar.weatherView != null && bar.weatherView.getLayoutParams().height != 0) {
            bar.weatherView.setY(s.bottom);
        }
        if (bar.brightnessView != null && bar.brightnessView.getLayoutParams().height != 0) {
            bar.brightnessView.setY(s.right);
        }
    }

    /**
     * Records the header state into s. The field names do not match their contents: left holds the
     * footer info view's top, top holds the stats view's, bottom holds the weather view's and
     * right holds the brightness view's. alpha is 1.0 or 0.0 from visibleAsFloat. Fields for
     * skipped views keep whatever s held before.
     */
    private static void saveHeaderYState(InterpolatedState s) {
        s.alpha = visibleAsFloat(bar.operatorLogoView);
        if (bar.footerInfoView != null && bar.footerInfoView.getLayoutParams().height != 0) {
            s.left = bar.footerInfoView.getTop();
        }
        if (bar.statsInfoView != null && bar.statsInfoView.getLayoutParams().height != 0) {
            s.top = bar.statsInfoView.getTop();
        }
        if (bar.weatherView != null && bar.weatherView.getLayoutParams().height != 0) {
            s.bottom = bar.weatherView.getTop();
        }
        if (bar.brightnessView != null && bar.brightnessView.getLayoutParams().height != 0) {
            s.right = bar.brightnessView.getTop();
        }
    }

    /**
     * The two PowerUI methods share one try, so if redrawLowBatteryWarning is missing,
     * showLowBatteryWarning is not hooked either. The PowerNotificationWarnings lookups are tried
     * on their own.
     */
    private static void hookPowerWarnings(final XC_LoadPackage.LoadPackageParam lpparam) {
        BatteryWarningHook hook = new BatteryWarningHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.power.PowerNotificationWarnings", lpparam.classLoader, "updateNotification", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.power.PowerUI", lpparam.classLoader, "redrawLowBatteryWarning", hook);
            XposedHelpers.findAndHookMethod("com.android.systemui.power.PowerUI", lpparam.classLoader, "showLowBatteryWarning", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.power.PowerNotificationWarnings", lpparam.classLoader, "showSaverNotification", new PowerSaverHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Installed only when isNonSense() is false. One CarrierLabelHook covers updateNetworkNameExt
     * and updateCarrierLabel, whichever exist.
     */
    private static void hookCarrierLabel(final XC_LoadPackage.LoadPackageParam lpparam) {
        CarrierLabelHook hook = new CarrierLabelHook(lpparam);
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.CarrierLabel", lpparam.classLoader, "updateNetworkNameExt", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.CarrierLabel", lpparam.classLoader, "updateCarrierLabel", hook);
        } catch (Throwable t) {

        }
    }

    static void saveHeaderY(InterpolatedState s) {
        saveHeaderYState(s);
    }

    /**
     * ExpandableRowHook covers the row's setSystemExpanded and setExpanded. The user-expansion
     * path on NotificationData gets its own callback, and each lookup is optional.
     */
    private static void hookExpandableRow(final XC_LoadPackage.LoadPackageParam lpparam) {
        ExpandableRowHook hook = new ExpandableRowHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.ExpandableNotificationRow", lpparam.classLoader, "setSystemExpanded", boolean.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.ExpandableNotificationRow", lpparam.classLoader, "setExpanded", boolean.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.NotificationData", lpparam.classLoader, "setUserExpanded", View.class, boolean.class, new UserExpandedHook());
        } catch (Throwable t) {

        }
    }

    /**
     * Both makeExpandedVisible overloads share one BlurBackgroundHook. makeExpandedInvisible has
     * no try, so a build without it ends hookSystemUi here.
     */
    private static void hookExpandedVisibility(final XC_LoadPackage.LoadPackageParam lpparam) {
        BlurBackgroundHook hook = new BlurBackgroundHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeExpandedVisible", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeExpandedVisible", boolean.class, hook);
        } catch (Throwable t) {

        }
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeExpandedInvisible", new BlurBackgroundRemover());
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PanelView", lpparam.classLoader, "onMeasure", int.class, int.class, new BlurFadeHook());
        } catch (Throwable t) {

        }
    }

    /**
     * The same QuickSettingsColumnsHook goes on updateResources of QSPanel and of
     * QuickSettingsContainerView, and each is optional.
     */
    private static void hookResources(final XC_LoadPackage.LoadPackageParam lpparam) {
        QuickSettingsColumnsHook hook = new QuickSettingsColumnsHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.qs.QSPanel", lpparam.classLoader, "updateResources", hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.QuickSettingsContainerView", lpparam.classLoader, "updateResources", hook);
        } catch (Throwable t) {

        }
    }

    /**
     * Runs on API 19 and up. shouldInterrupt and the three addNotification forms are each tried on
     * their own, and the HeadsUpEntryHook and LoadDimensHook lookups have no try. RankingMap is a
     * framework class, so it is resolved through XInit.hostClassLoader.
     */
    private static void hookNotifications(final XC_LoadPackage.LoadPackageParam lpparam) {
        HeadsUpHook hook = new HeadsUpHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.BaseStatusBar", lpparam.classLoader, "shouldInterrupt", 
                    XposedHelpers.findClass("com.android.systemui.statusbar.NotificationData$Entry", lpparam.classLoader), StatusBarNotification.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.BaseStatusBar", lpparam.classLoader, "shouldInterrupt", StatusBarNotification.class, hook);
        } catch (Throwable t) {

        }
        HeadsUpDisableHook heads = new HeadsUpDisableHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "addNotification",
                    StatusBarNotification.class, XposedHelpers.findClass("android.service.notification.NotificationListenerService$RankingMap", XInit.hostClassLoader), XposedHelpers.findClass("com.android.systemui.statusbar.NotificationData$Entry", lpparam.classLoader), heads);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "addNotification",
                    StatusBarNotification.class, XposedHelpers.findClass("android.service.notification.NotificationListenerService$RankingMap", XInit.hostClassLoader), heads);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "addNotification", IBinder.class, StatusBarNotification.class, boolean.class, heads);
        } catch (Throwable t) {

        }
        // loadDimens is hooked below API 23 and HeadsUpManager$HeadsUpEntry.updateEntry from API
        // 23 on. Neither is guarded.
        if (Build.VERSION.SDK_INT < 23) {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "loadDimens", new LoadDimensHook());
        } else {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.policy.HeadsUpManager$HeadsUpEntry", lpparam.classLoader, "updateEntry", new HeadsUpEntryHook());
        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "removeHeadsUpView", new RemoveHeadsUpHook());
        } catch (Throwable t) {

        }
    }

    /**
     * NavBarTransitionHook covers transitionTo(int, boolean) on BarTransitions and
     * NavigationBarTransitions, and each is optional.
     */
    private static void hookTransitions(final XC_LoadPackage.LoadPackageParam lpparam) {
        NavBarTransitionHook hook = new NavBarTransitionHook(lpparam);
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.BarTransitions", lpparam.classLoader, "transitionTo", int.class, boolean.class, hook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NavigationBarTransitions", lpparam.classLoader, "transitionTo", int.class, boolean.class, hook);
        } catch (Throwable t) {

        }
    }

    private static void hookPanelTouch(final XC_LoadPackage.LoadPackageParam lpparam) {
        StatusBarPullBlockHook hook = new StatusBarPullBlockHook();
        if (Build.VERSION.SDK_INT <= 19) {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "interceptTouchEvent", MotionEvent.class, hook);
        } else {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NotificationPanelView", lpparam.classLoader, "onTouchEvent", MotionEvent.class, hook);
        }
        // StatusBarBrightness registers its own status bar touch hooks after the pull-block hook
        // is attached.
        StatusBarBrightness.hookStatusBarTouch(lpparam);
    }

    private static void hookNetworkLabel(final XC_LoadPackage.LoadPackageParam lpparam) {
        // Only called on API 19 and below. ForceFalseArgHook goes on
        // setNetworkLabelVisible(boolean), with no try.
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "setNetworkLabelVisible", boolean.class, new ForceFalseArgHook());
    }
}
