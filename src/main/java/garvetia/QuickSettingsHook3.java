/*
 * Adds extra quick-settings tiles from inside a hooked method. addTiles reads the tile container
 * and a list of tile names from the hook arguments. For each recognised name not already present,
 * it inflates a Wi-Fi-style tile layout and gives it the hooked object as tag, a fixed view id and
 * a tileLabel field. hasTile checks that label to stop duplicates. After the first addTiles call,
 * attach, locale and detach hooks go onto a Wi-Fi tile class under two possible class names. The
 * package-visible static fields hold the tile view ids and slots for receivers, observers and a
 * handler.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.wifi.WifiManager;
import android.os.FileObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;

public class QuickSettingsHook3 {
    /**
     * Layout resource id shared by every added tile; re-resolved on each addTiles call, trying the
     * first layout name and falling back to the second.
     */
    private static int tileLayoutId;
    /**
     * Set on the first addTiles call so the Wi-Fi class hooks are installed at most once while
     * this class stays loaded.
     */
    private static boolean wifiTilesHooked;
    static BroadcastReceiver displayReceiver;
    static Object fileWatcher;
    static Handler tileHandler;
    static BroadcastReceiver tileReceiver;
    static BroadcastReceiver uiReceiver;
    static ContentObserver settingsObserver;
    static FileObserver prefObserver;

    /**
     * View ids for the added tiles; all fifteen values differ, so getId() alone tells which extra
     * tile a view is.
     */
    static int xtendedTileId = 1011;
    static int xonlineTileId = 2022;
    static int xsoundTileId = 3033;
    static int xflashlightTileId = 4044;
    static int xfontTileId = 5055;
    static int xrebootTileId = 6066;
    static int xautoanswerTileId = 7077;
    static int xsuperuserTileId = 8088;
    static int xnetworkmodeTileId = 9099;
    static int xadbTileId = 9011;
    static int xtaskmanagerTileId = 1111;
    static int xposedTileId = 2222;
    static int xringtoneTileId = 3333;
    static int xsettingsTileId = 4444;
    static int xdataUsageTileId = 5555;

    /**
     * Hooks onAttachedToWindow and onLocaleChanged with QuickTileHook and onDetachedFromWindow
     * with ViewDetachHook, trying two fully qualified Wi-Fi tile class names. A throw in one try
     * block, for example because the class is absent, skips only the rest of that block, so
     * whichever name resolves gets hooked.
     */
    private static void hookQuickSettingsWifi(XC_LoadPackage.LoadPackageParam lpparam) {
        // One instance of each hook is shared by every method and both class names.
        QuickTileHook quickWifiTagger = new QuickTileHook(lpparam);
        ViewDetachHook viewDetach = new ViewDetachHook();
        try {
            XposedHelpers.findAndHookMethod("com.android.systemui.qs.tiles.QuickSettingWifi",
                    lpparam.classLoader, "onAttachedToWindow", quickWifiTagger);
            XposedHelpers.findAndHookMethod("com.android.systemui.qs.tiles.QuickSettingWifi",
                    lpparam.classLoader, "onLocaleChanged", quickWifiTagger);
            XposedHelpers.findAndHookMethod("com.android.systemui.qs.tiles.QuickSettingWifi",
                    lpparam.classLoader, "onDetachedFromWindow", viewDetach);
        } catch (Throwable th) {
        }
        // Second candidate class name; tried even when the first block succeeded.
        try {
            XposedHelpers.findAndHookMethod(
                    "com.android.systemui.statusbar.quicksetting.QuickSettingWifi",
                    lpparam.classLoader, "onAttachedToWindow", quickWifiTagger);
            XposedHelpers.findAndHookMethod(
                    "com.android.systemui.statusbar.quicksetting.QuickSettingWifi",
                    lpparam.classLoader, "onLocaleChanged", quickWifiTagger);
            XposedHelpers.findAndHookMethod(
                    "com.android.systemui.statusbar.quicksetting.QuickSettingWifi",
                    lpparam.classLoader, "onDetachedFromWindow", viewDetach);
        } catch (Throwable th2) {
        }
    }

    /**
     * Expects args[0] to be the tile container ViewGroup and args[1] an ArrayList of tile name
     * strings. Each recognised name that hasTile does not find yields one new tile inserted at
     * that name's list index. Unrecognised names are skipped.
     */
    public static void addTiles(XC_LoadPackage.LoadPackageParam lpparam,
            XC_MethodHook.MethodHookParam param) {
        ViewGroup viewGroup = (ViewGroup) param.args[0];
        // getIdentifier returns 0 when no resource has that name, which triggers the fallback
        // lookup below.
        tileLayoutId = viewGroup
                .getContext()
                .getResources()
                .getIdentifier("quick_settings_tile_htcwifi_minor", "layout",
                        lpparam.packageName);
        if (tileLayoutId == 0) {
            tileLayoutId = viewGroup
                    .getContext()
                    .getResources()
                    .getIdentifier("quick_settings_tile_wifi_minor", "layout",
                            lpparam.packageName);
        }
        View addTile;
        // Names match case-insensitively; for example, a list [wifi, XSound] matches xsound at i =
        // 1, so the sound tile is inserted as child 1 of the container.
        for (int i = 0; i < ((ArrayList<?>) param.args[1]).size(); i++) {
            String tileName = (String) ((ArrayList<?>) param.args[1]).get(i);
            // Every branch repeats the same inflate, tag, id, insert and label steps; only the
            // name and id constant differ.
            if (tileName.equalsIgnoreCase("xtended")
                    && !hasTile(viewGroup, "xtended")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                // TileClickListener and TileLongClickListener2 read a view's tag and call a method
                // on it, so the tag carries the hooked object.
                addTile.setTag(param.thisObject);
                addTile.setId(xtendedTileId);
                viewGroup.addView(addTile, i);
                // tileLabel is what hasTile reads back. If the inflated view's class has no such
                // field, the error is swallowed and this tile can't be found by name later, so a
                // repeat call could add it again.
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xtended");
                } catch (Throwable th) {
                }
            } else if (tileName.equalsIgnoreCase("xonline")
                    && !hasTile(viewGroup, "xonline")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xonlineTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel", "xonline");
                } catch (Throwable th2) {
                }
            } else if (tileName.equalsIgnoreCase("xsound")
                    && !hasTile(viewGroup, "xsound")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xsoundTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel", "xsound");
                } catch (Throwable th3) {
                }
            } else if (tileName.equalsIgnoreCase("xflashlight")
                    && !hasTile(viewGroup, "xflashlight")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xflashlightTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xflashlight");
                } catch (Throwable th4) {
                }
            } else if (tileName.equalsIgnoreCase("xfont")
                    && !hasTile(viewGroup, "xfont")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xfontTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel", "xfont");
                } catch (Throwable th5) {
                }
            } else if (tileName.equalsIgnoreCase("xreboot")
                    && !hasTile(viewGroup, "xreboot")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xrebootTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel", "xreboot");
                } catch (Throwable th6) {
                }
            } else if (tileName.equalsIgnoreCase("xautoanswer")
                    && !hasTile(viewGroup, "xautoanswer")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xautoanswerTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xautoanswer");
                } catch (Throwable th7) {
                }
            } else if (tileName.equalsIgnoreCase("xsuperuser")
                    && !hasTile(viewGroup, "xsuperuser")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xsuperuserTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xsuperuser");
                } catch (Throwable th8) {
                }
            } else if (tileName.equalsIgnoreCase("xtaskmanager")
                    && !hasTile(viewGroup, "xtaskmanager")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xtaskmanagerTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xtaskmanager");
                } catch (Throwable th9) {
                }
            } else if (tileName.equalsIgnoreCase("xposed")
                    && !hasTile(viewGroup, "xposed")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xposedTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel", "xposed");
                } catch (Throwable th10) {
                }
            } else if (tileName.equalsIgnoreCase("xnetworkmode")
                    && !hasTile(viewGroup, "xnetworkmode")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xnetworkmodeTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xnetworkmode");
                } catch (Throwable th11) {
                }
            } else if (tileName.equalsIgnoreCase("xadb")
                    && !hasTile(viewGroup, "xadb")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xadbTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel", "xadb");
                } catch (Throwable th12) {
                }
            } else if (tileName.equalsIgnoreCase("xringtone")
                    && !hasTile(viewGroup, "xringtone")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xringtoneTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xringtone");
                } catch (Throwable th13) {
                }
            } else if (tileName.equalsIgnoreCase("xsettings")
                    && !hasTile(viewGroup, "xsettings")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xsettingsTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xsettings");
                } catch (Throwable th14) {
                }
            } else if (tileName.equalsIgnoreCase("xdata_usage")
                    && !hasTile(viewGroup, "xdata_usage")) {
                addTile = LayoutInflater.from(viewGroup.getContext()).inflate(
                        tileLayoutId, viewGroup, false);
                addTile.setTag(param.thisObject);
                addTile.setId(xdataUsageTileId);
                viewGroup.addView(addTile, i);
                try {
                    XposedHelpers.setObjectField(addTile, "tileLabel",
                            "xdata_usage");
                } catch (Throwable th15) {
                }
            }
        }
        // The Wi-Fi hooks are installed only on the first call.
        if (!wifiTilesHooked) {
            // The flag is set before installing, so the install is attempted only once even if
            // some hooks fail.
            wifiTilesHooked = true;
            hookQuickSettingsWifi(lpparam);
        }
    }

    /**
     * Scans only the container's direct children, reading each one's tileLabel field by reflection
     * and comparing it case-insensitively with str. A read failure is swallowed, so for the
     * non-empty names addTiles passes, such a child never matches.
     */
    private static boolean hasTile(ViewGroup viewGroup, String str) {
        boolean hasTile = false;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            String str2 = "";
            try {
                str2 = (String) XposedHelpers.getObjectField(childAt,
                        "tileLabel");
            } catch (Throwable th) {
            }
            // If the field read succeeded but gave null, the child does not match.
            if (str2 != null && str2.equalsIgnoreCase(str)) {
                // Stop at the first match; later children can't change the answer.
                hasTile = true;
                break;
            }
        }
        return hasTile;
    }

    /**
     * Builds a dotted IPv4 string from the Wi-Fi connection info, taking the int's lowest byte as
     * the first octet. Example: 0x0100A8C0 gives 192.168.0.1.
     */
    static String getWifiIpAddress(Context context) {
        int ipAddress = ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                .getIpAddress();
        // Shifts bind tighter than &, and each & 255 strips the sign bits the arithmetic shift
        // copies down from a high byte of 128 or more.
        return (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "."
                + ((ipAddress >> 16) & 255) + "." + (ipAddress >> 24 & 255);
    }

}
