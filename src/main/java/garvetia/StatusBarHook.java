/*
 * Sets up the module inside the status bar process. After the hooked method runs on the status bar
 * object, it stores the class loader, that object and its context in the shared statics that the
 * other hooks and listeners here read. It then adds the custom views, moves the quick settings
 * view under a new or existing container, registers a broadcast receiver and settings observers,
 * and applies the initial settings. Each run of this hook registers another receiver and three
 * more observer registrations.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.StatusbarSettingsObserver;

import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static garvetia.bar.addSearchKeys;
import static garvetia.bar.addStatusBarViews;
import static garvetia.bar.applySettings;
import static garvetia.bar.context;
import static garvetia.bar.hookTicker;
import static garvetia.bar.originalQsView;
import static garvetia.bar.phoneStatusBar;
import static garvetia.bar.qsGroup;
import static garvetia.bar.qsLayout;
import static garvetia.bar.systemUiClassLoader;

final class StatusBarHook extends XC_MethodHook {
    final XC_LoadPackage.LoadPackageParam loadParam;

    StatusBarHook(XC_LoadPackage.LoadPackageParam param) {
        this.loadParam = param;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        // Must run first: addStatusBarViews and every step below read the context and status bar
        // object stored here.
        systemUiClassLoader = loadParam.classLoader;
        phoneStatusBar = param.thisObject;
        context = (Context) getObjectField(param.thisObject, "mContext");
        addStatusBarViews(param.thisObject);

        // Allow transparent quick settings
        try {
            // Two field layouts are tried in turn. If both resolve, mQS's container view wins. If
            // neither resolves, originalQsView keeps whatever value it already had.
            originalQsView = (View) getObjectField(param.thisObject, "mQSPanel");
        } catch (Throwable t) {}
        try {
            originalQsView = (View) getObjectField(getObjectField(param.thisObject, "mQS"),
                    "mContainerView");
        } catch (Throwable t) {}

        if (originalQsView != null) {
            // If the QS view sits directly in a ScrollView, it is wrapped in a vertical
            // LinearLayout kept in qsLayout so other views can be stacked with it. Otherwise its
            // parent is kept in qsGroup. Both paths make that container's background transparent.
            if (originalQsView.getParent() instanceof ScrollView) {
                // Move the QS view into a LinearLayout that becomes the ScrollView's only child.

                ScrollView scrollView = (ScrollView) originalQsView.getParent();
                // Removal must come first, because a view that still has a parent cannot be added
                // elsewhere, and a ScrollView accepts only one direct child.
                scrollView.removeView(originalQsView);

                qsLayout = new LinearLayout(context);
                qsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                qsLayout.setOrientation(LinearLayout.VERTICAL);
                qsLayout.addView(originalQsView);

                scrollView.addView(qsLayout);
                scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                scrollView.setBackgroundColor(0);
            } else {
                qsGroup = (ViewGroup) originalQsView.getParent();
                qsGroup.setBackgroundColor(0);
            }
        }

        // Register for intents
        IntentFilter intent = new IntentFilter("com.htc.intent.action.CONFIGURATION_CHANGED");
        // Three actions are let through, but ConfigReceiver acts only on the STATUSBAR action and
        // on the configuration change carrying the theme category; THEME_CHANGE intents are
        // received and ignored.
        intent.addAction("xtended.intent.action.STATUSBAR");
        intent.addAction("com.htc.intent.action.THEME_CHANGE");
        intent.addCategory("com.htc.intent.category.THEMEID");
        // The hook param is handed to the receiver, so later refreshes act on this same status bar
        // object.
        ConfigReceiver configReceiver = new ConfigReceiver(this, param);
        context.registerReceiver(configReceiver, intent);

        // If device has a navigation bar then add search keys
        if (AppUtils.hasNavigationBarFlag(context))
            addSearchKeys(loadParam);

        // Apply settings
        applySettings(new Intent().putExtra("qs", 	   true)
                                  .putExtra("xsviews",    true)
                                  .putExtra("xstatusviews", true));

        // Register settingsobservers
        StatusbarSettingsObserver SO = new StatusbarSettingsObserver(new Handler(context.getMainLooper()), context);

        // One observer instance watches all three theme keys, with descendant URIs included, and
        // its callbacks run on the main looper through the Handler built above.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("htc_current_theme"), true,
                SO);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("htc_theme_cc"), true,
                SO);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("htc_theme_ct"), true,
                SO);

        // hook and handle ticker for older roms
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            hookTicker(loadParam);
    }
}
