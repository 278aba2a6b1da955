/*
 * Adds extra tiles to a quick settings panel from inside a hooked SystemUI method, and hooks the
 * stock wifi tile class once. addTiles takes the panel container and an ordered list of tile keys
 * from the hooked call's arguments. For each recognised key it inflates a view from the wifi tile
 * layout and inserts it at that key's position. Before each insertion, hasTile scans the existing
 * children for a matching tileLabel field, which addTiles writes by reflection. The static
 * tileLayoutId and wifiTilesHooked are shared across calls, and getWifiIpAddress formats the
 * current wifi address as a dotted string.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.wifi.WifiInfo;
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

public class QuickSettingsHook {
	/**
	 * View IDs for the inserted tiles, one per key handled in addTiles. All fifteen values are
	 * distinct, and each is a plain non-final static.
	 */
	static int TILE_ID_XTENDED = 1001;
	static int TILE_ID_XONLINE = 2002;
	static int TILE_ID_XSOUND = 3003;
	static int TILE_ID_XFLASHLIGHT = 4004;
	static int TILE_ID_XFONT = 5005;
	static int TILE_ID_XREBOOT = 6006;
	static int TILE_ID_XAUTOANSWER = 7007;
	static int TILE_ID_XSUPERUSER = 8008;
	static int TILE_ID_XNETWORKMODE = 9009;
	static int TILE_ID_XADB = 9001;
	static int TILE_ID_XTASKMANAGER = 1101;
	static int TILE_ID_XPOSED = 2202;
	static int TILE_ID_XRINGTONE = 3303;
	static int TILE_ID_XSETTINGS = 4404;
	static int TILE_ID_XDATA_USAGE = 5505;
	/**
	 * Resolved layout resource ID, looked up again from the hooked package's resources on every
	 * addTiles call.
	 */
	private static int tileLayoutId;
	/**
	 * Set on the first addTiles call, so hookWifiTiles registers its hooks only once while this
	 * class stays loaded.
	 */
	private static boolean wifiTilesHooked;

	static FileObserver fileWatcher;
	static ContentObserver settingsObserver;
	static BroadcastReceiver wifiReceiver, screenReceiver, localeReceiver;
	static Handler handler;

	// The wifi tile class lives in a different package depending on the SystemUI build, so both are tried.
	private static void hookWifiTiles(XC_LoadPackage.LoadPackageParam lpparam) {
		// One QuickSettingsHook2 instance is built from lpparam and shared by the hooks on both
		// candidate classes.
		final QuickSettingsHook2 qswifi = new QuickSettingsHook2(lpparam);
		final TileDetachHook tileDetach = new TileDetachHook();

		// A missing class or method makes findAndHookMethod throw. The catch then skips the rest
		// of this block, though hooks registered before the failure stay in place.
		try {
			// onAttachedToWindow and onLocaleChanged share the same QuickSettingsHook2 instance, and
			// onDetachedFromWindow goes to TileDetachHook.
			XposedHelpers.findAndHookMethod("com.android.systemui.qs.tiles.QuickSettingWifi", lpparam.classLoader,
					"onAttachedToWindow", qswifi);
			XposedHelpers.findAndHookMethod("com.android.systemui.qs.tiles.QuickSettingWifi", lpparam.classLoader,
					"onLocaleChanged", qswifi);
			XposedHelpers.findAndHookMethod("com.android.systemui.qs.tiles.QuickSettingWifi", lpparam.classLoader,
					"onDetachedFromWindow", tileDetach);
		}
		catch (Throwable t) {
		}
		// Runs whatever the first block's outcome, so if both classes exist, both get hooked.
		try {
			XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.quicksetting.QuickSettingWifi", lpparam.classLoader,
					"onAttachedToWindow", qswifi);
			XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.quicksetting.QuickSettingWifi", lpparam.classLoader,
					"onLocaleChanged", qswifi);
			XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.quicksetting.QuickSettingWifi", lpparam.classLoader,
					"onDetachedFromWindow", tileDetach);
		}
		catch (Throwable t) {
		}
	}

	public static void addTiles(final XC_LoadPackage.LoadPackageParam lpparam, final XC_MethodHook.MethodHookParam param) {
		// args[0] must be the ViewGroup that holds the tiles and args[1] an ArrayList of String
		// keys. Other types fail these casts with ClassCastException.
		ViewGroup container = (ViewGroup) param.args[0];
		// getIdentifier returns 0 when no such layout exists, which triggers the fallback to the
		// plain wifi tile layout.
		tileLayoutId = container.getContext().getResources()
				.getIdentifier("quick_settings_tile_htcwifi", "layout", lpparam.packageName);
		if (tileLayoutId == 0) {
			tileLayoutId = container.getContext().getResources()
					.getIdentifier("quick_settings_tile_wifi", "layout", lpparam.packageName);
		}

		// The list index i is also the child index for addView. A key at position 2 puts its tile
		// in as the container's third child and shifts later children right. Keys that match no
		// branch, or already have a tile, are skipped without changing i.
		for (int i = 0; i < ((ArrayList<?>) param.args[1]).size(); i++) {
			String key = (String) ((ArrayList<?>) param.args[1]).get(i);
			// Keys match case-insensitively, so "XSound" also produces the xsound tile. A repeated
			// key adds nothing the second time, as long as the tileLabel write succeeded for the
			// first.
			if (key.equalsIgnoreCase("xtended") && !hasTile(container, "xtended")) {
				// attachToRoot is false, so the container supplies layout params but the view is
				// attached only by the explicit addView at position i.
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				// Every inserted tile gets the same tag: the instance whose hooked method called
				// addTiles.
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XTENDED);
				container.addView(v, i);
				// The write succeeds only if the inflated view's class declares a tileLabel field.
				// Otherwise the exception is swallowed, and hasTile cannot recognise this tile on
				// later calls.
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xtended");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xonline") && !hasTile(container, "xonline")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XONLINE);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xonline");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xsound") && !hasTile(container, "xsound")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XSOUND);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xsound");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xflashlight") && !hasTile(container, "xflashlight")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XFLASHLIGHT);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xflashlight");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xfont") && !hasTile(container, "xfont")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XFONT);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xfont");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xreboot") && !hasTile(container, "xreboot")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XREBOOT);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xreboot");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xautoanswer") && !hasTile(container, "xautoanswer")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XAUTOANSWER);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xautoanswer");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xsuperuser") && !hasTile(container, "xsuperuser")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XSUPERUSER);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xsuperuser");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xtaskmanager") && !hasTile(container, "xtaskmanager")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XTASKMANAGER);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xtaskmanager");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xposed") && !hasTile(container, "xposed")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XPOSED);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xposed");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xnetworkmode") && !hasTile(container, "xnetworkmode")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XNETWORKMODE);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xnetworkmode");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xadb") && !hasTile(container, "xadb")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XADB);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xadb");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xringtone") && !hasTile(container, "xringtone")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XRINGTONE);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xringtone");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xsettings") && !hasTile(container, "xsettings")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XSETTINGS);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xsettings");
				}
				catch (Throwable t) {
				}
			} else if (key.equalsIgnoreCase("xdata_usage") && !hasTile(container, "xdata_usage")) {
				View v = LayoutInflater.from(container.getContext()).inflate(tileLayoutId, container, false);
				v.setTag(param.thisObject);
				v.setId(TILE_ID_XDATA_USAGE);
				container.addView(v, i);
				try {
					XposedHelpers.setObjectField(v, "tileLabel", "xdata_usage");
				}
				catch (Throwable t) {
				}
			}
		}
		// The wifi tile hooks are installed after the tiles are added, and only on the first
		// call to addTiles.
		if (!wifiTilesHooked) {
			// The flag is set before the call, so later calls skip hooking even if hookWifiTiles
			// is cut short.
			wifiTilesHooked = true;
			hookWifiTiles(lpparam);
		}
	}

	/**
	 * Returns true at the first child whose tileLabel equals key, ignoring case. Returns false for
	 * an empty container or when no child matches.
	 */
	private static boolean hasTile(ViewGroup container, String key) {
		boolean exist = false;
		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			// Starts as the empty string, so children without a tileLabel field never match any
			// key. The null check below covers a field that exists but holds null.
			String tv = "";
			try {
				tv = (String) XposedHelpers.getObjectField(v, "tileLabel");
			}
			catch (Throwable t) {
			}
			if (tv != null && tv.equalsIgnoreCase(key)) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	// WifiInfo holds the IPv4 address with the first octet in the lowest byte.
	static String getWifiIpAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		// Example: ip 0x0101A8C0 has bytes C0, A8, 01, 01 from low to high, giving 192.168.1.1. An
		// ip of 0 gives 0.0.0.0.
		int ip = wifiInfo.getIpAddress();
		// >> is an arithmetic shift, but masking each result with 0xFF drops the copied sign bits.
		// A top octet of 200 therefore still prints as 200 and not as a negative number.
		String ipString = String.valueOf(ip & 0xFF) + "."
				+ (ip >> 8 & 0xFF) + "."
				+ (ip >> 16 & 0xFF) + "."
				+ (ip >> 24 & 0xFF);

		return ipString;
	}
}
