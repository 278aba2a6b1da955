/*
 * Rebuilds the power-menu item list after the hooked method has filled it, when the apm enable
 * preference is on (it defaults to true). It saves the host's first item and three prebuilt
 * actions, read by field name, and then clears the list. It refills the list in one of three ways:
 * a fixed set of reboot actions when GlobalActionsHooks.enabled is set, user actions when only
 * GlobalActionsHooks.visible is set, and otherwise the entries named in a semicolon-separated
 * preference, in that order. Last, it registers system-wide drawable replacements for the audio
 * icons. ApmDialogTitleHook clears both flags, so the chosen mode lasts only until its hook runs.
 */
package garvetia;

import android.content.Context;
import android.content.res.XModuleResources;
import android.content.res.XResources;
import android.os.Build;
import android.os.UserManager;

import de.robv.android.xposed.XC_MethodHook;

import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import static de.robv.android.xposed.XposedHelpers.getObjectField;

/**
 * Runs as an after-hook, so mItems already holds the items the host built when this code reads it.
 */
final class AirplaneModeItemsHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(final MethodHookParam param) {
        // kmo and sma start as null so that the switch below can test them when a field could not
        // be read.
        Object mno, kmo = null, sma = null;
        final Context context = (Context) getObjectField(param.thisObject, "mContext");

        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_apm_enable", true)) {
            final ArrayList<Object> mItems = (ArrayList<Object>) getObjectField(param.thisObject, "mItems");
            mno = getObjectField(param.thisObject, "mAirplaneModeOn");
            try {
                // mKidModeOn may not exist on every host. A missing field throws, the catch
                // swallows it, kmo stays null, and the kidmode entry is then skipped.
                kmo = getObjectField(param.thisObject, "mKidModeOn");
            } catch (Throwable t) {
            }
            sma = getObjectField(param.thisObject, "mSilentModeAction");
            Object powerAction = null;
            try {
                // Saves the host's first item as the power action before the list is cleared. On
                // an empty list get throws and powerAction stays null.
                powerAction = mItems.get(0);
            } catch (Exception e) {
            }

            // Clearing drops every item the host added. Everything below is rebuilt from the saved
            // references or created anew.
            mItems.clear();
            // enabled takes precedence: when both flags are set, the reboot set is built and no
            // user actions are added.
            if (GlobalActionsHooks.enabled || GlobalActionsHooks.visible) {
                if (GlobalActionsHooks.enabled) {
                    // All five creations share one try, so a throw stops the rest. For example, if
                    // the safe mode action throws, recovery and bootloader are not added, but
                    // reboot and hot reboot stay in the list.
                    try {
                        mItems.add(GlobalActionsHooks.createRebootAction(context));
                        mItems.add(GlobalActionsHooks.createHotRebootAction(context));
                        // The safe mode action also receives the host's mWindowManagerFuncs
                        // object, read by field name.
                        mItems.add(GlobalActionsHooks.createSafeModeAction(context, getObjectField(param.thisObject, "mWindowManagerFuncs")));
                        mItems.add(GlobalActionsHooks.createRecoveryAction(context));
                        mItems.add(GlobalActionsHooks.createBootloaderAction(context));
                    } catch (Throwable t) {
                    }
                } else {
                    GlobalActionsHooks.addUserActions(context, mItems);
                }
            } else {
                // Menu order follows the string, so the default puts power first and sound last.
                // Names that match no case are skipped, and a name listed twice is added twice. An
                // empty preference splits into one empty element, which matches nothing and leaves
                // the list empty.
                final String[] itemz = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_misc_apm_items", "power;restart;kidmode;airplane;users;bugreport;data;flashlight;screenshot;psaver;pwrsaverex;superuser;record;sound").split(";");
                for (final String item : itemz) {
                    // Each entry has its own try, so a failing action drops only that entry and
                    // the loop carries on with the next name.
                    try {
                        switch (item) {
                            case "power":
                                // Re-adds the first item saved before clearing.
                                mItems.add(powerAction);
                                break;
                            case "restart":
                                mItems.add(GlobalActionsHooks.createRebootMainAction(context));
                                break;
                            case "airplane":
                                if (mno != null)
                                    mItems.add(mno);
                                break;
                            case "users":
                                // getUserCount is called only from API 17 up. The users action is
                                // added only when more than one user exists: a count of 1 adds
                                // nothing.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    final UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
                                    if (um.getUserCount() > 1)
                                        mItems.add(GlobalActionsHooks.createUsersAction(context));
                                }
                                break;
                            case "data":
                                mItems.add(GlobalActionsHooks.createMobileDataAction(context));
                                break;
                            case "screenshot":
                                mItems.add(GlobalActionsHooks.createScreenshotAction(context));
                                break;
                            case "flashlight":
                                // Added only when the named package is installed. The psaver,
                                // pwrsaverex, superuser and kidmode entries use the same kind of
                                // check.
                                if (AppUtils.isPackageInstalled(context, "com.htc.flashlight"))
                                    mItems.add(GlobalActionsHooks.createFlashlightAction(context));
                                break;
                            case "sound":
                                if (sma != null)
                                    mItems.add(sma);
                                break;
                            case "record":
                                // Added only when the screenrecord binary exists at that path.
                                if (AppUtils.fileExists("/system/bin/screenrecord"))
                                    mItems.add(GlobalActionsHooks.createScreenRecordAction(context));
                                break;
                            case "kidmode":
                                // Needs both the field read above to have succeeded and the
                                // package to be installed.
                                if ((kmo != null) && AppUtils.isPackageInstalled(context, "com.zoodles.kidmode"))
                                    mItems.add(kmo);
                                break;
                            case "psaver":
                                if (AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager"))
                                    mItems.add(GlobalActionsHooks.createPowerSaverAction(context));
                                break;
                            case "pwrsaverex":
                                if (AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher"))
                                    mItems.add(GlobalActionsHooks.createPowerSaverExtremeAction(context));
                                break;
                            case "superuser":
                                // Any one of the three packages is enough to add the action.
                                if (AppUtils.isPackageInstalled(context, "eu.chainfire.supersu") || AppUtils.isPackageInstalled(context, "com.koushikdutta.superuser") || AppUtils.isPackageInstalled(context, "com.noshufou.android.su"))
                                    mItems.add(GlobalActionsHooks.createSuperUserAction(context));
                                break;
                            case "bugreport":
                                mItems.add(GlobalActionsHooks.createBugReportAction(context));
                                break;
                        }
                    } catch (Throwable t) {
                    }
                }
            }

            // Any failure while loading resources or registering replacements is swallowed, and
            // the rebuilt item list stays in place.
            try {
                // Loads the module's own resources so that res.fwd can hand its drawables to
                // XResources under the framework's drawable names.
                final XModuleResources res = XModuleResources.createInstance(XInit.modulePath, null);
                XResources.setSystemWideReplacement("android", "drawable", "ic_audio_vol", res.fwd(R.drawable.torvevan_apm_ring));
                XResources.setSystemWideReplacement("android", "drawable", "ic_audio_vol_mute", res.fwd(R.drawable.torvevan_apm_silent));
                XResources.setSystemWideReplacement("android", "drawable", "ic_audio_ring_notif", res.fwd(R.drawable.torvevan_apm_ring));
                XResources.setSystemWideReplacement("android", "drawable", "ic_audio_ring_notif_mute", res.fwd(R.drawable.torvevan_apm_silent));
                XResources.setSystemWideReplacement("android", "drawable", "ic_audio_ring_notif_vibrate", res.fwd(R.drawable.torvevan_apm_vibrate));
                // Marshmallow specific icon replacements
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and up the same five names are registered again with the flat
                    // drawables, after the first set has been registered.
                    XResources.setSystemWideReplacement("android", "drawable", "ic_audio_vol", res.fwd(R.drawable.torvevan_apm_ring_flat));
                    XResources.setSystemWideReplacement("android", "drawable", "ic_audio_vol_mute", res.fwd(R.drawable.torvevan_apm_silent_flat));
                    XResources.setSystemWideReplacement("android", "drawable", "ic_audio_ring_notif", res.fwd(R.drawable.torvevan_apm_ring_flat));
                    XResources.setSystemWideReplacement("android", "drawable", "ic_audio_ring_notif_mute", res.fwd(R.drawable.torvevan_apm_silent_flat));
                    XResources.setSystemWideReplacement("android", "drawable", "ic_audio_ring_notif_vibrate", res.fwd(R.drawable.torvevan_apm_vibrate_flat));
                }
            } catch (Throwable t) {
            }
        }
    }
}
