/*
 * Replaces the bar view's background after the hooked method runs, choosing a drawable by the bar
 * mode passed as the first argument. Two drawables are cached in static fields on SystemUiHooks
 * and shared across calls: one for translucent mode, and one for semi-transparent, opaque and
 * lights-out modes. Each is built once, from a three-colour gradient or an image file depending on
 * its style setting. It is kept until its reset setting is seen; that clears the cache and writes
 * the flag back to false in the settings file.
 */
package garvetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.lang.reflect.Constructor;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class NavBarBackgroundHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(MethodHookParam param) {
        View mView = (View) XposedHelpers.getObjectField(param.thisObject, "mView");

        String mTag = "NavigationBarView";

        // If reading mTag throws, the default tag stays, and the check below then skips the view
        // entirely.
        try {
            mTag = (String) XposedHelpers.getObjectField(param.thisObject, "mTag");
        } catch(Exception e) {}

        // Only views whose tag is non-null and does not contain NavigationBarView are restyled. A
        // null tag also skips the whole body.
        if (mTag != null && !mTag.contains("NavigationBarView")) {
            // A pending reset drops the cached translucent drawable so the block below rebuilds it
            // from current settings. The flag is then cleared in the settings file so it does not
            // keep forcing rebuilds.
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_colour_gradient_home_reset", false)) {
                SystemUiHooks.iconDrawable = null;
                try {
                    File prefFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml");
                    Class sharedPrefclass = Class.forName("android.app.SharedPreferencesImpl");
                    Constructor constructor = sharedPrefclass.getDeclaredConstructor(File.class, int.class);
                    constructor.setAccessible(true);
                    // The preferences implementation is constructed reflectively around the
                    // settings file itself, and commit writes synchronously. A failure is only
                    // logged; the cache stays cleared either way.
                    SharedPreferences fileSharedPref = (SharedPreferences) constructor.newInstance(prefFile, Context.MODE_WORLD_READABLE);
                    fileSharedPref.edit().putBoolean("torvevan_settings_statusbar_colour_gradient_home_reset", false).commit();
                } catch (Throwable t) {
                    Log.e("EXAMPLEDEV PUT PREFS", t.toString());
                }
            }

            // Style 0 leaves the cache as it is, possibly null. Style 1 builds a gradient whose
            // orientation code passes through getGradientOrientation. Any other value loads an
            // image, and a drawable is built only while the cache is empty.
            if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_home_style", 0) != 0) {
                if (SystemUiHooks.iconDrawable == null) {
                    if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_home_style", 0) == 1) {
                        SystemUiHooks.iconDrawable = new GradientDrawable(
                                SystemUiHooks.getGradientOrientation(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_home", 6)),
                                new int[] {
                                        Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_home_1", Color.BLACK),
                                        Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_home_2", Color.TRANSPARENT),
                                        Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_home_3", Color.TRANSPARENT),
                                });
                    } else {
                        // If the image file is absent, the cache stays null and the translucent
                        // branch below is not taken.
                        if(AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "statusbar_home.png")) {
                            SystemUiHooks.iconDrawable = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "statusbar_home.png");
                        }
                    }
                }
            }

            // Same reset sequence as above, for the drawable shared by semi-transparent, opaque
            // and lights-out modes. Its unset gradient colours all default to black.
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_colour_gradient_apps_reset", false)) {
                SystemUiHooks.backgroundDrawable = null;
                try {
                    File prefFile = new File("/data/data/torvevan.xtended.settings/shared_prefs/Xtended_Settings.xml");
                    Class sharedPrefclass = Class.forName("android.app.SharedPreferencesImpl");
                    Constructor constructor = sharedPrefclass.getDeclaredConstructor(File.class, int.class);
                    constructor.setAccessible(true);
                    SharedPreferences fileSharedPref = (SharedPreferences) constructor.newInstance(prefFile, Context.MODE_WORLD_READABLE);
                    fileSharedPref.edit().putBoolean("torvevan_settings_statusbar_colour_gradient_apps_reset", false).commit();
                } catch (Throwable t) {
                    Log.e("EXAMPLEDEV PUT PREFS", t.toString());
                }
            }

            if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_apps_style", 0) != 0) {
                if (SystemUiHooks.backgroundDrawable == null) {
                    if (Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_apps_style", 0) == 1) {
                        SystemUiHooks.backgroundDrawable = new GradientDrawable(
                                SystemUiHooks.getGradientOrientation(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_apps", 6)),
                                new int[] {
                                        Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_apps_1", Color.BLACK),
                                        Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_apps_2", Color.BLACK),
                                        Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_colour_gradient_apps_3", Color.BLACK),
                                });
                    } else {
                        if(AppUtils.fileExists(AppUtils.getXtendedDir(".system") + "statusbar_apps.png")) {
                            SystemUiHooks.backgroundDrawable = Drawable.createFromPath(AppUtils.getXtendedDir(".system") + "statusbar_apps.png");
                        }
                    }
                }
            }
            // After KitKat, the stock bar background is restored first. A mode without a cached
            // drawable then falls back to it instead of keeping a custom one from an earlier mode.
            // A missing field is ignored.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    mView.setBackground((Drawable) XposedHelpers.getObjectField(param.thisObject, "mBarBackground"));
                } catch(Throwable t) { }
            }
            // getModeName maps the mode number to a name. Any mode not matched here keeps the
            // background set above.
            if (SystemUiHooks.getModeName((int) param.args[0]).equals("MODE_TRANSLUCENT") && SystemUiHooks.iconDrawable != null) {
                mView.setBackground(SystemUiHooks.iconDrawable);
            } else if (SystemUiHooks.getModeName((int) param.args[0]).equals("MODE_SEMI_TRANSPARENT") && SystemUiHooks.backgroundDrawable != null) {
                // One drawable object serves three modes, so its alpha is set on every call. 127
                // of 255 gives about half opacity here.
                SystemUiHooks.backgroundDrawable.setAlpha(127);
                mView.setBackground(SystemUiHooks.backgroundDrawable);
            } else if ((SystemUiHooks.getModeName((int) param.args[0]).equals("MODE_OPAQUE") || SystemUiHooks.getModeName((int) param.args[0]).equals("MODE_LIGHTS_OUT")) && SystemUiHooks.backgroundDrawable != null) {
                // Full alpha undoes the 127 left on the shared drawable by semi-transparent mode.
                SystemUiHooks.backgroundDrawable.setAlpha(255);
                mView.setBackground(SystemUiHooks.backgroundDrawable);
            }
        }
    }
}
