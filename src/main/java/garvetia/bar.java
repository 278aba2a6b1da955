package garvetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AnalogClock;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS.QuickSettings;
import torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS.ScalePressView;
import torvevan.xtended.settings.Xposed_Hacks.Views.Statistics.StatsInfo;

public class bar {
    static boolean initialised = false;
    /**
     * Class loader of SystemUI, used to look up the MultiUserSwitch and StatusBarFlag classes by
     * name.
     */
    public static ClassLoader systemUiClassLoader;
    /**
     * The PhoneStatusBar instance that every update reads its views and fields from by reflection;
     * it must be non-null before any update method runs.
     */
    protected static Object phoneStatusBar;
    /**
     * Context used for resources, identifier lookups, system services and the constructors of
     * every injected view.
     */
    static Context context;
    /**
     * Non-null only while the list style of quick settings (style 2) is active;
     * updateQuickSettings creates it and sets it back to null when another style is chosen.
     */
    public static LinearLayout qsContainer;
    /**
     * The stock quick settings view, hidden or detached while the list container replaces it and
     * restored when the style changes away from 2.
     */
    static View originalQsView;
    /**
     * When set, the list container is added beside the stock view, which is only hidden; this path
     * is checked before qsGroup.
     */
    static LinearLayout qsLayout;
    /**
     * When set and qsLayout is null, the list container takes the stock view's place as a child of
     * this group.
     */
    static ViewGroup qsGroup;
    /**
     * Injected carrier name label; non-null only while the carrier preference is on.
     */
    static TextView carrierView;
    /**
     * Full-size centred container that holds the clock only while the clock display setting is 2.
     */
    static LinearLayout clockContainer;
    /**
     * Fixed-width placeholder put in the status bar contents while the clock is centred; created
     * and removed together with clockContainer.
     */
    static LinearLayout clockSpacer;
    /**
     * Search key added to the portrait navigation buttons by addSearchKeys.
     */
    static ImageView searchKeyView;
    /**
     * Search key added to the landscape navigation buttons by addSearchKeys.
     */
    static ImageView searchKeyLandView;
    /**
     * Injected user switch button in the header container; null when the preference is off or
     * SystemUI already shows its own.
     */
    static ViewGroup multiUserSwitch;
    /**
     * Injected logo at the start of the status bar contents; null while no logo is chosen.
     */
    static ImageView statusBarLogoView;
    /**
     * Header row created by addStatusBarViews; a layout height of 0 marks it as hidden and the
     * height helpers rely on that.
     */
    protected static StatsInfo statsInfoView;
    /**
     * Brightness row, shown and hidden by updateBrightnessHeight through its layout height.
     */
    protected static BrightnessSliderLayout brightnessView;
    /**
     * Weather row, shown and hidden by updateWeatherHeight through its layout height.
     */
    protected static WeatherView weatherView;
    /**
     * Footer tile row, shown, hidden and resized by updateEqsHeight.
     */
    protected static QuickTileBar footerInfoView;
    /**
     * Injected operator logo; which parent it lives in depends on the views found when it was
     * created.
     */
    protected static ImageView operatorLogoView;
    /**
     * Analog clock shown in the header in place of the digital clock when the header clock setting
     * is 1 below API 23.
     */
    private static AnalogClock analogClockView;
    /**
     * Horizontal scroller created once around the minor quick settings container on API 19 and
     * lower.
     */
    private static HorizontalScrollView minorQsScroll;
    /**
     * Visualizer placed in the notification panel while it is enabled; released and removed when
     * turned off.
     */
    private static VisualizerView visualizerView;
    /**
     * Network speed view at index 0 of the system icon area; updateStatusIconsPosition also reads
     * it to choose an insertion index.
     */
    private static View networkView;
    /**
     * Battery bar view added to the status bar root while its preference is on.
     */
    private static View batteryBarView;
    /**
     * Custom action button in the header; null while the custom button setting is 0.
     */
    private static ImageView customButtonView;
    /**
     * Footer row height in dp that was last applied; 0 means not yet set, so the first
     * updateEqsHeight call seeds it with the base height of 74.
     */
    private static float lastEqsHeight = 0;
    /**
     * Records whether the signal cluster was last moved to the notification icon area; updated
     * only when a move happens, and read to pick insertion indices.
     */
    private static boolean signalLeft;
    /**
     * Records whether the status icons were last moved to the notification icon area; updated only
     * when a move happens.
     */
    private static boolean statusIconsLeft;
    /**
     * Set once the clock has been moved to index 0 of the status bar contents, so the logo and
     * carrier label insert at index 1 and the clock stays first.
     */
    private static boolean clockMoved;
    private static PhoneStateListener carrierListener;
    /**
     * List quick settings built while style 2 is active; it keeps its tiles until cleared when
     * another style is chosen.
     */
    private static QuickSettings quickSettings;
    /**
     * Layout listener on the system icons that drives the centred clock's slide animations;
     * present only while the clock is centred.
     */
    private static View.OnLayoutChangeListener clockSlideListener;

    /**
     * Registers all hooks on SystemUI classes for the loaded package. The hooks without a try
     * block (makeStatusBarView, makeExpandedInvisible and on API 21 and up showKeyguard and
     * hideKeyguard) let a lookup failure escape and stop the remaining registrations, while the
     * optional ones are wrapped and silently skipped when the method does not exist on the running
     * SystemUI.
     */
    public static void initHooks(XC_LoadPackage.LoadPackageParam lpparam) {

        // Status Bar View
        XC_MethodHook makeStatusBarHook = new StatusBarHook(lpparam);
        // Hooks the method that builds the status bar view; this hook object receives lpparam and
        // is the one registered first.
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeStatusBarView", makeStatusBarHook);

        XC_MethodHook makeVisibleHook = new KeyguardStateHook();
        XC_MethodHook makeInvisibleHook = new KeyguardHideHook();

        // Two signatures of makeExpandedVisible are tried, one without arguments and one with a
        // boolean; whichever exists on the device gets the same hook, and both may succeed if both
        // exist.
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeExpandedVisible", makeVisibleHook);
        } catch (Throwable t) {

        }
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeExpandedVisible", boolean.class, makeVisibleHook);
        } catch (Throwable t) {

        }
        // makeExpandedInvisible is hooked with no fallback, so a SystemUI without it makes
        // initHooks throw here.
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "makeExpandedInvisible", makeInvisibleHook);

        XC_MethodHook reserveSpaceHook = new ReserveSpaceHook();
        try {
            // Optional hook on NotificationPanelView; a SystemUI without
            // notifyVisibleChildrenChanged simply gets no reserve space hook.
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NotificationPanelView", lpparam.classLoader, "notifyVisibleChildrenChanged", reserveSpaceHook);
        } catch (Throwable t) {

        }

        XC_MethodHook setQSEnabledHook = new QsStyleHook();
        try {
            // Optional hook on setQsExpansionEnabled(boolean); updateQuickSettings later calls
            // this same method with true.
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.NotificationPanelView", lpparam.classLoader, "setQsExpansionEnabled", boolean.class, setQSEnabledHook);
        } catch (Throwable t) {

        }

        // Keyguard show and hide are hooked only from API 21, since the clock visibility hooks
        // depend on those methods.
        if (Build.VERSION.SDK_INT >= 21) {
            XC_MethodHook hideClockHook = new ClockHideHook(lpparam);
            XC_MethodHook showClockHook = new ClockVisibilityHook2(lpparam);

            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "showKeyguard", hideClockHook);
            XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader, "hideKeyguard", showClockHook);
        }
    }

    /**
     * Loads an animation from the shared context's resources and attaches the listener only when
     * one is given; context must already be set or the load fails.
     */
    static Animation loadAnimation(int id, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, id);
        if (listener != null)
            animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Re-applies the preferences to the live views, in a fixed order. The battery is placed before
     * the signal cluster and status icons, so it uses the signalLeft and statusIconsLeft values
     * recorded by the previous call. A null Intent, or one with no extras, runs only the
     * unconditional updates at the top.
     */
    static void applySettings(Intent intent) {
        updateBatteryPosition();
        updateSignalPosition();
        updateStatusIconsPosition();
        updateClock();
        updateClockDisplay();
        updateDateColours();
        updateHeaderBackground();
        updateOperatorBarColour();

        // On API 19 and lower the expanded background and the recent apps flag are also refreshed
        // on every call.
        if (Build.VERSION.SDK_INT <= 19) {
            updateStatusBarBackground();
            setRecentAppsStyle();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The ticker flag is written only on API 21 and 22; from API 23 the field is left as
            // it is.
            if (Build.VERSION.SDK_INT < 23) {
                boolean mTickerEnabled = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_ticker", false);
                XposedHelpers.setBooleanField(phoneStatusBar, "mTickerEnabled", mTickerEnabled);
            }
            updateUserSwitch();
        }

        if (intent != null && intent.getExtras() != null) {
            // With the xsviews extra the four header rows are re-sized; below API 21 mHeader stays
            // null, so the helpers only switch the rows' own heights and leave the panel sizes
            // alone.
            if (intent.getBooleanExtra("xsviews", false)) {
                View mHeader = null;
                if (Build.VERSION.SDK_INT >= 21) {
                    mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
                }
                updateStatsHeight(mHeader);
                updateBrightnessHeight(mHeader);
                updateWeatherHeight(mHeader);
                updateEqsHeight(mHeader);
            }

            if (intent.getBooleanExtra("qs", false)) {
                updateQuickSettings();
                // Minor quick settings exist only on API 19 and lower, so their wrapper is updated
                // only there.
                if (Build.VERSION.SDK_INT <= 19)
                    updateMinorQs();

                // mQS is read after mQSHost, so when both fields exist mQS wins; when neither
                // exists mQSHost stays null and setupQuickSettings is not called.
                Object mQSHost = null;
                try {
                    mQSHost = XposedHelpers.getObjectField(phoneStatusBar, "mQSHost");
                } catch (Throwable t) {

                }
                try {
                    mQSHost = XposedHelpers.getObjectField(phoneStatusBar, "mQS");
                } catch (Throwable t) {

                }

                if (mQSHost != null)
                    XposedHelpers.callMethod(mQSHost, "setupQuickSettings");
            }

            if (intent.getBooleanExtra("xstatusviews", false)) {
                updateStatusBarLogo();
                updateCarrierLabel();
                updateOperatorLogo();
                updateNetworkIndicator();
                updateBatteryBar();
                updateCustomButton();
            }
        }
    }

    /**
     * Adds or removes the injected user switch in the header container. It returns early when the
     * container is missing or when SystemUI already has a view with the multi_user_switch id, so
     * it never adds a second switch. Every step of the creation path runs in one try block, so any
     * reflection failure silently stops the setup at that point.
     */
    private static void updateUserSwitch() {
        View mHeader = null;
        ViewGroup headerContainer = null;
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            // A failure reading mHeader or finding the container leaves headerContainer null and
            // ends the method on the next check.
            headerContainer = (ViewGroup) mHeader.findViewById(context.getResources().getIdentifier("header_container", "id", "com.android.systemui"));
        } catch (Throwable t) {

        }
        if (headerContainer == null)
            return;

        View multiUserView = headerContainer.findViewById(context.getResources().getIdentifier("multi_user_switch", "id", "com.android.systemui"));

        if (multiUserView != null)
            return;

        boolean showMulti = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_user_switch", false);

        if (showMulti) {
            try {
                final Object multiUserSwitcher = XposedHelpers.getObjectField(phoneStatusBar, "mKeyguardUserSwitcher");
                final ViewGroup userSwitcher = (ViewGroup) XposedHelpers.getObjectField(multiUserSwitcher, "mUserSwitcher");
                // The switch is built only once; later calls with the preference on skip to the
                // padding update below.
                if (multiUserSwitch == null) {
                    Class multiUserSwitchClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.MultiUserSwitch", systemUiClassLoader);
                    multiUserSwitch = (ViewGroup) XposedHelpers.findConstructorExact(multiUserSwitchClass, Context.class, AttributeSet.class)
                            .newInstance(context, null);
                    headerContainer.addView(multiUserSwitch);
                    multiUserSwitch.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

                    // Top and bottom padding are a fifth of the container height, for example 100
                    // px gives 20 px; a WRAP_CONTENT height of -2 gives 0.
                    int padding = headerContainer.getLayoutParams().height / 5;
                    multiUserSwitch.setPadding(0, padding, 0, padding);

                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ScaleType.CENTER_INSIDE);
                    Drawable bg = AppUtils.loadDrawableFromPackage(context, "torvevan_settings_statusbar_header_users", "torvevan.xtended.settings");
                    iv.setImageDrawable(bg);
                    multiUserSwitch.setClickable(true);
                    multiUserSwitch.setFocusable(true);
                    multiUserSwitch.addView(iv);
                    // Connects the new switch to SystemUI's keyguard user switcher so that its
                    // actions reach the existing switcher.
                    XposedHelpers.callMethod(multiUserSwitch, "setKeyguardUserSwitcher", multiUserSwitcher);

                    // From API 21 the switch gets a borderless ripple in the white tint for touch
                    // feedback.
                    if (Build.VERSION.SDK_INT >= 21) {
                        int accentColour = AppUtils.whiteTint;
                        ColorStateList buttonColour = ColorStateList.valueOf(accentColour);
                        RippleDrawable kitKatRipple = new RippleDrawable(buttonColour, null, null);
                        multiUserSwitch.setBackground(kitKatRipple);
                    }
                    // A tap toggles the user switcher panel through PanelToggleListener, which
                    // receives both the panel view and the switcher object.
                    multiUserSwitch.setOnClickListener(new PanelToggleListener(userSwitcher, multiUserSwitcher));
                }
                // Runs on every call with the preference on: the user switcher's top padding is
                // set to the header height, for example 160 px, so its content starts below the
                // header; left, right and bottom padding are kept.
                int m = mHeader.getLayoutParams().height;
                int mPadHor = userSwitcher.getPaddingLeft();
                int mPadT = m;
                int mPadBot = userSwitcher.getPaddingBottom();
                userSwitcher.setPadding(mPadHor, mPadT, userSwitcher.getPaddingRight(), mPadBot);
            } catch (Throwable t) {

            }
        } else {
            // With the preference off, the injected switch is removed and the field cleared so a
            // later call can rebuild it.
            if (multiUserSwitch != null) {
                headerContainer.removeView(multiUserSwitch);
                multiUserSwitch = null;
            }
        }
    }

    /**
     * Shows, updates or removes the status bar logo from the logo preference. An empty preference
     * removes the view; otherwise the view is created once and its image is reloaded on each call.
     */
    private static void updateStatusBarLogo() {
        View statusBar = (View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView");
        // The logo is placed in status_bar_contents, the same container that holds the clock when
        // it is moved to the left.
        LinearLayout container = (LinearLayout) ((View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).findViewById(context.getResources().getIdentifier("status_bar_contents", "id", "com.android.systemui"));

        String statusLogoPath = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_statusbar_logo", "");
        if (!statusLogoPath.isEmpty()) {
            if (statusBarLogoView == null) {
                statusBarLogoView = new ImageView(context);
                // When the clock has been moved to index 0 the logo goes at index 1, so the clock
                // stays at the very start.
                if (clockMoved) {
                    container.addView(statusBarLogoView, 1);
                } else {
                    container.addView(statusBarLogoView, 0);
                }
                // Size limits come from the status bar height, for example 48 px gives a maximum
                // of 48 by 192 px and 6 px padding on all sides.
                int v_dp_height = statusBar.getLayoutParams().height;
                statusBarLogoView.setMaxHeight(v_dp_height);
                int v_width = v_dp_height * 4;
                statusBarLogoView.setMaxWidth(v_width);
                int pad = v_dp_height / 8;
                statusBarLogoView.setPadding(pad, pad, pad, pad);
                statusBarLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
                statusBarLogoView.setAdjustViewBounds(true);
            }

            // A value without "Image" is a drawable name loaded from the settings package, and a
            // null result keeps the current image; otherwise statusbar_logo.png from the .system
            // folder is used, and a missing file also keeps the current image.
            if (!statusLogoPath.contains("Image")) {
                Drawable bg = AppUtils.loadDrawableFromPackage(context, statusLogoPath, "torvevan.xtended.settings");
                if (bg != null)
                    statusBarLogoView.setImageDrawable(bg);
            } else {
                if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "statusbar_logo.png")) {
                    Drawable bg = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "statusbar_logo.png");
                    statusBarLogoView.setImageDrawable(bg);
                }
            }
        } else {
            if (statusBarLogoView != null) {
                container.removeView(statusBarLogoView);
                statusBarLogoView = null;
            }
        }
    }

    /**
     * Moves the signal cluster between the system icons and the notification icon area to match
     * the signal_left preference. It acts only when the current parent disagrees with the
     * preference, so calling it again with the same setting does nothing.
     */
    private static void updateSignalPosition() {
        ViewGroup statusBarView = ((ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView"));
        ViewGroup iconArea = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("notification_icon_area", "id", "com.android.systemui"));
        ViewGroup systemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("signal_battery_cluster", "id", "com.android.systemui"));
        View signalView = statusBarView.findViewById(context.getResources().getIdentifier("signal_cluster_tree", "id", "com.android.systemui"));
        // From API 21 the inner notification icon area and the system_icons group replace the
        // older container ids.
        if (Build.VERSION.SDK_INT >= 21) {
            iconArea = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("notification_icon_area_inner", "id", "com.android.systemui"));
            systemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("system_icons", "id", "com.android.systemui"));
        }
        ViewGroup signalParent = (ViewGroup) signalView.getParent();
        boolean signalLeft = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_signal_left", false);
        // The local signalLeft is the new preference value, while bar.signalLeft is the shared
        // field written after a move.
        if (signalParent == systemIcons && signalLeft) {
            signalParent.removeView(signalView);
            // updateStatusIconsPosition puts the status icons at index 0 of the icon area, so the
            // signal goes at 1 when they are there and at 0 otherwise.
            if (statusIconsLeft) {
                iconArea.addView(signalView, 1);
            } else {
                iconArea.addView(signalView, 0);
            }
            bar.signalLeft = true;
        }
        if (signalParent == iconArea && !signalLeft) {
            signalParent.removeView(signalView);

            // Above API 19, when the status icons are back on the right they sit at index 0 of the
            // system icons, so the signal goes after them at index 1.
            if (Build.VERSION.SDK_INT > 19) {
                if (statusIconsLeft) {
                    systemIcons.addView(signalView, 0);
                } else {
                    systemIcons.addView(signalView, 1);
                }
            } else {
                systemIcons.addView(signalView, 0);
            }
            bar.signalLeft = false;
        }
    }

    /**
     * Moves the status icons between the system icons and the notification icon area to match the
     * status_left preference, and only when the current parent disagrees with it. Below API 21 the
     * right-hand container is system_icon_area rather than the signal_battery_cluster used by
     * updateSignalPosition.
     */
    private static void updateStatusIconsPosition() {
        ViewGroup statusbar = ((ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView"));
        ViewGroup iconArea = (ViewGroup) statusbar.findViewById(context.getResources().getIdentifier("notification_icon_area", "id", "com.android.systemui"));
        ViewGroup systemIcons = (ViewGroup) ((View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).findViewById(context.getResources().getIdentifier("system_icon_area", "id", "com.android.systemui"));
        if (Build.VERSION.SDK_INT >= 21) {
            iconArea = (ViewGroup) statusbar.findViewById(context.getResources().getIdentifier("notification_icon_area_inner", "id", "com.android.systemui"));
            systemIcons = (ViewGroup) statusbar.findViewById(context.getResources().getIdentifier("system_icons", "id", "com.android.systemui"));
        }
        View statusIcons = statusbar.findViewById(context.getResources().getIdentifier("statusIcons", "id", "com.android.systemui"));
        ViewGroup statusIconsParent = (ViewGroup) statusIcons.getParent();
        boolean statusIconsLeft = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_status_left", false);
        if (statusIconsParent == systemIcons && statusIconsLeft) {
            statusIconsParent.removeView(statusIcons);
            // On the left the status icons always take index 0 of the icon area, which the signal
            // and battery placement rely on.
            iconArea.addView(statusIcons, 0);
            bar.statusIconsLeft = true;
        }
        if (statusIconsParent == iconArea && !statusIconsLeft) {
            statusIconsParent.removeView(statusIcons);
            if (Build.VERSION.SDK_INT > 19) {
                systemIcons.addView(statusIcons, 0);
            } else {
                // On API 19 and lower the network speed view holds index 0 of system_icon_area
                // when present, so the status icons go after it at index 1.
                if (networkView == null) {
                    systemIcons.addView(statusIcons, 0);
                } else {
                    systemIcons.addView(statusIcons, 1);
                }
            }
            bar.statusIconsLeft = false;
        }
    }

    /**
     * Places the status bar clock according to the clock display setting and refreshes it and the
     * keyguard clock. Each value 0 to 2 moves the clock only if its current parent differs from
     * the target, and leaving the centred mode tears down the container, spacer and layout
     * listener together. Value 3 leaves the clock where it is and only hides it. The method ends
     * early when the status bar has no clock view.
     */
    private static void updateClock() {
        int clockId = context.getResources().getIdentifier("clock", "id", "com.android.systemui");
        View statusBar = (View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView");
        TextView clock = (TextView) statusBar.findViewById(clockId);
        TextView keyguardClock = null;
        try {
            int clockIdKeyguard = context.getResources().getIdentifier("clock_keyguard", "id", "com.android.systemui");
            // getIdentifier returns 0 when a name is not found, so the lookup falls back to the
            // keyguard_clock id.
            if (clockIdKeyguard <= 0) {
                clockIdKeyguard = context.getResources().getIdentifier("keyguard_clock", "id", "com.android.systemui");
            }
            View keyguardBar = (View) XposedHelpers.getObjectField(phoneStatusBar, "mKeyguardStatusBar");
            keyguardClock = (TextView) keyguardBar.findViewById(clockIdKeyguard);
        } catch (Throwable t) {

        }
        if (clock == null)
            return;

        // Keeps the clock's horizontal padding, with the end value winning over the start value;
        // for example start 0 and end 12 gives 12. After a move it is applied to the side facing
        // the rest of the icons.
        int paddingRight = 0;
        if (clock.getPaddingStart() != 0)
            paddingRight = clock.getPaddingStart();
        if (clock.getPaddingEnd() != 0)
            paddingRight = clock.getPaddingEnd();
        // Both the no-argument and the boolean forms of updateClock are tried because only one may
        // exist; failures are ignored.
        try {
            XposedHelpers.callMethod(clock, "updateClock");
        } catch (Throwable e) {

        }
        try {
            XposedHelpers.callMethod(clock, "updateClock", true);
        } catch (Throwable e) {

        }
        if (keyguardClock != null) {
            try {
                XposedHelpers.callMethod(keyguardClock, "updateClock");
            } catch (Throwable e) {

            }
            try {
                XposedHelpers.callMethod(keyguardClock, "updateClock", true);
            } catch (Throwable e) {

            }
        }

        LinearLayout statusContainer = (LinearLayout) ((View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).findViewById(context.getResources().getIdentifier("status_bar_contents", "id", "com.android.systemui"));
        ViewGroup systemIcons = (ViewGroup) ((View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).findViewById(context.getResources().getIdentifier("system_icon_area", "id", "com.android.systemui"));

        LinearLayout clockParent = (LinearLayout) clock.getParent();
        // 0 = default position, 1 = left, 2 = centre, 3 = hidden
        int clockDisplay = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_clock_display", 0);
        // Left: the clock moves to index 0 of status_bar_contents and clockMoved is set so the
        // logo and carrier label insert after it.
        if (clockDisplay == 1) {
            if (clockParent != statusContainer) {
                clockParent.removeView(clock);
                if (clockParent == clockContainer) {
                    ((ViewGroup) statusBar).removeView(clockContainer);
                    statusContainer.removeView(clockSpacer);
                    clockContainer = null;
                    clockSpacer = null;

                    if (clockSlideListener != null) {
                        systemIcons.removeOnLayoutChangeListener(clockSlideListener);
                        clockSlideListener = null;
                    }
                }
                statusContainer.addView(clock, 0);
                clock.setPadding(0, 0, paddingRight, 0);
                clockMoved = true;
            }
        } else if (clockDisplay == 2) {
            // Centred: the clock moves into a MATCH_PARENT container with centre gravity on the
            // status bar root, and a 250 px spacer is inserted just before the system icons.
            if (clockParent != clockContainer) {
                clockParent.removeView(clock);
                if (clockContainer == null) {
                    clockContainer = new LinearLayout(context);
                    clockContainer.setOrientation(LinearLayout.HORIZONTAL);
                    clockContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    clockContainer.setGravity(Gravity.CENTER);
                    clockContainer.setPadding(0, 0, 0, 0);
                    clockContainer.addView(clock);
                    clockContainer.setTag(22);
                    ((ViewGroup) statusBar).addView(clockContainer);
                }
                if (clockSpacer == null) {
                    clockSpacer = new LinearLayout(context);
                    clockSpacer.setOrientation(LinearLayout.HORIZONTAL);
                    clockSpacer.setLayoutParams(new LayoutParams(250, LayoutParams.MATCH_PARENT));
                    // indexOfChild returns the current position of the system icons, so the spacer
                    // lands directly before them.
                    statusContainer.addView(clockSpacer, statusContainer.indexOfChild(systemIcons));
                }
                // The framework push_down_in and push_up_out animations are passed to
                // AnchorLayoutListener, which listens to the system icons' layout changes.
                int push_down_in = context.getResources().getIdentifier("push_down_in", "anim", "android");
                int push_up_out = context.getResources().getIdentifier("push_up_out", "anim", "android");
                if (clockSlideListener == null) {
                    AnchorLayoutListener anchorListener = new AnchorLayoutListener(clock, push_up_out, push_down_in);
                    clockSlideListener = anchorListener;
                    systemIcons.addOnLayoutChangeListener(clockSlideListener);
                }
            }
        } else if (clockDisplay == 0) {
            // Default: the clock returns to the end of system_icon_area with its padding on the
            // start side.
            if (clockParent != systemIcons) {
                clockParent.removeView(clock);
                if (clockParent == clockContainer) {
                    ((ViewGroup) statusBar).removeView(clockContainer);
                    statusContainer.removeView(clockSpacer);
                    clockContainer = null;
                    clockSpacer = null;

                    if (clockSlideListener != null) {
                        systemIcons.removeOnLayoutChangeListener(clockSlideListener);
                        clockSlideListener = null;
                    }
                }
                systemIcons.addView(clock);
                clock.setPadding(paddingRight, 0, 0, 0);
            }
        }

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // Visibility is changed only while the keyguard is not restricting input; on the lock
        // screen the clock keeps whatever visibility it has.
        if (!km.inKeyguardRestrictedInputMode()) {
            if (clockDisplay == 3) {
                clock.setVisibility(View.GONE);
            } else {
                clock.setVisibility(View.VISIBLE);
            }
        }
        if (keyguardClock != null) {
            // The keyguard clock has its own hide preference, applied whenever that clock was
            // found.
            boolean hideKeyguardClock = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_clock_locked_hide", false);
            if (hideKeyguardClock) {
                keyguardClock.setVisibility(View.GONE);
            } else {
                keyguardClock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the background of the notification panel from the expanded background preference. A
     * package name is tried first, then an "Image" value uses status_expanded.png from the .system
     * folder, and if neither applies the panel falls back to a solid colour. The transparency
     * preference, 0 to 255 with 255 opaque, is applied to either drawable.
     */
    static void updateStatusBarBackground() {
        View pv = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");

        int transarency = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_expanded_custom_trans", 255);

        String mExpandedSource = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_expanded_custom", "");
        if (!mExpandedSource.isEmpty()) {
            if (!mExpandedSource.contains("Image")) {
                // If the named package is not installed, this branch is skipped and the method
                // falls through to the colour at the end.
                if (AppUtils.isPackageInstalled(context, mExpandedSource)) {
                    // The drawable named bg_anim is loaded from the chosen package; when it is an
                    // AnimationDrawable its animation is started after it is set.
                    Drawable expandedBackground = AppUtils.loadDrawableFromPackage(context, "bg_anim", mExpandedSource);
                    if (expandedBackground != null) {
                        expandedBackground.setAlpha(transarency);
                        pv.setBackground(expandedBackground);
                        if (expandedBackground instanceof AnimationDrawable) {
                            ((AnimationDrawable) expandedBackground).start();
                            return;
                        }
                    }
                    // Once the package is installed the method returns even when the drawable
                    // failed to load, leaving the panel background unchanged.
                    return;
                }
            } else {
                // A missing image file also falls through to the solid colour.
                if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "status_expanded.png")) {
                    Drawable b = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "status_expanded.png");
                    pv.setBackground(b);
                    b.setAlpha(transarency);
                    return;
                }
            }
        }

        // With no stored colour the panel becomes transparent from API 20, or opaque black on API
        // 19 and lower.
        int defaultColour = 0;
        if (Build.VERSION.SDK_INT <= 19)
            defaultColour = 0xff000000;

        int backgroundColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_expanded_colour", defaultColour);
        pv.setBackgroundColor(backgroundColour);
    }

    /**
     * Forwards to applySettings.
     */
    static void access$600(Intent intent) {
        applySettings(intent);
    }

    /**
     * Forwards to addStatusBarViews.
     */
    static void access$700(Object phoneStatusBar) {
        addStatusBarViews(phoneStatusBar);
    }

    /**
     * Forwards to updateVisualizer.
     */
    static void access$800(boolean status) {
        updateVisualizer(status);
    }

    /**
     * Creates the four header rows (stats, brightness, weather, footer tiles) and places them in
     * the panel or header. Each row starts with height 0, which the height helpers read as hidden,
     * so this must run before any of them. It does nothing when the target view is null.
     */
    static void addStatusBarViews(Object phoneStatusBar) {
        View addTo;
        if (Build.VERSION.SDK_INT < 21) {
            addTo = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
        } else {
            addTo = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
        }
        if (addTo == null)
            return;
        statsInfoView = new StatsInfo(context);
        // Fixed ids let RelativeLayout rules below refer to each row by getId().
        statsInfoView.setId(67558);
        brightnessView = new BrightnessSliderLayout(context);
        brightnessView.setBar(phoneStatusBar);
        brightnessView.setId(839718);
        weatherView = new WeatherView(context);
        weatherView.setBar(phoneStatusBar);
        weatherView.setId(2342356);
        footerInfoView = new QuickTileBar(context);
        footerInfoView.setService(phoneStatusBar);
        footerInfoView.setId(76496);

        // Each row gets its own params object, so changing the height of one row leaves the
        // others as they are.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        statsInfoView.setLayoutParams(params);
        brightnessView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        weatherView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footerInfoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Below API 21, stats and brightness go at indexes 1 and 2 of the panel's first child, and
        // weather and footer at the top of mScrollView.
        if (Build.VERSION.SDK_INT < 21) {
            ((ViewGroup) ((ViewGroup) addTo).getChildAt(0)).addView(statsInfoView, 1);
            ((ViewGroup) ((ViewGroup) addTo).getChildAt(0)).addView(brightnessView, ((ViewGroup) ((ViewGroup) addTo).getChildAt(0)).indexOfChild(statsInfoView) + 1);
            View scv = (View) XposedHelpers.getObjectField(phoneStatusBar, "mScrollView");
            ((ViewGroup) scv).addView(weatherView, 0);
            ((ViewGroup) scv).addView(footerInfoView, 1);
        } else {
            // In a LinearLayout header the rows are appended in order stats, brightness, weather,
            // footer, below the existing content.
            if (addTo instanceof LinearLayout) {
                ((ViewGroup) addTo).addView(statsInfoView);
                ((ViewGroup) addTo).addView(brightnessView);
                ((ViewGroup) addTo).addView(weatherView);
                ((ViewGroup) addTo).addView(footerInfoView);
            } else if (addTo instanceof RelativeLayout) {
                ((ViewGroup) addTo).addView(statsInfoView);
                ((ViewGroup) addTo).addView(brightnessView);
                ((ViewGroup) addTo).addView(weatherView);
                ((ViewGroup) addTo).addView(footerInfoView);
                // In a RelativeLayout header the rows are stacked upward from the bottom: footer
                // on the parent bottom, weather above it, brightness above weather, stats above
                // brightness, and date_group is detached from the parent bottom and placed above
                // stats.
                View dateGroup = addTo.findViewById(context.getResources().getIdentifier("date_group", "id", "com.android.systemui"));
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) dateGroup.getLayoutParams();
                lp3.addRule(RelativeLayout.ABOVE, statsInfoView.getId());
                lp3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dateGroup.setLayoutParams(lp3);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footerInfoView.setLayoutParams(params2);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params3.addRule(RelativeLayout.ABOVE, footerInfoView.getId());
                weatherView.setLayoutParams(params3);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params4.addRule(RelativeLayout.ABOVE, weatherView.getId());
                brightnessView.setLayoutParams(params4);
                RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                params5.addRule(RelativeLayout.ABOVE, brightnessView.getId());
                statsInfoView.setLayoutParams(params5);

                // updateEverything asks the header to lay itself out again with the new rules.
                XposedHelpers.callMethod(addTo, "updateEverything");
            }
        }
    }

    /**
     * Shows or hides the stats row from the statsinfo preference, where any non-zero value means
     * shown. A row height of 0 marks hidden, so the 18 dp delta is added only on the
     * hidden-to-shown change and removed only on the reverse, which keeps repeated calls from
     * growing the header. For a density of 2.0 the delta is 36 px.
     */
    private static void updateStatsHeight(View v) {
        int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        final LayoutParams params = statsInfoView.getLayoutParams();
        int value = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_statsinfo", 0);
        boolean visible = (value != 0);
        if (visible) {
            if (params.height == 0) {
                if (v != null) {
                    // A LinearLayout header grows by the delta, and so does the panel's
                    // mReserveNotificationSpace so that notifications stay below the taller
                    // header.
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height += delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height += delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i + delta));
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mExpandedHeight", j + delta);
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }

                params.height = LayoutParams.WRAP_CONTENT;
                statsInfoView.setLayoutParams(params);
            }
            // The row reloads its own preferences on every call while it is shown.
            statsInfoView.loadPreferences();
        } else {
            // When v is null nothing outside the row shrinks, but the row height is still reset to
            // 0 below.
            if (params.height != 0 && v != null) {
                if (v instanceof LinearLayout) {
                    LayoutParams lp = v.getLayoutParams();
                    lp.height -= delta;
                    v.setLayoutParams(lp);
                    View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                    View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                    if (space != null) {
                        LayoutParams lp2 = space.getLayoutParams();
                        lp2.height -= delta;
                        space.setLayoutParams(lp2);
                    }
                } else if (v instanceof RelativeLayout) {
                    int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                    int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                    XposedHelpers.setIntField(v, "mCollapsedHeight", (i - delta));
                    XposedHelpers.setIntField(v, "mExpandedHeight", (j - delta));
                    XposedHelpers.callMethod(v, "updateEverything");
                }
            }
            params.height = 0;
            statsInfoView.setLayoutParams(params);
        }
    }

    /**
     * Same show and hide scheme as the stats row, driven by the brightness boolean preference and
     * a 32 dp delta, for example 96 px at density 3.0. The row height is reset to 0 only when it
     * was shown.
     */
    private static void updateBrightnessHeight(View v) {
        int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        final LayoutParams params = brightnessView.getLayoutParams();
        boolean visible = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_brightness", false);
        if (visible) {
            if (params.height == 0) {
                if (v != null) {
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height += delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height += delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i + delta));
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mExpandedHeight", j + delta);
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }

                params.height = LayoutParams.WRAP_CONTENT;
                brightnessView.setLayoutParams(params);
            }
        } else {
            if (params.height != 0) {
                if (v != null) {
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height -= delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height -= delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i - delta));
                        XposedHelpers.setIntField(v, "mExpandedHeight", (j - delta));
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }
                params.height = 0;
                brightnessView.setLayoutParams(params);
            }
        }
    }

    /**
     * Adds or removes the visualizer in the notification panel. It is shown only when the caller
     * passes true and the visualizer preference is on; any other case releases and removes an
     * existing visualizer.
     */
    static void updateVisualizer(boolean status) {
        ViewGroup notificationPanelView = (ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
        if (status && Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_visualizer_enable", false)) {
            if (visualizerView == null) {
                visualizerView = new VisualizerView(context);
                // The visualizer is inserted at index 1 instead of 0 when
                // SystemUiHooks.overlayView is set.
                if (SystemUiHooks.overlayView == null) {
                    notificationPanelView.addView(visualizerView, 0);
                } else {
                    notificationPanelView.addView(visualizerView, 1);
                }
            }
            // The layout is refreshed on every call while the visualizer is shown, not only when
            // it is created.
            visualizerView.updateLayout();
        } else {
            if (visualizerView != null) {
                // release runs before the view is detached and the field cleared.
                visualizerView.release();
                notificationPanelView.removeView(visualizerView);
                visualizerView = null;
            }
        }
    }

    /**
     * Hooks the three ticker callbacks of PhoneStatusBar$MyTicker with animation hooks built from
     * framework animation ids. It reads resources through context, so context must be set before
     * this is called.
     */
    static void hookTicker(final XC_LoadPackage.LoadPackageParam lpparam) {
        int fadeIn = context.getResources().getIdentifier("fade_in", "anim", "android");
        int pushDown = context.getResources().getIdentifier("push_down_in", "anim", "android");
        int pushUp = context.getResources().getIdentifier("push_up_out", "anim", "android");
        XC_MethodHook fadeOutListener = new FadeOutHook(pushUp);
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar$MyTicker", lpparam.classLoader, "tickerStarting", fadeOutListener);
        XC_MethodHook fadeInListener = new ShowViewAnimHook(pushDown);
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar$MyTicker", lpparam.classLoader, "tickerDone", fadeInListener);
        XC_MethodHook quickFadeInListener = new ShowViewAnimHookB(fadeIn);
        XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.phone.PhoneStatusBar$MyTicker", lpparam.classLoader, "tickerHalting", quickFadeInListener);
    }

    /**
     * Colours the expanded header. mNotificationPanelHeader is read after mHeader and wins when
     * both fields exist; the method stops when neither gives a view.
     */
    private static void updateHeaderBackground() {
        View header = null;
        try {
            header = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
        } catch (Throwable t) {

        }
        try {
            header = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanelHeader");
        } catch (Throwable t) {

        }

        if (header == null)
            return;

        boolean vSimpleStyle = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_style", false);
        // From API 21 the colour path is always used; on API 19 and lower it needs the simple
        // style preference, otherwise a packaged background drawable is used.
        if (vSimpleStyle || Build.VERSION.SDK_INT >= 21) {
            // Default header colours are dark grey from API 20 and a darker grey on API 19 and
            // lower, when no colour is stored.
            int darkSelected = 0xFF444444;
            if (Build.VERSION.SDK_INT <= 19)
                darkSelected = 0xFF1D1D1D;
            int mHeaderColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_colour", darkSelected);
            header.setBackgroundColor(mHeaderColour);
            // From API 21 the plain colour is replaced by a ripple over a ColorDrawable of the
            // same colour, with a white ripple tint on dark colours and a black one on light
            // colours.
            if (Build.VERSION.SDK_INT >= 21) {
                int accentColour = AppUtils.blackTint;
                if (AppUtils.isDarkColor(mHeaderColour)) {
                    accentColour = AppUtils.whiteTint;
                }
                ColorStateList rippleColours = ColorStateList.valueOf(accentColour);
                RippleDrawable kitKatRipple = new RippleDrawable(rippleColours, new ColorDrawable(mHeaderColour), null);
                header.setBackground(kitKatRipple);
            }
        } else {
            Drawable bg = AppUtils.loadDrawableFromPackage(context, "common_app_bkg_top_src", "com.htc");
            header.setBackground(bg);
        }
    }

    /**
     * Copies the recent apps style preference, true by default, into the static HTC_RECENT_APP
     * flag of SystemUI's StatusBarFlag class; it is called only on API 19 and lower.
     */
    private static void setRecentAppsStyle() {
        Boolean htcRecentApp = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_recentapps_style", true);
        XposedHelpers.setStaticBooleanField(XposedHelpers.findClass("com.android.systemui.statusbar.StatusBarFlag", systemUiClassLoader), "HTC_RECENT_APP", htcRecentApp);
    }

    /**
     * Shows, updates or removes the operator logo. It first looks for the plmn label inside the
     * header handle, then in the carrierLabel field, which wins when it exists. With no label
     * container it falls back to a RelativeLayout header, and with neither it gives up. Removal
     * mirrors whichever placement the views found now point to.
     */
    private static void updateOperatorLogo() {
        ViewGroup operatorView = null;
        View plmnView = null;
        View mHeader = null;
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            operatorView = (ViewGroup) mHeader.findViewById(context.getResources().getIdentifier("handle", "id", "com.android.systemui"));
            plmnView = operatorView.findViewById(context.getResources().getIdentifier("plmnLabel", "id", "com.android.systemui"));
        } catch (Throwable e) {

        }
        try {
            operatorView = (ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "carrierLabel");
            plmnView = (View) XposedHelpers.getObjectField(operatorView, "mPlmnLabel");
        } catch (Throwable e) {

        }

        String operatorLogoPath = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_operator_logo", "");
        if (!operatorLogoPath.isEmpty()) {
            if (operatorLogoView == null) {
                operatorLogoView = new ImageView(context);
                // Without a label container, the logo is placed at the start of a RelativeLayout
                // header at the status bar header height, and the emergency calls label is moved
                // to its end.
                if (operatorView == null || plmnView == null) {
                    if (mHeader != null && mHeader instanceof RelativeLayout) {
                        final View emergencyOnly = mHeader.findViewById(context.getResources().getIdentifier("header_emergency_calls_only", "id", "com.android.systemui"));

                        int v_dp_height = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_header_height", "dimen", "com.android.systemui"));
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, v_dp_height);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                        operatorLogoView.setLayoutParams(lp);
                        operatorLogoView.setScaleType(ScaleType.CENTER_INSIDE);
                        // The fixed id is what the emergency label's END_OF rule refers to.
                        operatorLogoView.setId(82862);
                        // Padding is an eighth of the header height on top, bottom and start, for
                        // example 64 px gives 8 px, with none at the end.
                        int pad = v_dp_height / 8;
                        operatorLogoView.setPadding(pad, pad, 0, pad);
                        operatorLogoView.setAdjustViewBounds(true);
                        RelativeLayout.LayoutParams lpEmerg = (RelativeLayout.LayoutParams) emergencyOnly.getLayoutParams();
                        lpEmerg.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        lpEmerg.addRule(RelativeLayout.END_OF, operatorLogoView.getId());
                        emergencyOnly.setLayoutParams(lpEmerg);
                        ((ViewGroup) mHeader).addView(operatorLogoView);
                    } else {
                        // Nowhere to place it, so the field is cleared and nothing more is done
                        // in this call.
                        operatorLogoView = null;
                        return;
                    }
                } else {
                    // With a label container, the logo is inserted just before the plmn label and
                    // sized from the container height, for example 40 px gives at most 40 by 160
                    // px and 5 px padding.
                    operatorView.addView(operatorLogoView, operatorView.indexOfChild(plmnView));
                    int v_dp_height = operatorView.getLayoutParams().height;
                    operatorLogoView.setMaxHeight(v_dp_height);
                    int v_width = v_dp_height * 4;
                    operatorLogoView.setMaxWidth(v_width);
                    int pad = v_dp_height / 8;
                    operatorLogoView.setPadding(pad, pad, pad, pad);
                    operatorLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
                    operatorLogoView.setAdjustViewBounds(true);
                    // From API 21 the layout params are replaced with a full-width, centred
                    // LinearLayout entry.
                    if (Build.VERSION.SDK_INT >= 21) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        operatorLogoView.setLayoutParams(lp);
                    }
                }
            }
            // Image source rules match the status bar logo, using operator_logo.png for an "Image"
            // value.
            if (!operatorLogoPath.contains("Image")) {
                Drawable bg = AppUtils.loadDrawableFromPackage(context, operatorLogoPath, "torvevan.xtended.settings");
                if (bg != null)
                    operatorLogoView.setImageDrawable(bg);
            } else {
                if (AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "operator_logo.png")) {
                    Drawable bg = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "operator_logo.png");
                    operatorLogoView.setImageDrawable(bg);
                }
            }
        } else {
            if (operatorLogoView != null) {
                // Removal goes through the label container when one is found now; otherwise the
                // RelativeLayout header gets the emergency label's start alignment back before the
                // logo is removed.
                if (operatorView != null && plmnView != null) {
                    operatorView.removeView(operatorLogoView);
                } else {
                    if (mHeader != null && mHeader instanceof RelativeLayout) {
                        final View emergencyOnly = mHeader.findViewById(context.getResources().getIdentifier("header_emergency_calls_only", "id", "com.android.systemui"));
                        RelativeLayout.LayoutParams lpEmerg = (RelativeLayout.LayoutParams) emergencyOnly.getLayoutParams();
                        lpEmerg.removeRule(RelativeLayout.END_OF);
                        lpEmerg.addRule(RelativeLayout.ALIGN_PARENT_START);
                        emergencyOnly.setLayoutParams(lpEmerg);
                        ((ViewGroup) mHeader).removeView(operatorLogoView);
                    }
                }
                operatorLogoView = null;
            }
        }
    }

    /**
     * Applies the header clock setting. Below API 23 the clock is header_clock in header_container
     * and value 2 hides it. From API 23 it is time_view with am_pm_view inside the clock view and
     * value 1 hides it. A mNotificationPanelHeader field, when present, overrides both and uses
     * its first child as the clock.
     */
    private static void updateClockDisplay() {
        // Display value that hides the digital header clock
        int hiddenValue = 2;
        TextView headerClock = null;
        TextView headerClockAmPm = null;
        View mHeader = null;
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            if (Build.VERSION.SDK_INT < 23) {
                mHeader = mHeader.findViewById(context.getResources().getIdentifier("header_container", "id", "com.android.systemui"));
                headerClock = (TextView) mHeader.findViewById(context.getResources().getIdentifier("header_clock", "id", "com.android.systemui"));
                headerClockAmPm = null;
                hiddenValue = 2;
            } else {
                View clockView = mHeader.findViewById(context.getResources().getIdentifier("clock", "id", "com.android.systemui"));
                headerClock = (TextView) clockView.findViewById(context.getResources().getIdentifier("time_view", "id", "com.android.systemui"));
                headerClockAmPm = (TextView) clockView.findViewById(context.getResources().getIdentifier("am_pm_view", "id", "com.android.systemui"));
                hiddenValue = 1;
            }
        } catch (Throwable t) {
            headerClockAmPm = null;
        }
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanelHeader");
            headerClock = (TextView) ((ViewGroup) mHeader).getChildAt(0);
        } catch (Throwable t) {

        }
        if (mHeader == null || headerClock == null)
            return;
        int value = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_clock_display", 0);
        // Value 1 below API 23 shows an analog clock at index 1 of the header with the digital
        // clock's left margin and hides the digital clock; from API 23 value 1 skips this and
        // falls to the hidden check below.
        if (value == 1) {
            if (Build.VERSION.SDK_INT < 23) {
                if (analogClockView == null) {
                    analogClockView = new AnalogClock(context);
                    ((ViewGroup) mHeader).addView(analogClockView, 1);
                    MarginLayoutParams lp = (MarginLayoutParams) analogClockView.getLayoutParams();
                    lp.leftMargin = ((MarginLayoutParams) headerClock.getLayoutParams()).leftMargin;
                }
                headerClock.setVisibility(View.GONE);
                return;
            }
        } else {
            // Any value other than 1 removes an analog clock left from an earlier call.
            if (analogClockView != null) {
                ((ViewGroup) mHeader).removeView(analogClockView);
                analogClockView = null;
            }
        }
        // Example: on API 23 value 1 hides the time and AM/PM views, while value 2 matches neither
        // check and leaves their visibility as it is.
        if (value == hiddenValue) {
            headerClock.setVisibility(View.GONE);
            if (headerClockAmPm != null) {
                headerClockAmPm.setVisibility(View.GONE);
            }
        }
        // Value 0 shows the digital clock and AM/PM text in the stored colour, white by default.
        if (value == 0) {
            headerClock.setVisibility(View.VISIBLE);
            headerClock.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_clock_colour", 0xFFFFFFFF));
            if (headerClockAmPm != null) {
                headerClockAmPm.setVisibility(View.VISIBLE);
                headerClockAmPm.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_clock_colour", 0xFFFFFFFF));
            }
        }
    }

    /**
     * Colours and optionally hides the header date and alarm texts. header_date is tried first
     * and, only when it is absent, the collapsed date, expanded date and alarm status ids. A
     * mDateView field, when present, replaces the collapsed date.
     */
    private static void updateDateColours() {
        TextView dateCollapsed = null;
        TextView dateExpanded = null;
        TextView alarmStatusCollapsed = null;
        View mHeader = null;
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            dateCollapsed = (TextView) mHeader.findViewById(mHeader.getResources().getIdentifier("header_date", "id", "com.android.systemui"));
            if (dateCollapsed == null) {
                dateCollapsed = (TextView) mHeader.findViewById(mHeader.getResources().getIdentifier("date_collapsed", "id", "com.android.systemui"));
                dateExpanded = (TextView) mHeader.findViewById(mHeader.getResources().getIdentifier("date_expanded", "id", "com.android.systemui"));
                alarmStatusCollapsed = (TextView) mHeader.findViewById(context.getResources().getIdentifier("alarm_status", "id", "com.android.systemui"));
            }
        } catch (Throwable t) {

        }

        try {
            dateCollapsed = (TextView) XposedHelpers.getObjectField(phoneStatusBar, "mDateView");
        } catch (Throwable t) {

        }

        // INVISIBLE rather than GONE keeps the date's space in the layout when the hide preference
        // is on; the default colour is grey.
        if (dateCollapsed != null) {
            int c = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_date_colour", 0xFFA7A7A7);
            dateCollapsed.setTextColor(c);
            dateCollapsed.setVisibility(View.VISIBLE);
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_date_hide", false))
                dateCollapsed.setVisibility(View.INVISIBLE);
        }
        if (dateExpanded != null) {
            int c = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_date_colour", 0xFFA7A7A7);
            dateExpanded.setTextColor(c);
            dateExpanded.setVisibility(View.VISIBLE);
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_date_hide", false))
                dateExpanded.setVisibility(View.INVISIBLE);
        }
        if (alarmStatusCollapsed != null) {
            int c = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_alarm_colour", 0xFFFFFFFF);
            alarmStatusCollapsed.setTextColor(c);
        }
        // The header's updateVisibilities is called when it exists, and a failure is ignored.
        if (mHeader != null) {
            try {
                XposedHelpers.callMethod(mHeader, "updateVisibilities");
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Resizes, shows or hides the footer tile row. Its height is 74 dp, minus 25 when labels are
     * hidden and minus 5 when the indicator is off, so 44 to 74 dp. When the row is shown and the
     * height changed since the last call, only the difference is applied; showing or hiding
     * applies the full height.
     */
    private static void updateEqsHeight(View v) {
        float mEqsHeight = 74f;
        final LayoutParams params = footerInfoView.getLayoutParams();
        if (lastEqsHeight == 0) {
            lastEqsHeight = mEqsHeight;
        }
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_hide_label", false))
            mEqsHeight -= 25f;
        if (!Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_show_indicator", true))
            mEqsHeight -= 5f;

        // Example: last height 74 and labels now hidden gives 49, so a shown row shrinks by 25 dp,
        // which is 50 px at density 2.0.
        if (v != null && lastEqsHeight != mEqsHeight && params.height != 0) {
            if (lastEqsHeight > mEqsHeight) {
                float tempPx = lastEqsHeight - mEqsHeight;
                int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tempPx, v.getResources().getDisplayMetrics());
                if (v instanceof LinearLayout) {
                    LayoutParams lp = v.getLayoutParams();
                    lp.height -= delta;
                    v.setLayoutParams(lp);
                    View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                    View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                    if (space != null) {
                        LayoutParams lp2 = space.getLayoutParams();
                        lp2.height -= delta;
                        space.setLayoutParams(lp2);
                    }
                    v = notificationPanel;
                } else if (v instanceof RelativeLayout) {
                    int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                    int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                    XposedHelpers.setIntField(v, "mCollapsedHeight", (i - delta));
                    XposedHelpers.setIntField(v, "mExpandedHeight", (j - delta));
                    XposedHelpers.callMethod(v, "updateEverything");
                }
            } else {
                float tempPx = mEqsHeight - lastEqsHeight;
                int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tempPx, v.getResources().getDisplayMetrics());
                if (v instanceof LinearLayout) {
                    LayoutParams lp = v.getLayoutParams();
                    lp.height += delta;
                    v.setLayoutParams(lp);
                    View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                    View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                    if (space != null) {
                        LayoutParams lp2 = space.getLayoutParams();
                        lp2.height += delta;
                        space.setLayoutParams(lp2);
                    }
                    v = notificationPanel;
                } else if (v instanceof RelativeLayout) {
                    int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                    int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                    XposedHelpers.setIntField(v, "mCollapsedHeight", (i + delta));
                    XposedHelpers.setIntField(v, "mExpandedHeight", (j + delta));
                    XposedHelpers.callMethod(v, "updateEverything");
                }
            }

        }
        // The new height is stored before the show and hide step, so that step adds or removes the
        // current height, for example 49 dp.
        lastEqsHeight = mEqsHeight;
        boolean status = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_enable", false);
        if (status) {
            if (params.height == 0) {
                if (v != null) {
                    int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastEqsHeight, v.getResources().getDisplayMetrics());
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height += delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height += delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i + delta));
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mExpandedHeight", j + delta);
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }

                params.height = LayoutParams.WRAP_CONTENT;
                footerInfoView.setLayoutParams(params);
            }
            // While enabled, the row is rebuilt and starts observing on every call; when disabled
            // it stops observing and resets.
            footerInfoView.rebuild();
            footerInfoView.startObserving();
        } else {
            if (params.height != 0) {
                if (v != null) {
                    int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastEqsHeight, v.getResources().getDisplayMetrics());
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height -= delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height -= delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i - delta));
                        XposedHelpers.setIntField(v, "mExpandedHeight", (j - delta));
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }
                params.height = 0;
                footerInfoView.setLayoutParams(params);
            }
            footerInfoView.stopObserving();
            footerInfoView.reset();
        }
    }

    /**
     * Shows or hides the weather row by the same scheme with a 50 dp delta, for example 100 px at
     * density 2.0. The string "None" means no weather source; any other value shows the row and
     * refreshes the weather on every call.
     */
    private static void updateWeatherHeight(View v) {
        String pkg = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_header_weatherinfo", "None");
        final LayoutParams params = weatherView.getLayoutParams();
        int delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        if (!pkg.equals("None")) {
            if (params.height == 0) {
                if (v != null) {
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height += delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height += delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i + delta));
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mExpandedHeight", j + delta);
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }

                params.height = LayoutParams.WRAP_CONTENT;
                weatherView.setLayoutParams(params);
            }

            weatherView.updateWeather();
        } else {
            if (params.height != 0) {
                if (v != null) {
                    if (v instanceof LinearLayout) {
                        LayoutParams lp = v.getLayoutParams();
                        lp.height -= delta;
                        v.setLayoutParams(lp);
                        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
                        View space = (View) XposedHelpers.getObjectField(notificationPanel, "mReserveNotificationSpace");
                        if (space != null) {
                            LayoutParams lp2 = space.getLayoutParams();
                            lp2.height -= delta;
                            space.setLayoutParams(lp2);
                        }
                    } else if (v instanceof RelativeLayout) {
                        int i = XposedHelpers.getIntField(v, "mCollapsedHeight");
                        int j = XposedHelpers.getIntField(v, "mExpandedHeight");
                        XposedHelpers.setIntField(v, "mCollapsedHeight", (i - delta));
                        XposedHelpers.setIntField(v, "mExpandedHeight", (j - delta));
                        XposedHelpers.callMethod(v, "updateEverything");
                    }
                }
                params.height = 0;
                weatherView.setLayoutParams(params);
            }
        }
    }

    /**
     * Adds a search key, made from SystemUI's own KeyButtonView class, to the portrait and
     * landscape navigation button groups. Each group needs at least two children. Any failure
     * clears both search key fields.
     */
    static void addSearchKeys(XC_LoadPackage.LoadPackageParam lpparam) {
        try {
            View navBarView = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNavigationBarView");
            Drawable glowBG = AppUtils.loadDrawableFromPackage(context, "ic_sysbar_highlight", lpparam.packageName);
            int rot0Id = context.getResources().getIdentifier("rot0", "id", lpparam.packageName);
            int rot90Id = context.getResources().getIdentifier("rot90", "id", lpparam.packageName);
            int navDisId = context.getResources().getIdentifier("nav_buttons", "id", lpparam.packageName);
            int newMaxButtonWidthX = 0;
            // In portrait, a first child that is not an ImageView is removed and its width reused,
            // and the search key takes index 0; otherwise the width stays 0.
            if (((ViewGroup) navBarView.findViewById(rot0Id).findViewById(navDisId)).getChildCount() >= 2) {
                View targetview = ((ViewGroup) navBarView.findViewById(rot0Id).findViewById(navDisId)).getChildAt(0);
                if (!(targetview instanceof ImageView)) {
                    newMaxButtonWidthX = targetview.getLayoutParams().width;
                    ((ViewGroup) navBarView.findViewById(rot0Id).findViewById(navDisId)).removeView(targetview);
                }
                Class mKeyButtonView = XposedHelpers.findClass("com.android.systemui.statusbar.policy.KeyButtonView", lpparam.classLoader);
                searchKeyView = (ImageView) XposedHelpers.findConstructorExact(mKeyButtonView, Context.class, AttributeSet.class)
                        .newInstance(context, null);

                // The key sends KEYCODE_SEARCH and supports long press through KeyButtonView's own
                // fields.
                XposedHelpers.setBooleanField(searchKeyView, "mSupportsLongpress", true);
                XposedHelpers.setIntField(searchKeyView, "mCode", KeyEvent.KEYCODE_SEARCH);
                // The glow fields are set only when the highlight drawable loads; if the fields
                // are missing the failure is logged and the key works without a glow.
                if (glowBG != null) {
                    try {
                        XposedHelpers.setObjectField(searchKeyView, "mGlowBG", glowBG);
                        XposedHelpers.setIntField(searchKeyView, "mGlowWidth", glowBG.getIntrinsicWidth());
                        XposedHelpers.setIntField(searchKeyView, "mGlowHeight", glowBG.getIntrinsicHeight());
                    } catch (Throwable t) {
                        Log.d("ExampleDev", "Search Key has new Ripple Class");
                    }
                }
                searchKeyView.setScaleType(ImageView.ScaleType.CENTER);
                searchKeyView.setTag("search");
                XposedHelpers.setObjectField(searchKeyView, "mLabel", searchKeyView.getTag());
                searchKeyView.setClickable(true);
                // The key is added invisible, so it keeps its slot while not drawn.
                searchKeyView.setVisibility(View.INVISIBLE);
                searchKeyView.setImageDrawable(AppUtils.loadDrawableFromPackage(context, "torvevan_settings_buttons_search", "torvevan.xtended.settings"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newMaxButtonWidthX, LayoutParams.MATCH_PARENT, 0f);
                searchKeyView.setLayoutParams(lp);
                ((ViewGroup) navBarView.findViewById(rot0Id).findViewById(navDisId)).addView(searchKeyView, 0);
            }
            View navDisAltView = navBarView.findViewById(rot90Id).findViewById(navDisId);
            // Landscape uses the last child instead of the first, reuses its height, and appends
            // the key at the end of the group.
            if ((((ViewGroup) navBarView.findViewById(rot90Id).findViewById(navDisId)).getChildCount() >= 2)) {
                View targetview = ((ViewGroup) navDisAltView).getChildAt(((ViewGroup) navDisAltView).getChildCount() - 1);
                int newMaxButtonHeightY = 0;
                if (!(targetview instanceof ImageView)) {
                    newMaxButtonHeightY = targetview.getLayoutParams().height;
                    ((ViewGroup) navDisAltView).removeView(targetview);
                }
                Class mKeyButtonView = XposedHelpers.findClass("com.android.systemui.statusbar.policy.KeyButtonView", lpparam.classLoader);
                searchKeyLandView = (ImageView) XposedHelpers.findConstructorExact(mKeyButtonView, Context.class, AttributeSet.class)
                        .newInstance(context, null);

                XposedHelpers.setBooleanField(searchKeyLandView, "mSupportsLongpress", true);
                XposedHelpers.setIntField(searchKeyLandView, "mCode", KeyEvent.KEYCODE_SEARCH);
                Drawable glowBGL = AppUtils.loadDrawableFromPackage(context, "ic_sysbar_highlight_land", lpparam.packageName);
                if (glowBGL != null) {
                    try {
                        XposedHelpers.setObjectField(searchKeyLandView, "mGlowBG", glowBGL);
                        XposedHelpers.setIntField(searchKeyLandView, "mGlowWidth", glowBGL.getIntrinsicWidth());
                        XposedHelpers.setIntField(searchKeyLandView, "mGlowHeight", glowBGL.getIntrinsicHeight());
                    } catch (Throwable t) {
                        Log.d("ExampleDev", "Search Key has new Ripple Class");
                    }
                }
                searchKeyLandView.setScaleType(ImageView.ScaleType.CENTER);
                searchKeyLandView.setTag("searchland");
                XposedHelpers.setObjectField(searchKeyLandView, "mLabel", searchKeyLandView.getTag());
                searchKeyLandView.setClickable(true);
                searchKeyLandView.setVisibility(View.INVISIBLE);
                searchKeyLandView.setImageDrawable(AppUtils.loadDrawableFromPackage(context, "torvevan_settings_buttons_search", "torvevan.xtended.settings"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, newMaxButtonHeightY, 0f);
                searchKeyLandView.setLayoutParams(lp);
                ((ViewGroup) navBarView.findViewById(rot90Id).findViewById(navDisId)).addView(searchKeyLandView);
            }
        } catch (Throwable t) {
            searchKeyView = null;
            searchKeyLandView = null;
        }
    }

    /**
     * Adds the network speed view at index 0 of system_icon_area when enabled, with start and end
     * padding of an eighth of the status bar height, for example 48 px gives 6 px; disabling
     * removes it.
     */
    private static void updateNetworkIndicator() {
        ViewGroup systemIcons = (ViewGroup) ((View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).findViewById(context.getResources().getIdentifier("system_icon_area", "id", "com.android.systemui"));
        boolean showNetwork = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_network", false);
        if (showNetwork) {
            if (networkView == null) {
                int v_dp_height = ((ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).getLayoutParams().height;
                networkView = new NetworkSpeedView(context);
                systemIcons.addView(networkView, 0);
                networkView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

                int pad = v_dp_height / 8;
                networkView.setPaddingRelative(pad, 0, pad, 0);
            }
        } else {
            if (networkView != null) {
                systemIcons.removeView(networkView);
                networkView = null;
            }
        }
    }

    /**
     * Adds the battery bar to the status bar root just before the glow view; if glow is not found,
     * indexOfChild gives -1 and addView appends it at the end.
     */
    private static void updateBatteryBar() {
        View statusBarView = (View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView");
        View linear = (View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView");
        View mGlow = linear.findViewById(context.getResources().getIdentifier("glow", "id", "com.android.systemui"));
        boolean miuiBar = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_miuibar", false);
        if (miuiBar) {
            if (batteryBarView == null) {
                batteryBarView = new BatteryBarView(context);
                ((ViewGroup) statusBarView).addView(batteryBarView, ((ViewGroup) statusBarView).indexOfChild(mGlow));
            }
        } else {
            if (batteryBarView != null) {
                ((ViewGroup) statusBarView).removeView(batteryBarView);
                batteryBarView = null;
            }
        }
    }

    /**
     * Moves the battery, and its text where it exists, between the system icons and the
     * notification icon area to match the battery_left preference. From API 23 the battery is the
     * parent of battery_icon, there is no separate text, and the right-hand container is
     * system_icon_area.
     */
    private static void updateBatteryPosition() {
        ViewGroup statusBarView = (ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView");
        ViewGroup iconAreaSystemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("notification_icon_area", "id", "com.android.systemui"));
        ViewGroup mSystemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("signal_battery_cluster", "id", "com.android.systemui"));
        if (Build.VERSION.SDK_INT >= 21) {
            iconAreaSystemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("notification_icon_area_inner", "id", "com.android.systemui"));
            mSystemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("system_icons", "id", "com.android.systemui"));
        }
        View battery = statusBarView.findViewById(context.getResources().getIdentifier("battery", "id", "com.android.systemui"));
        View batteryText = statusBarView.findViewById(context.getResources().getIdentifier("battery_text", "id", "com.android.systemui"));
        if (Build.VERSION.SDK_INT >= 23) {
            mSystemIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("system_icon_area", "id", "com.android.systemui"));
            battery = (View) statusBarView.findViewById(context.getResources().getIdentifier("battery_icon", "id", "com.android.systemui")).getParent();
            batteryText = null;
        }
        boolean batteryLeft = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_battery_left", false);

        if (battery != null) {
            LinearLayout batteryParent = (LinearLayout) battery.getParent();
            // The insertion index skips the status icons and signal cluster already moved left:
            // both gives 2, neither gives 0 and one of them gives 1, with the text just after the
            // battery.
            if (batteryParent == mSystemIcons && batteryLeft) {
                batteryParent.removeView(battery);
                if (batteryText != null)
                    batteryParent.removeView(batteryText);

                if (statusIconsLeft && signalLeft) {
                    iconAreaSystemIcons.addView(battery, 2);
                    if (batteryText != null)
                        iconAreaSystemIcons.addView(batteryText, 3);
                } else if (!statusIconsLeft && !signalLeft) {
                    iconAreaSystemIcons.addView(battery, 0);
                    if (batteryText != null)
                        iconAreaSystemIcons.addView(batteryText, 1);
                } else {
                    iconAreaSystemIcons.addView(battery, 1);
                    if (batteryText != null)
                        iconAreaSystemIcons.addView(batteryText, 2);
                }
            }
            // Moving back right, the text and battery are appended below API 23; from API 23 the
            // battery goes directly after system_icons inside system_icon_area.
            if (batteryParent == iconAreaSystemIcons && !batteryLeft) {
                if (batteryText != null) {
                    batteryParent.removeView(batteryText);
                    mSystemIcons.addView(batteryText);
                }
                if (Build.VERSION.SDK_INT < 23) {
                    batteryParent.removeView(battery);
                    mSystemIcons.addView(battery);
                } else {
                    ViewGroup sysIcons = (ViewGroup) statusBarView.findViewById(context.getResources().getIdentifier("system_icons", "id", "com.android.systemui"));
                    batteryParent.removeView(battery);
                    mSystemIcons.addView(battery, mSystemIcons.indexOfChild(sysIcons) + 1);
                }
            }
        }
    }

    /**
     * Adds, updates or removes the custom action button in the header. Below API 23 the
     * header_container is used, and a mNotificationPanelHeader field overrides it when it exists.
     * Setting 0 removes the button; any other value is a tile id whose icon and click action are
     * refreshed on every call.
     */
    private static void updateCustomButton() {
        View mHeader = null;
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            if (Build.VERSION.SDK_INT < 23)
                mHeader = mHeader.findViewById(context.getResources().getIdentifier("header_container", "id", "com.android.systemui"));
        } catch (Throwable t) {

        }
        try {
            mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanelHeader");
        } catch (Throwable t) {

        }
        if (mHeader == null)
            return;

        int mTile = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_custom_button", 0);
        if (mTile == 0) {
            if (customButtonView != null) {
                final ViewGroup v = (ViewGroup) mHeader;
                v.removeView(customButtonView);
                // In a RelativeLayout header the stock user switch is re-aligned to the parent
                // end, where the button was.
                if (mHeader instanceof RelativeLayout) {
                    View multiUserView = mHeader.findViewById(context.getResources().getIdentifier("multi_user_switch", "id", "com.android.systemui"));
                    RelativeLayout.LayoutParams lpMulti = (RelativeLayout.LayoutParams) multiUserView.getLayoutParams();
                    lpMulti.removeRule(RelativeLayout.START_OF);
                    lpMulti.addRule(RelativeLayout.ALIGN_PARENT_END);
                    multiUserView.setLayoutParams(lpMulti);
                }
                customButtonView = null;
            }
        } else {
            if (customButtonView == null) {
                customButtonView = new ImageView(context);
                int pad = 0;
                // In a LinearLayout header the vertical padding is the header height divided by
                // 3.75, for example 120 px gives 32 px.
                if (mHeader instanceof LinearLayout) {
                    customButtonView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                    pad = (int) (mHeader.getLayoutParams().height / 3.75f);
                } else if (mHeader instanceof RelativeLayout) {
                    View multiUserView = mHeader.findViewById(context.getResources().getIdentifier("multi_user_switch", "id", "com.android.systemui"));
                    int h = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_header_height", "dimen", "com.android.systemui"));
                    int w = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("multi_user_switch_width_collapsed", "dimen", "com.android.systemui"));
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    customButtonView.setLayoutParams(lp);
                    customButtonView.setId(0x1E92);
                    RelativeLayout.LayoutParams lpMulti = (RelativeLayout.LayoutParams) multiUserView.getLayoutParams();
                    lpMulti.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    lpMulti.addRule(RelativeLayout.START_OF, customButtonView.getId());
                    multiUserView.setLayoutParams(lpMulti);
                    pad = (int) (h / 3.75f);
                }
                customButtonView.setPadding(0, pad, 0, pad);
                customButtonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (Build.VERSION.SDK_INT >= 21) {
                    int whiteAccentColour = AppUtils.whiteTint;
                    ColorStateList whiteTint = ColorStateList.valueOf(whiteAccentColour);
                    RippleDrawable whiteRipple = new RippleDrawable(whiteTint, null, null);
                    customButtonView.setBackground(whiteRipple);
                }

                // When the injected user switch exists, the button is placed just before it;
                // otherwise it is appended.
                if (multiUserSwitch != null) {
                    ((ViewGroup) mHeader).addView(customButtonView, ((ViewGroup) mHeader).indexOfChild(multiUserSwitch));
                } else {
                    ((ViewGroup) mHeader).addView(customButtonView);
                }
            }

            String packageName = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_header_custom_button_package", "");
            // The icon comes from QuickActions for the tile id and package; when it is null
            // neither icon nor listener is changed.
            final Drawable tileIcon = QuickActions.getTileIcon(context, mTile, packageName);
            if (tileIcon != null) {
                customButtonView.setImageDrawable(tileIcon);

                final View.OnClickListener listener = new ActionClickListener(mTile, packageName);

                customButtonView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Applies the operator bar colour to the header handle and, as a colour filter, to the
     * carrierLabel background; each target is optional and failures are ignored.
     */
    private static void updateOperatorBarColour() {
        int defaultColour = 0;
        if (Build.VERSION.SDK_INT <= 19)
            defaultColour = 0xff000000;
        try {
            View mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            View handle = mHeader.findViewById(context.getResources().getIdentifier("handle", "id", "com.android.systemui"));
            handle.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_operator_bar_colour", defaultColour));
        } catch (Throwable t) {

        }
        try {
            ViewGroup carrierLabel = (ViewGroup) XposedHelpers.getObjectField(phoneStatusBar, "carrierLabel");
            Drawable mCarrierLabel = carrierLabel.getBackground();
            if (mCarrierLabel != null)
                mCarrierLabel.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_operator_bar_colour", defaultColour), PorterDuff.Mode.SRC_IN);
        } catch (Throwable t) {

        }
    }

    /**
     * Shows or removes a carrier name label in the status bar contents. It is created once, with
     * padding of an eighth of the status bar height and 16 dip text, and its colour is updated on
     * each call.
     */
    private static void updateCarrierLabel() {
        View statusBarView = (View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView");
        LinearLayout statusBarContents = (LinearLayout) ((View) XposedHelpers.getObjectField(phoneStatusBar, "mStatusBarView")).findViewById(context.getResources().getIdentifier("status_bar_contents", "id", "com.android.systemui"));
        boolean carrierLabel = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_carrier", false);
        if (carrierLabel) {
            if (carrierView == null) {
                carrierView = new TextView(context);
                // Index 1 keeps a left-moved clock in first place.
                if (clockMoved) {
                    statusBarContents.addView(carrierView, 1);
                } else {
                    statusBarContents.addView(carrierView, 0);
                }
                carrierView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                carrierView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                int pad = statusBarView.getLayoutParams().height / 8;
                carrierView.setPadding(pad, 0, pad, 0);
                carrierView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // OperatorNameListener is registered for service state changes while the label
                // exists.
                carrierListener = new OperatorNameListener();
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(carrierListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            }
            int colour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_carrier_colour", 0xFFFFFFFF);
            carrierView.setTextColor(colour);
        } else {
            // The listener is unregistered with LISTEN_NONE before the label is removed and the
            // field cleared.
            if (carrierView != null) {
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(carrierListener, PhoneStateListener.LISTEN_NONE);
                statusBarContents.removeView(carrierView);
                carrierView = null;
            }
        }
    }

    /**
     * Applies the quick settings style: 0 hides the settings panel, 1 keeps the stock tiles with
     * an optional colour, 2 replaces them with the list view. It first turns the panel flags on,
     * shows the settings button and enables QS expansion, and only style 0 turns these off again
     * at the end.
     */
    private static void updateQuickSettings() {
        try {
            XposedHelpers.setBooleanField(phoneStatusBar, "mHasSettingsPanel", true);
            XposedHelpers.setBooleanField(phoneStatusBar, "mHasFlipSettings", true);
        } catch (Throwable t) {

        }

        // A mEditButton field on the status bar, read second, wins over the header's editButton
        // field.
        View mEditButton = null;
        try {
            View mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            mEditButton = (View) XposedHelpers.getObjectField(mHeader, "editButton");
        } catch (Throwable t) {

        }
        try {
            mEditButton = (View) XposedHelpers.getObjectField(phoneStatusBar, "mEditButton");
        } catch (Throwable t) {

        }

        View mSettingsButton = null;
        try {
            View mHeader = (View) XposedHelpers.getObjectField(phoneStatusBar, "mHeader");
            mSettingsButton = (View) XposedHelpers.getObjectField(mHeader, "settingButton");
        } catch (Throwable t) {

        }
        try {
            mSettingsButton = (View) XposedHelpers.getObjectField(phoneStatusBar, "mSettingsButton");
            mSettingsButton.setVisibility(View.VISIBLE);
        } catch (Throwable t) {

        }
        // Re-enable QS expansion on the notification panel
        try {
            Object notificationPanel = XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
            XposedHelpers.callMethod(notificationPanel, "setQsExpansionEnabled", true);
        } catch (Throwable t) {

        }
        int qsType = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_qs_style", 1);
        if (qsType == 2) {
            // The list container is built and placed only once; later calls only recolour it and
            // rebuild its tiles.
            if (qsContainer == null) {
                qsContainer = new LinearLayout(context);
                if (Build.VERSION.SDK_INT <= 19) {
                    // On API 19 and lower a ScalePressView is used as the container.
                    qsContainer = new ScalePressView(context);
                }
                qsContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                qsContainer.setOrientation(LinearLayout.VERTICAL);
                if (qsLayout != null) {
                    originalQsView.setVisibility(View.GONE);
                    qsLayout.addView(qsContainer);
                } else if (qsGroup != null) {
                    qsGroup.addView(qsContainer);
                    qsGroup.removeView(originalQsView);
                }
                quickSettings = new QuickSettings(context);

                if (mEditButton != null)
                    mEditButton.setOnClickListener(new RearrangeListClickListener());
            }
            // Default list colour is dark grey, or black on API 19 and lower, when no colour is
            // stored.
            int defaultColour = Color.parseColor("#ff404040");
            if (Build.VERSION.SDK_INT <= 19)
                defaultColour = 0xff000000;
            int mTileQSColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_listqs_background", defaultColour);

            qsContainer.setBackgroundColor(mTileQSColour);
            if (qsGroup != null)
                qsGroup.setBackgroundColor(mTileQSColour);
            // Tiles are cleared, loaded, bound to the status bar and built again on every call, so
            // a changed tile list shows up at once.
            quickSettings.clearTiles();
            quickSettings.loadTiles();
            quickSettings.setBar(phoneStatusBar);
            quickSettings.buildTiles();
        } else if (qsType != 2) {
            // Leaving style 2 reverses whichever placement was used, clears the field and unbinds
            // the tiles.
            if (qsContainer != null) {
                if (qsLayout != null) {
                    originalQsView.setVisibility(View.VISIBLE);
                    qsLayout.removeView(qsContainer);
                } else if (qsGroup != null) {
                    qsGroup.addView(originalQsView);
                    qsGroup.removeView(qsContainer);
                }

                qsContainer = null;
                quickSettings.clearTiles();
                quickSettings.setBar(null);
            }

            // Style 1 colours the stock tile group with the stored tile colour only when the tile
            // preference is on, otherwise with the default colour.
            if (qsType == 1) {
                int defaultColour = Color.parseColor("#ff404040");
                if (Build.VERSION.SDK_INT <= 19)
                    defaultColour = 0xff000000;
                int mTileQSColour = defaultColour;
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_tileqs_enable", false)) {
                    mTileQSColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_tileqs_colour", mTileQSColour);
                }
                if (qsGroup != null)
                    qsGroup.setBackgroundColor(mTileQSColour);


            }

            // The edit button opens the tile reorder screen when the tile preference is on and the
            // quick settings reorder screen otherwise.
            if (mEditButton != null) {
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_tileqs_enable", false))
                    mEditButton.setOnClickListener(new RearrangeTileClickListener());
                else
                    mEditButton.setOnClickListener(new QuickSettingReorderClickListener());
            }

            if (qsType == 0) {
                try {
                    XposedHelpers.setBooleanField(phoneStatusBar, "mHasSettingsPanel", false);
                    XposedHelpers.setBooleanField(phoneStatusBar, "mHasFlipSettings", false);
                    if (mSettingsButton != null) {
                        mSettingsButton.setVisibility(View.GONE);
                    }
                } catch (Throwable t) {

                }
            }
        }
    }

    /**
     * Wraps the minor quick settings container in a horizontal scroller on first use and shows or
     * hides the scroller from its preference. It is called only on API 19 and lower.
     */
    private static void updateMinorQs() {
        View notificationPanel = (View) XposedHelpers.getObjectField(phoneStatusBar, "mNotificationPanel");
        LinearLayout notifContainer = (LinearLayout) notificationPanel.findViewById(context.getResources().getIdentifier("notification_container", "id", "com.android.systemui"));
        LinearLayout minorQsContainer = (LinearLayout) notificationPanel.findViewById(context.getResources().getIdentifier("quick_settings_minor_container", "id", "com.android.systemui"));
        // On the first call the container is moved from notification_container into the scroller,
        // which is then put at index 0 of notification_container.
        if (minorQsScroll == null) {
            minorQsScroll = new HorizontalScrollView(context);
            minorQsScroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            minorQsScroll.setFillViewport(true);
            minorQsScroll.setHorizontalFadingEdgeEnabled(true);
            minorQsScroll.setHorizontalScrollBarEnabled(false);
            minorQsScroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            notifContainer.removeView(minorQsContainer);
            minorQsScroll.removeAllViews();
            minorQsScroll.addView(minorQsContainer);
            notifContainer.addView(minorQsScroll, 0);
        }
        boolean setMinorQS = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_minorqs_enable", false);
        // When shown, the scroller and container get transparent backgrounds.
        if (setMinorQS) {
            minorQsScroll.setVisibility(View.VISIBLE);
            minorQsScroll.setBackgroundColor(0);
            minorQsContainer.setBackgroundColor(0);
        } else {
            minorQsScroll.setVisibility(View.GONE);
        }
        // Same mQSHost then mQS lookup as in applySettings; setupQuickSettings is called only when
        // one of the fields is found.
        Object mQSHost = null;
        try {
            mQSHost = XposedHelpers.getObjectField(phoneStatusBar, "mQSHost");
        } catch (Throwable t) {

        }
        try {
            mQSHost = XposedHelpers.getObjectField(phoneStatusBar, "mQS");
        } catch (Throwable t) {

        }

        if (mQSHost != null)
            XposedHelpers.callMethod(mQSHost, "setupQuickSettings");
    }

    /**
     * Forwards to addSearchKeys.
     */
    static void access$1000(XC_LoadPackage.LoadPackageParam lpparam) {
        addSearchKeys(lpparam);
    }

    /**
     * Forwards to hookTicker.
     */
    static void access$1300(XC_LoadPackage.LoadPackageParam lpparam) {
        hookTicker(lpparam);
    }

}
