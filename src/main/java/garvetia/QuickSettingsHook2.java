/*
 * Intercepts the binding of custom quick-settings tiles before the host method runs. It finds the
 * tile's text, image, indicator and "more" child views by resource name in the hooked package,
 * then sets a label and a scaled icon taken from the module's own resources. It shows the current
 * on/off state through the indicator and an image overlay, and installs click listeners. Stateful
 * tiles also register a receiver, content observer or file observer held in static fields of
 * QuickSettingsHook, unregistering the previous one first so each slot keeps one live
 * registration. Matching tiles end with setResult(null), so the host method is skipped; any other
 * id falls through to it.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XModuleResources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

/**
 * One instance serves every tile bind the hooked method performs; it keeps no per-tile state,
 * because everything per-tile comes from param.
 */
final class QuickSettingsHook2 extends XC_MethodHook {
    /**
     * Its packageName is what getIdentifier searches, because the child view ids belong to the
     * hooked app and not to the module.
     */
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    /**
     * The load-package parameter must be the one for the package whose tile layouts are being
     * hooked, or the id lookups below resolve to nothing.
     */
    QuickSettingsHook2(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    /**
     * param.thisObject is the tile view being bound. It is cast to View throughout, so the hook
     * must only be attached to a method of a View subclass.
     */
    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // The click listeners later invoke this method name reflectively. API 23 and later use
        // startActivityDismissingKeyguard, earlier releases use startSettingsActivity.
        String startMethodName = Build.VERSION.SDK_INT >= 23 ? "startActivityDismissingKeyguard" : "startSettingsActivity";

        // Views are resolved by name at runtime. tx, img and indicatorLayout are dereferenced
        // below without null checks, so every tile layout must contain these three ids.
        TextView tx = (TextView) ((View) param.thisObject).findViewById(((View) param.thisObject).getResources().getIdentifier("quick_setting_text", "id", loadPackageParam.packageName));
        ImageView img = (ImageView) ((View) param.thisObject).findViewById(((View) param.thisObject).getResources().getIdentifier("quick_setting_image", "id", loadPackageParam.packageName));
        View indicatorLayout = ((View) param.thisObject).findViewById(((View) param.thisObject).getResources().getIdentifier("quick_setting_indicator", "id", loadPackageParam.packageName));
        // This is the only child view that is null-checked later, so a layout without it just
        // skips the "more" handling.
        View moreSettings = ((View) param.thisObject).findViewById(((View) param.thisObject).getResources().getIdentifier("quick_setting_more", "id", loadPackageParam.packageName));
        // The icon edge is 70% of the platform app icon size, truncated to int. For example, an
        // app_icon_size of 144 px gives 100.8, so the icons become 100 px squares.
        int iconSize = (int) ((((View) param.thisObject).getResources().getDimensionPixelSize(android.R.dimen.app_icon_size)) * 0.7f);

        // Each branch compares the view id against a tile id constant from QuickSettingsHook. The
        // first match wins and the rest of the chain is skipped.
        if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XTENDED) {
            // Xtended
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xtended));
            // The label is upper-cased only when AppUtils reports the context's locale as
            // supported; otherwise it keeps its resource casing.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            // The module's resources are built from its install path so module drawable ids
            // resolve. The view's own Resources would look these ids up in the host package
            // instead.
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_light, null);
            // A null result leaves the image with whatever drawable the layout already held.
            if (d != null) {
                // This cast requires a BitmapDrawable; any other drawable type throws
                // ClassCastException here.
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                // Width and height both get iconSize, so a non-square source is stretched to a
                // square. filter=false means nearest-neighbour sampling.
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                // The bitmap is wrapped with the host view's Resources so density scaling follows
                // the host's display metrics.
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // setLevel is invoked reflectively on whatever class the indicator view is. Plain
            // launcher tiles always pass 0 as the first argument; toggle tiles below switch it to
            // 1 when on.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new SettingsLaunchClickListener(this, param, startMethodName));
            // Launcher-style tiles have no secondary action, so the "more" view is hidden.
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            // Setting a result inside a before-hook makes Xposed skip the original method, so the
            // host's own binding cannot overwrite the label, icon and listeners set above.
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XONLINE) {
            // Xtended Online
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xtended_online));
            // Same label, icon and indicator sequence as the previous tile; only the strings,
            // drawable and click listener differ.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_online_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // This tile has no on/off state to show, so the indicator is fixed at level 0.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new OnlineClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            // The host method is skipped here too, keeping the online listener just installed.
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XSOUND) {
            // The sound tile has no unnumbered label comment; its label, like the others, comes
            // from the module's string resources.
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xtended_sound));
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_sound_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // The sound state is pushed by this broadcast action instead of being polled. The
            // receiver built below is given the indicator and image to act on.
            IntentFilter soundIntentFilter = new IntentFilter("xtended.intent.action.AUDIO_EFFECTS");
            // The static slot outlives each bind. A receiver from an earlier bind is unregistered
            // first, so repeated binds do not stack registrations.
            if (QuickSettingsHook.wifiReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered with that context. Any such failure is swallowed so the new
                // registration still happens.
                try {
                    ((View) param.thisObject).getContext().unregisterReceiver(QuickSettingsHook.wifiReceiver);
                } catch (Throwable e) {
                }
                // Cleared before reassignment so that, if constructing the new receiver throws,
                // the slot does not keep pointing at one already unregistered.
                QuickSettingsHook.wifiReceiver = null;
            }
            // The receiver captures this bind's indicator and image, so views from earlier binds
            // stop being reached through this slot.
            QuickSettingsHook.wifiReceiver = new SoundStateReceiver(this, indicatorLayout, img);
            ((View) param.thisObject).getContext().registerReceiver(QuickSettingsHook.wifiReceiver, soundIntentFilter);
            // The initial state comes from the module's sound preferences and defaults to false
            // when the key is missing. Later changes arrive through the receiver registered above.
            if (Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false)) {
                // For "on", the indicator's first level argument is 1 and the image overlay is
                // enabled. The "off" branch uses 0 and false, and the other toggle tiles follow
                // the same pairing.
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {1, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {true});
            } else {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {false});
            }
            ((View) param.thisObject).setOnClickListener(new SoundClickListener(this, param, indicatorLayout, img));
            ((View) param.thisObject).setLongClickable(true);
            // Explicit component for the module's Sound activity. FLAG_ACTIVITY_NEW_TASK is
            // required because the start comes from outside an Activity task.
            Intent soundIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Sound"));
            soundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((View) param.thisObject).setOnLongClickListener(new TileLongClickListener2(this, param, startMethodName, soundIntent));
            // A long press and a tap on the "more" view open the same sound intent, through two
            // separate listener classes.
            if (moreSettings != null) {
                moreSettings.setOnClickListener(new TileClickListener(this, param, startMethodName, soundIntent));
            }
            // Skipping the host method keeps both the tap and long-press listeners installed
            // above.
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XFLASHLIGHT) {
            // Unlike the launcher tiles, this branch keeps the "more" view visible when a
            // flashlight app is present.
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_flashlight));
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_flashlight_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A new handler on the main looper replaces the shared static one on every bind,
            // carrying this bind's indicator and image.
            QuickSettingsHook.handler = new TileStateHandler(this, ((View) param.thisObject).getContext().getMainLooper(), indicatorLayout, img);
            // A watcher left from an earlier bind is stopped before it is replaced. Failures are
            // ignored so the new watcher still starts.
            if (QuickSettingsHook.fileWatcher != null) {
                try {
                    QuickSettingsHook.fileWatcher.stopWatching();
                } catch (Throwable t) {
                }
                // Cleared so the slot is not left referring to the stopped watcher if the
                // constructor below throws.
                QuickSettingsHook.fileWatcher = null;
            }
            // Watches the LED brightness sysfs node for MODIFY events only, so writes made outside
            // this tile are also noticed.
            QuickSettingsHook.fileWatcher = new PrefFileObserver(this, "/sys/class/leds/flashlight/brightness", FileObserver.MODIFY);
            QuickSettingsHook.fileWatcher.startWatching();
            // The state is read once here for the initial display; later changes depend on the
            // file observer.
            if (FlashLedController.isFlashlightOn()) {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {1, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {true});
            } else {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {false});
            }
            ((View) param.thisObject).setOnClickListener(new AudioToggleListener(this, param));
            // The long press and the "more" view are wired only when that package is installed.
            // Otherwise "more" is hidden and no long-press listener is set.
            if (AppUtils.isPackageInstalled(((View) param.thisObject).getContext(), "com.htc.flashlight")) {
                ((View) param.thisObject).setLongClickable(true);
                // The target is given by explicit class name. NEW_TASK is set because the launch
                // does not come from an Activity.
                Intent flashlightIntent = new Intent().setClassName("com.htc.flashlight", "com.htc.flashlight.FlashlightActivity");
                flashlightIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((View) param.thisObject).setOnLongClickListener(new FlashlightLongClickListener(this, param, startMethodName, flashlightIntent));
                if (moreSettings != null) {
                    moreSettings.setOnClickListener(new FlashlightSettingsClickListener(this, param, startMethodName, flashlightIntent));
                }
            } else if (moreSettings != null) {
                // This runs only when the flashlight app is absent and the layout has a "more"
                // view.
                moreSettings.setVisibility(View.GONE);
            }
            // The host method is skipped whether or not the flashlight app was found.
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XFONT) {
            // Fonts
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_font));
            // Label and icon follow the launcher-tile pattern; the click listener receives the
            // reflective start method name chosen above.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_font_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A fixed level-0 indicator, since this tile only launches something and has no toggle
            // state.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new FontClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XREBOOT) {
            // Reboot
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_reboot));
            // The reboot tile uses the same launcher layout; its behaviour lives entirely in its
            // click listener.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_reboot_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // The indicator is reset to 0 on each bind, so any level the host view set earlier is
            // overwritten.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new RebootClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XAUTOANSWER) {
            // Auto answer
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_auto_answer));
            // The auto-answer tile is a toggle: its state comes from a secure setting and is kept
            // current by a content observer.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_answer_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // As with the receivers, an observer from an earlier bind is unregistered first.
            // Exceptions are swallowed so registration continues.
            if (QuickSettingsHook.settingsObserver != null) {
                try {
                    ((View) param.thisObject).getContext().getContentResolver().unregisterContentObserver(QuickSettingsHook.settingsObserver);
                } catch (Throwable e) {
                }
                QuickSettingsHook.settingsObserver = null;
            }
            // The observer is built with a main-looper handler, so its onChange callbacks are
            // delivered on the UI thread where the captured views may be touched.
            QuickSettingsHook.settingsObserver = new AutoAnswerObserver(this, new Handler(((View) param.thisObject).getContext().getMainLooper()), param, indicatorLayout, img);
            ((View) param.thisObject).getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("auto_answer_calls"), true, QuickSettingsHook.settingsObserver);
            // Reads the secure setting "auto_answer_calls", which defaults to 0 when unset. Any
            // nonzero value counts as on; for example, 2 shows the on indicator just as 1 does.
            int state = Settings.Secure.getInt(((View) param.thisObject).getContext().getContentResolver(), "auto_answer_calls", 0);
            if (state != 0) {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {1, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {true});
            } else {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {false});
            }
            ((View) param.thisObject).setOnClickListener(new AutoAnswerClickListener(this, param, indicatorLayout, img));
            ((View) param.thisObject).setLongClickable(true);
            ((View) param.thisObject).setOnLongClickListener(new AutoAnswerLongClickListener(this, param, startMethodName));
            // The long press already leads elsewhere, so the "more" view is hidden.
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            // The host method is skipped, preserving the tap, long-press and observer setup.
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XSUPERUSER) {
            // Superuser
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_superuser));
            // The superuser tile repeats the launcher sequence with its own string, drawable and
            // listener.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_superuser_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A fixed off indicator, with no observer or receiver attached.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new SuperuserClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XTASKMANAGER) {
            // Task manager
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_taskmanager));
            // The task manager tile follows the same launcher pattern.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_taskmanager_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // The indicator level stays 0 regardless of any external state.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new TaskManagerClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XPOSED) {
            // Xposed
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xposed));
            // The Xposed tile follows the launcher pattern; the reflective method name is handed
            // to its listener.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_xposed_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A fixed off indicator for a plain launcher tile.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new XposedClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XNETWORKMODE) {
            // 2G/3G Network Mode
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            // The network mode tile has no fixed label: its text is set below from the current
            // mode.
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_networkmode_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // Reads a Global setting that defaults to 0. Only the value 1 gives the "2G" label and
            // the off indicator; every other value, including 0 when the key is unset, shows "3G"
            // and on.
            int networkPref = Settings.Global.getInt(((View) param.thisObject).getContext().getContentResolver(), "preferred_network_mode", 0);
            if (networkPref == 1) {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {false});
                tx.setText("2G");
            } else {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {1, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {true});
                tx.setText("3G");
            }
            // The receiver slot is released before reuse, and any failure from unregisterReceiver
            // is ignored.
            if (QuickSettingsHook.localeReceiver != null) {
                try {
                    ((View) param.thisObject).getContext().unregisterReceiver(QuickSettingsHook.localeReceiver);
                } catch (Throwable e) {
                }
                QuickSettingsHook.localeReceiver = null;
            }
            // This receiver is also given tx, so the label as well as the indicator and image are
            // reachable from it.
            QuickSettingsHook.localeReceiver = new NetworkModeReceiver(this, param, indicatorLayout, img, tx);
            // Registered for connectivity change broadcasts; the state shown before the first
            // broadcast comes from the read above.
            IntentFilter networkModeIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            ((View) param.thisObject).getContext().registerReceiver(QuickSettingsHook.localeReceiver, networkModeIntentFilter);
            ((View) param.thisObject).setOnClickListener(new NetworkModeClickListener(this));
            // The "more" view is hidden, so only a tap on the tile itself is handled.
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XADB) {
            // ADB over IP
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            // The ADB tile's label also depends on state, so no fixed string is set before the
            // icon.
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_adb_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A system property read with -1 when absent. -1 means off; any other value, including
            // 0, counts as on.
            int adbPref = SystemProperties.getInt("service.adb.tcp.port", -1);
            if (adbPref == -1) {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {false});
                // The off label is taken from the module's strings, in the same way as the fixed
                // labels above.
                tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_disabled));
            } else {
                XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {1, 1});
                XposedHelpers.callMethod(img, "setOverlayEnable", new Object[] {true});
                // The on label is the module's connect string, a space, the Wi‑Fi IP from
                // QuickSettingsHook.getWifiIpAddress, then a constant ":5555". The property's
                // value only picks on or off, so a value of 5556 would still read ":5555".
                tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_adb_connect) + " " + QuickSettingsHook.getWifiIpAddress(((View) param.thisObject).getContext()) + ":5555");
            }
            // Any earlier receiver in this slot is unregistered before the ADB receiver replaces
            // it.
            if (QuickSettingsHook.screenReceiver != null) {
                try {
                    ((View) param.thisObject).getContext().unregisterReceiver(QuickSettingsHook.screenReceiver);
                } catch (Throwable e) {
                }
                QuickSettingsHook.screenReceiver = null;
            }
            // This receiver holds the label as well, so it can reach the IP text it shows.
            QuickSettingsHook.screenReceiver = new WifiStateReceiver(this, indicatorLayout, img, tx);
            // Registered for Wi‑Fi state change broadcasts; the label stays as set above until one
            // arrives.
            IntentFilter adbIntentFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
            ((View) param.thisObject).getContext().registerReceiver(QuickSettingsHook.screenReceiver, adbIntentFilter);
            ((View) param.thisObject).setOnClickListener(new AdbClickListener(this, param, indicatorLayout, img, tx));
            // This tile has no secondary action, so the "more" view is hidden.
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XRINGTONE) {
            // Ringtone
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_ringtone));
            // The ringtone tile follows the launcher pattern.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_ringtone_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A fixed off indicator; no state source is attached to this tile.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new RingtoneClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XSETTINGS) {
            // Settings
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_settings));
            // The settings tile follows the launcher pattern with its own listener.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_settings_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // The indicator stays at 0 on every bind.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new SettingsClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook.TILE_ID_XDATA_USAGE) {
            // Data Usage
            tx.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_data_usage));
            // The data usage tile follows the launcher pattern.
            tx.setAllCaps(AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable d;
            d = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_usage_monitor_light, null);
            if (d != null) {
                Bitmap bitmapOrig = ((BitmapDrawable) d).getBitmap();
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, iconSize, iconSize, false);
                img.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapResized));
            }
            // A fixed off indicator, as for the other launcher tiles.
            XposedHelpers.callMethod(indicatorLayout, "setLevel", new Object[] {0, 1});
            ((View) param.thisObject).setOnClickListener(new DataUsageClickListener(this, param, startMethodName));
            if (moreSettings != null) {
                moreSettings.setVisibility(View.GONE);
            }
            // The last branch; a tile id that matches none of the constants returns without a
            // result, and the host method runs.
            param.setResult(null);
        }
    }
}
