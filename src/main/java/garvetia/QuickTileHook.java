/*
 * Rewrites quick-settings tile views before the host's own method runs. The tile view's id is
 * compared with the static tile ids on QuickSettingsHook3. On a match, the hook fills the label,
 * icon and indicator from module resources and current system state, wires click listeners, then
 * suppresses the original method with param.setResult(null). Toggle tiles keep their receiver or
 * observer in static QuickSettingsHook3 fields. Each bind unregisters or stops the previous one
 * before registering a replacement. Ids that match no tile pass through untouched.
 */
package garvetia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XModuleResources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

/**
 * Xposed before-hook whose this-object must be a tile View, since every step below casts
 * param.thisObject to View.
 */
final class QuickTileHook extends XC_MethodHook {
    /**
     * Its packageName is the package whose resources define quick_setting_text and the other ids
     * resolved by name in beforeHookedMethod.
     */
    final XC_LoadPackage.LoadPackageParam loadParam;

    QuickTileHook(XC_LoadPackage.LoadPackageParam loadParam) {
        this.loadParam = loadParam;
    }

    /**
     * Looks up the four subviews and the icon size first. The view id then selects at most one
     * branch, because the branches form a single else-if chain.
     */
    @Override
    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        // Name of the tile's method used to launch an activity, by SDK level
        String openSettingsMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                "startActivityDismissingKeyguard" : "startSettingsActivity";
        // Ids are resolved by name at runtime with getIdentifier against the hooked package, not
        // taken from this module's R. A name that is not found yields 0.
        TextView t = (TextView)((View) param.thisObject).findViewById(
                ((View) param.thisObject).getResources().getIdentifier("quick_setting_text", "id", loadParam.packageName));
        ImageView iv = (ImageView)((View) param.thisObject).findViewById(
                ((View) param.thisObject).getResources().getIdentifier("quick_setting_image", "id", loadParam.packageName));
        // dnd is the indicator view. Every branch drives it reflectively through setLevel(level,
        // 1), using level 1 for an active state and 0 otherwise.
        final View dnd = ((View) param.thisObject).findViewById(
                ((View) param.thisObject).getResources().getIdentifier("quick_setting_indicator", "id", loadParam.packageName));
        // more is optional, and every use below checks it for null. Most branches hide it; only
        // the sound tile, and the flashlight tile when the HTC app is installed, give it a click
        // listener.
        final View more = ((View) param.thisObject).findViewById(
                ((View) param.thisObject).getResources().getIdentifier("quick_setting_more", "id", loadParam.packageName));
        // Icons are scaled to 70% of the platform app icon size. For example, an app_icon_size of
        // 48 px gives (int)(48 * 0.7f) = (int)33.6 = 33 px square, because the cast truncates
        // rather than rounds.
        final int quickSettingsIconSize = (int) (((View) param.thisObject).getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 0.7f);
        // Every branch repeats one pattern: label, locale-dependent caps, scaled icon, indicator
        // level, listeners, then setResult(null). The toggle tiles add live state and a registered
        // listener.
        if (((View) param.thisObject).getId() == QuickSettingsHook3.xtendedTileId) {
            // A fresh XModuleResources is created from the module APK path for each lookup.
            // Strings and drawables therefore come from this module's R, not from the host's
            // resources.
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xtended));
            // All-caps is switched on only when AppUtils.isSupportedLocale returns true for the
            // tile's context.
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_light, null);
            // When loadDrawable returns null, the icon step is skipped and the image view keeps
            // whatever drawable it already had.
            if (tmp2 != null) {
                // The cast requires the module drawable to be a BitmapDrawable; any other drawable
                // type would throw ClassCastException here.
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                // filter=false gives nearest-neighbour scaling. The result is wrapped with the
                // host's Resources, so the drawable's density follows the system UI context.
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            // A launcher tile has no on/off state, so its indicator is set to level 0.
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new OpenSettingsClick(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            // A result set in a before-hook makes Xposed skip the original method, so the host
            // cannot overwrite the label, icon or listeners just applied.
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xonlineTileId) {
            // The online tile follows the Xtended tile branch step for step; only the label, icon
            // and click listener class differ.
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xtended_online));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_online_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new OnlineSettingsClickListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xsoundTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xtended_sound));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_sound_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            // The sound tile's state updates arrive as broadcasts with this custom action only.
            IntentFilter displayUpdateIntentFilter = new IntentFilter("xtended.intent.action.AUDIO_EFFECTS");
            // The receiver lives in a static field so it outlives this call. The old one is
            // unregistered first so that rebinding never leaves two receivers on the tile. An
            // IllegalArgumentException for a receiver that is no longer registered is ignored.
            if (QuickSettingsHook3.displayReceiver != null) {
                try {
                    ((View) param.thisObject).getContext().unregisterReceiver(QuickSettingsHook3.displayReceiver);
                } catch (Throwable t2) {
                }
                QuickSettingsHook3.displayReceiver = null;
            }
            // The new receiver gets this bind's indicator and image views and is registered on the
            // tile's context.
            QuickSettingsHook3.displayReceiver = new SoundStatusReceiver(QuickTileHook.this, dnd, iv);
            ((View) param.thisObject).getContext().registerReceiver(QuickSettingsHook3.displayReceiver, displayUpdateIntentFilter);
            // The initial state comes from the module's sound preference and reads as off when the
            // key is missing. Level 1 pairs with the image overlay enabled, level 0 with it
            // disabled.
            if (torvevan.xtended.settings.Prefs.getSoundXposedPrefs().getBoolean("torvevan_settings_sound_enabled", false)) {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{1, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{true});
            } else {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{false});
            }
            ((View) param.thisObject).setOnClickListener(new SoundToggleListener2(QuickTileHook.this, param, dnd, iv));
            ((View) param.thisObject).setLongClickable(true);
            // The explicit intent for the module's Sound activity is shared by the long-press
            // listener and the more button, so both open the same screen.
            Intent soundSettingsIntent = new Intent(Intent.ACTION_MAIN).setComponent(
                    new ComponentName("torvevan.xtended.settings", "torvevan.xtended.settings.Sound"));
            soundSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((View) param.thisObject).setOnLongClickListener(new IntentLongClickListener(QuickTileHook.this, param, openSettingsMethod, soundSettingsIntent));
            // A short tap goes to SoundToggleListener2 with the indicator and image views, while
            // more opens the Sound screen through IntentClickListener2.
            if (more != null) {
                more.setOnClickListener(new IntentClickListener2(QuickTileHook.this, param, openSettingsMethod, soundSettingsIntent));
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xflashlightTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_flashlight));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_flashlight_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            // For the flashlight tile, each bind replaces the static handler with one bound to the
            // main looper that holds this call's indicator and image views.
            QuickSettingsHook3.tileHandler = new SoundToggleHandler(QuickTileHook.this, ((View) param.thisObject).getContext().getMainLooper(), dnd, iv);
            // An earlier observer is stopped before replacement. A failure in stopWatching is
            // ignored, and the field is cleared either way.
            if (QuickSettingsHook3.prefObserver != null) {
                try {
                    QuickSettingsHook3.prefObserver.stopWatching();
                } catch (Throwable t2) {
                }
                QuickSettingsHook3.prefObserver = null;
            }
            // Watches the LED brightness sysfs node for MODIFY events only; a FileObserver does
            // nothing until startWatching is called, as on the next line.
            QuickSettingsHook3.prefObserver = new SettingsFileObserver(QuickTileHook.this, "/sys/class/leds/flashlight/brightness", FileObserver.MODIFY);
            QuickSettingsHook3.prefObserver.startWatching();
            // The initial indicator state is read once from FlashLedController at bind time, using
            // the same level and overlay pairing as the sound tile.
            if (FlashLedController.isFlashlightOn()) {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{1, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{true});
            } else {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{false});
            }
            ((View) param.thisObject).setOnClickListener(new SoundToggleClickListener(QuickTileHook.this, param));
            // Long-press and the more button open the HTC flashlight app only when that package is
            // installed. Otherwise no long-click listener is set here.
            if (torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled(((View) param.thisObject).getContext(), "com.htc.flashlight")) {
                ((View) param.thisObject).setLongClickable(true);
                // The explicit component intent is built by class name and shared by
                // HtcFlashlightLongClick and the more button's IntentClickListener.
                Intent flashlightIntent = new Intent().setClassName("com.htc.flashlight", "com.htc.flashlight.FlashlightActivity");
                flashlightIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((View) param.thisObject).setOnLongClickListener(new HtcFlashlightLongClick(QuickTileHook.this, param, openSettingsMethod, flashlightIntent));
                if (more != null) {
                    more.setOnClickListener(new IntentClickListener(QuickTileHook.this, param, openSettingsMethod, flashlightIntent));
                }
            } else if (more != null) {
                // Without the HTC flashlight package, the more button is hidden.
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xfontTileId) {
            // The font, reboot, superuser, task manager, Xposed, ringtone, settings and data-usage
            // tiles are stateless. Each sets a fixed label and icon, level 0, and one click
            // listener given openSettingsMethod, and hides more.
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_font));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_font_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new FontSettingsClickListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xrebootTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_reboot));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_reboot_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new RebootClickListener2(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xautoanswerTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_auto_answer));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_answer_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            // For the auto-answer tile, the previous content observer is unregistered from this
            // context's resolver before a new one replaces it, so repeated binds leave one
            // observer.
            if (QuickSettingsHook3.settingsObserver != null) {
                try {
                    ((View) param.thisObject).getContext().getContentResolver().unregisterContentObserver(QuickSettingsHook3.settingsObserver);
                } catch (Throwable t2) {
                }
                QuickSettingsHook3.settingsObserver = null;
            }
            // The observer's Handler runs on the main looper, so its onChange is delivered on the
            // UI thread. The observer is registered for the Secure auto_answer_calls URI with
            // notifyForDescendants true.
            QuickSettingsHook3.settingsObserver = new AutoAnswerObserver2(QuickTileHook.this, new Handler(((View) param.thisObject).getContext().getMainLooper()), param, dnd, iv);
            ((View) param.thisObject).getContext().getContentResolver().registerContentObserver(
                    android.provider.Settings.Secure.getUriFor("auto_answer_calls"), true,
                    QuickSettingsHook3.settingsObserver);
            // Any nonzero value counts as enabled, and a missing setting reads as 0, which shows
            // the tile off. For example, a stored value of 2 gives level 1 with the overlay on.
            if (android.provider.Settings.Secure.getInt(((View) param.thisObject).getContext().getContentResolver(),
                    "auto_answer_calls", 0) != 0) {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{1, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{true});
            } else {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{false});
            }
            ((View) param.thisObject).setOnClickListener(new AutoAnswerToggleListener(QuickTileHook.this, param, dnd, iv));
            ((View) param.thisObject).setLongClickable(true);
            ((View) param.thisObject).setOnLongClickListener(new SoundSettingsLongClickListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xsuperuserTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_superuser));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_superuser_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new SuperUserLaunchListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xtaskmanagerTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_taskmanager));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_taskmanager_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new RecentAppsClickListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xposedTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_xposed));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_xposed_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new XposedInstallerLaunchListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xnetworkmodeTileId) {
            // The network-mode tile gets no fixed label; the text is chosen from the current mode
            // below, and NetworkModeReceiver2 receives the TextView as well as the icon views.
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_networkmode_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            // Preferred network mode 1 is shown as 2G, anything else as 3G
            if (android.provider.Settings.Global.getInt(((View) param.thisObject).getContext().getContentResolver(),
                    "preferred_network_mode", 0) == 1) {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{false});
                t.setText("2G");
            } else {
                // An unset setting defaults to 0 here, so it also takes this branch and shows 3G
                // as active.
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{1, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{true});
                t.setText("3G");
            }
            // The previous network receiver is unregistered, with failures ignored, before the
            // static field gets a new one.
            if (QuickSettingsHook3.uiReceiver != null) {
                try {
                    ((View) param.thisObject).getContext().unregisterReceiver(QuickSettingsHook3.uiReceiver);
                } catch (Throwable t2) {
                }
                QuickSettingsHook3.uiReceiver = null;
            }
            QuickSettingsHook3.uiReceiver = new NetworkModeReceiver2(QuickTileHook.this, param, dnd, iv, t);
            // The receiver subscribes to CONNECTIVITY_ACTION broadcasts, not to changes of the
            // preferred_network_mode setting. A tap goes to PreferredNetworkToggleListener, which
            // receives only this hook.
            IntentFilter bdIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ((View) param.thisObject).getContext().registerReceiver(QuickSettingsHook3.uiReceiver, bdIntentFilter);
            ((View) param.thisObject).setOnClickListener(new PreferredNetworkToggleListener(QuickTileHook.this));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xadbTileId) {
            // The ADB tile's label also depends on state and is set in the branch below.
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_adb_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            // A service.adb.tcp.port of -1, the default when the property is unset, shows the
            // disabled look. Any other value, including 0, shows the enabled look.
            if (SystemProperties.getInt("service.adb.tcp.port", -1) == -1) {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{false});
                t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_disabled));
            } else {
                XposedHelpers.callMethod(dnd, "setLevel", new Object[]{1, 1});
                XposedHelpers.callMethod(iv, "setOverlayEnable", new Object[]{true});
                t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_adb_connect) +
                        " " + QuickSettingsHook3.getWifiIpAddress(((View) param.thisObject).getContext()) +
                        ":5555");
            }
            // The previous Wi-Fi receiver is unregistered, with failures ignored, and the field is
            // cleared before replacement.
            if (QuickSettingsHook3.tileReceiver != null) {
                try {
                    ((View) param.thisObject).getContext().unregisterReceiver(QuickSettingsHook3.tileReceiver);
                } catch (Throwable t2) {
                }
                QuickSettingsHook3.tileReceiver = null;
            }
            QuickSettingsHook3.tileReceiver = new WifiAdbStatusReceiver(QuickTileHook.this, dnd, iv, t);
            // Only WIFI_STATE_CHANGED_ACTION is subscribed. The receiver and AdbToggleListener are
            // both handed the label as well as the indicator and image.
            IntentFilter bdIntentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            ((View) param.thisObject).getContext().registerReceiver(QuickSettingsHook3.tileReceiver, bdIntentFilter);
            ((View) param.thisObject).setOnClickListener(new AdbToggleListener(QuickTileHook.this, param, dnd, iv, t));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xringtoneTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_ringtone));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_ringtone_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new RingtoneSettingsClickListener(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xsettingsTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_settings));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_settings_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new SettingsClickListener2(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            param.setResult(null);
        } else if (((View) param.thisObject).getId() == QuickSettingsHook3.xdataUsageTileId) {
            t.setText(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_statusbar_listqs_data_usage));
            t.setAllCaps(torvevan.xtended.settings.Main_Tools.AppUtils.isSupportedLocale(((View) param.thisObject).getContext()));
            Drawable tmp2 = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_usage_monitor_light, null);
            if (tmp2 != null) {
                Bitmap b2 = ((BitmapDrawable) tmp2).getBitmap();
                Bitmap bitmapOrig2 = Bitmap.createScaledBitmap(b2, quickSettingsIconSize, quickSettingsIconSize, false);
                iv.setImageDrawable(new BitmapDrawable(((View) param.thisObject).getResources(), bitmapOrig2));
            }
            XposedHelpers.callMethod(dnd, "setLevel", new Object[]{0, 1});
            ((View) param.thisObject).setOnClickListener(new DataUsageClickListener2(QuickTileHook.this, param, openSettingsMethod));
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            // This is the last branch. A tile whose id matches none of the ids gets no result set,
            // so the host's original method runs unchanged.
            param.setResult(null);
        }
    }
}
