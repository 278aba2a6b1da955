/*
 * Builds a horizontally scrolling row of quick tiles and connects them to system change
 * notifications. rebuild reads a semicolon-separated id list from preferences, drops ids whose
 * package, feature or service check fails, and creates each remaining tile from the tileClasses
 * registry. SettingsObserver, TileReceiver, StartTask and StopTask share the tiles map: they
 * register the union of the tiles' watched URIs and broadcast actions, and they route each change
 * to the tiles that asked for it.
 */
package garvetia;

import static torvevan.xtended.settings.Main_Tools.AppUtils.isHtcDevice;
import static torvevan.xtended.settings.Main_Tools.AppUtils.isLandscape;
import static torvevan.xtended.settings.Main_Tools.AppUtils.isPackageInstalled;
import static torvevan.xtended.settings.Main_Tools.AppUtils.isSprintDevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.Prefs;

@SuppressWarnings("deprecation")
public class QuickTileBar extends LinearLayout {
	/**
	 * Shared by the scroll view in this bar and the tile row inside it: full width, with height
	 * fitted to the content.
	 */
	private static final LayoutParams wrapParams = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * One instance serves every tile container, so when updateTileWidth changes its width, all
	 * containers resize together.
	 */
	private static final LayoutParams weightedParams = new LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

	/**
	 * Maps preference ids to tile classes. An id loads only if it is a key here, and newInstance
	 * needs a public no-argument constructor.
	 */
	private static final HashMap tileClasses = new HashMap();
	
	static {
		tileClasses.put("User", UserTile.class);
		tileClasses.put("Xtended", XtendedTile.class);
		tileClasses.put("Online", OnlineTile.class);
		tileClasses.put("SoundEnhancer", SoundTile.class);
		tileClasses.put("Profile", ProfileTile.class);
		tileClasses.put("TimeOut", ScreenTimeoutTile.class);
		tileClasses.put("Brightness", AutoBrightnessTile.class);
		tileClasses.put("Flashlight", FlashlightTile.class);
		tileClasses.put("Rotation", RotationTile.class);
		tileClasses.put("Airplane", AirplaneModeTile.class);
		tileClasses.put("Wifi", WifiTile.class);
		tileClasses.put("NetworkMode", NetworkModeTile.class);
		tileClasses.put("MobileNetwork", MobileNetworkTile.class);
		tileClasses.put("HotSpot", HotspotTile.class);
		tileClasses.put("AutoSync", SyncTile.class);
		tileClasses.put("Bluetooth", BluetoothTile.class);
		tileClasses.put("GPS", GpsTile.class);
		tileClasses.put("Font", FontTile.class);
		tileClasses.put("Ringtone", RingtoneTile.class);
		tileClasses.put("FingerPrint", FingerprintTile.class);
		tileClasses.put("DataUsage", DataUsageTile.class);
		tileClasses.put("DND", DndTile.class);
		tileClasses.put("Glove", GloveTile.class);
		tileClasses.put("SilentMode", SilentModeTile.class);
		tileClasses.put("VibrationMode", VibrateTile.class);
		tileClasses.put("Adb", AdbTile.class);
		tileClasses.put("Reboot", RebootTile.class);
		tileClasses.put("TaskManager", TaskManagerTile.class);
		tileClasses.put("AutoAnswer", AutoAnswerTile.class);
		tileClasses.put("MediaOutput", MediaOutputTile.class);
		tileClasses.put("Screenshot", ScreenshotTile.class);
		tileClasses.put("Superuser",SuperUserTile.class);
		tileClasses.put("PowerSaver", PowerSaverTile.class);
		tileClasses.put("PSaverEx",PowerSaverExTile.class);
		tileClasses.put("NFC", NfcTile.class);
		tileClasses.put("Settings", SettingsTile.class);
		tileClasses.put("Xposed",XposedTile.class);
		tileClasses.put("TaskManager",TaskManagerTile.class);
	}
	
	/**
	 * Loaded tiles by id. Whatever this map holds when the observer, the receiver or the tasks
	 * iterate it decides what gets registered and notified.
	 */
	final HashMap tiles = new HashMap();
	/**
	 * Ids that loaded, in preference order; buildLayout walks this list instead of the map so the
	 * display order is kept.
	 */
	private final ArrayList tileOrder = new ArrayList();

	SettingsObserver settingsObserver = null;
	TileReceiver tileReceiver = null;
	Handler handler;
	private Object service;

	/**
	 * True after StartTask has registered and false after StopTask; onConfigurationChanged uses it
	 * to decide whether to register again.
	 */
	boolean loaded = false;
	
	/**
	 * True when the id is registered and its tile already exists or was just created. False for an
	 * unknown id, or when construction throws, and then nothing is stored.
	 */
	private boolean loadTile(String tileId) {
		boolean success = true;
		if (tileClasses.containsKey(tileId)) {
			if (!tiles.containsKey(tileId)) {
				try {
					tiles.put(tileId, ((Class<?>) tileClasses.get(tileId)).newInstance());
				}
				catch (Exception e) {
					success = false;
				}
			}
		}
		else {
			success = false;
		}
		return success;
	}

	/**
	 * Removes ids that fail a check by stripping both the "X;" and ";X" forms. For "A;X;B" the
	 * first replace gives "A;B"; for "A;X" the first finds nothing and the second gives "A".
	 */
	private static String[] getTileOrder(Context mContext) {
    	String tileOrder = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_statusbar_heqs_order",
    			"User;Xtended;Online;SoundEnhancer;Profile;TimeOut;Brightness;Rotation;Airplane;Wifi;MobileNetwork;Ringtone;MediaOutput;HotSpot;AutoSync;Bluetooth;GPS;Glove;Wificall;Font;AutoAnswer;Flashlight;Superuser;FingerPrint;DataUsage;DND;Screenshot;SilentMode;VibrationMode;Reboot;Settings;Xposed;TaskManager;PowerSaver;PSaverEx;NFC;NetworkMode;Adb");
		if (!LicenseChecker.hasFingerprint()) {
			tileOrder = tileOrder.replace("FingerPrint;","").replace(";FingerPrint","");
		}
		if (!LicenseChecker.hasNfc(mContext)) {
			tileOrder = tileOrder.replace("NFC;","").replace(";NFC","");
		}
		// The Superuser tile stays if any one of the three packages is installed.
		if (!isPackageInstalled(mContext, "eu.chainfire.supersu") && !isPackageInstalled(mContext, "com.koushikdutta.superuser") && !isPackageInstalled(mContext, "com.noshufou.android.su"))  {
			tileOrder = tileOrder.replace("Superuser;","").replace(";Superuser","");
		}
		if (!isPackageInstalled(mContext, "de.robv.android.xposed.installer"))  {
			tileOrder = tileOrder.replace("Xposed;","").replace(";Xposed","");
		}
		if (!isPackageInstalled(mContext, "com.htc.taskmanager"))  {
			tileOrder = tileOrder.replace("TaskManager;","").replace(";TaskManager","");
		}
		if (!isPackageInstalled(mContext, "com.htc.htcpowermanager"))  {
			tileOrder = tileOrder.replace("PowerSaver;","").replace(";PowerSaver","");
		}
		if (!isPackageInstalled(mContext, "com.htc.widget.ringtone"))  {
			tileOrder = tileOrder.replace("Ringtone;","").replace(";Ringtone","");
		}
		if (!isPackageInstalled(mContext, "com.htc.usage"))  {
			tileOrder = tileOrder.replace("DataUsage;","").replace(";DataUsage","");
		}
		if (!isPackageInstalled(mContext, "com.htc.powersavinglauncher"))  {
			tileOrder = tileOrder.replace("PSaverEx;","").replace(";PSaverEx","");
		}
		// DND is removed only when neither settings action resolves to an activity.
		if (new Intent("com.htc.settings.DND_SETTINGS").resolveActivityInfo(
				mContext.getPackageManager(), 0) == null
				&& new Intent("android.settings.ZEN_MODE_SETTINGS").resolveActivityInfo(
						mContext.getPackageManager(), 0) == null) {
			tileOrder = tileOrder.replace("DND;","").replace(";DND","");
		}
		// Flashlight needs both a camera flash and a passing isHtcDevice check.
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || !isHtcDevice()) {
			tileOrder = tileOrder.replace("Flashlight;","").replace(";Flashlight","");
		}
		if (!isSprintDevice()) {
			tileOrder = tileOrder.replace("Wificall;","").replace(";Wificall","");
		}
		// hasGloveMode is looked up by reflection. Any failure, such as a missing method, leaves
		// the flag false, and Glove is removed.
		boolean hasGloveMode = false;
		try {
			InputManager im = (InputManager) mContext.getSystemService(Context.INPUT_SERVICE);
			hasGloveMode = (Boolean) im.getClass().getMethod("hasGloveMode").invoke(im);
		} catch (Throwable t) {
		}
		if (!hasGloveMode) {
			tileOrder = tileOrder.replace("Glove;","").replace(";Glove","");
		}
		// don't show user tile if device does not support multiple users
		try {
			UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
			um.getUserCount();
		} catch (Throwable t) {
			tileOrder = tileOrder.replace("User;","").replace(";User","");
		}
		return tileOrder.split(";");
	}

	/**
	 * Replaces all children with one HorizontalScrollView holding a vertical container per loaded
	 * tile, in tileOrder order. Each tile receives its container and the current service.
	 */
	private void buildLayout() {
		removeAllViews();
		Context mContext = getContext();
		LinearLayout qsContainer = new LinearLayout(mContext);
		qsContainer.setOrientation(LinearLayout.HORIZONTAL);
		qsContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		for (String tileName : (ArrayList<String>) tileOrder) {
			BaseTile t = (BaseTile) tiles.get(tileName);
			if (t != null) {
				LinearLayout container = new LinearLayout(mContext);
				container.setFocusable(true);
				container.setOrientation(LinearLayout.VERTICAL);
				container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Two dp converted to pixels and truncated; for example, density 3.0 gives 6 px on
				// each side.
				int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
				container.setPadding(px, 0, px, 0);
				qsContainer.addView(container, weightedParams);
				t.attachView(container);
				t.setPanel(service);
			}
		}

		HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.addView(qsContainer, wrapParams);
		scrollView.setHorizontalScrollBarEnabled(false);
		addView(scrollView, wrapParams);

		// The preference fallback is opaque black before Lollipop and fully transparent from
		// Lollipop on.
		int defaultColor = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? 0xFF000000 : 0x00000000;
    	int backgroundColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_heqs_background", defaultColor);
		scrollView.setBackgroundColor(backgroundColor);
	}

	/**
	 * Detaches each tile's view and panel before dropping the tile, then empties both the map and
	 * the order list.
	 */
	private void clearTiles() {
		for (BaseTile t : (Collection<BaseTile>) tiles.values()) {
			t.attachView(null);
			t.setPanel(null);
		}
		tiles.clear();
		tileOrder.clear();
	}

	/**
	 * Sets the shared width to a sixth of the usable width, or an eighth in landscape. Example:
	 * 1080 px on Lollipop with 24 px padding gives (1080 - 48) / 6 = 172.
	 */
	private void updateTileWidth() {
		final Context c = getContext();
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// consider this padding on Lollipop
        	screenWidth -= 2 * c.getResources().getDimensionPixelSize(
        		c.getResources().getIdentifier("notification_side_padding",
        			"dimen", c.getPackageName()));
		}

		weightedParams.width = (int)(screenWidth / 6f);
		if (isLandscape(c)) {
			weightedParams.width = (int)(screenWidth / 8f);
		}
	}

	/**
	 * Union of every tile's watched URIs with no duplicates, in first-seen order;
	 * RegisterObserverTask registers one entry per URI.
	 */
	final List getAllObservedUris() {
		final List uris = new ArrayList();
		for (BaseTile tile : (Collection<BaseTile>) tiles.values()) {
			for (Uri uri : (List<Uri>) tile.getWatchedUris()) {
				if (!uris.contains(uri)) {
					uris.add(uri);
				}
			}
		}
		return uris;
	}

	/**
	 * Copies only actions, skipping repeats; categories and data types from the tile filters are
	 * not carried over.
	 */
	final IntentFilter getMergedBroadcastIntentFilter() {
		final IntentFilter mergedFilter = new IntentFilter();
		for (BaseTile tile : (Collection<BaseTile>) tiles.values()) {
			final IntentFilter tileFilter = tile.getIntentFilter();
			final int actions = tileFilter.countActions();
			for (int i = 0; i < actions; i++) {
				final String action = tileFilter.getAction(i);
				if (!mergedFilter.hasAction(action)) {
					mergedFilter.addAction(action);
				}
			}
		}
		return mergedFilter;
	}

	final void pauseTiles() {
		for (BaseTile t : (Collection<BaseTile>) tiles.values()) {
			t.refreshTile();
		}
	}

	public QuickTileBar(Context context) {
		super(context);
		// The main-looper handler makes SettingsObserver's change callbacks arrive on the UI
		// thread.
		handler = new Handler(context.getMainLooper());
		service = null;
		rebuild();
	}

	/**
	 * Unregisters on background threads but keeps the observer and receiver objects, which
	 * StartTask reuses; loaded is left unchanged.
	 */
	public void reset() {
		removeAllViews();

		if (settingsObserver != null) {
			settingsObserver.unregisterObserver();
		}
		if (tileReceiver != null) {
			tileReceiver.unregisterReceiver();
		}

		clearTiles();
	}

	/**
	 * Order matters: reset drops stale registrations and tiles, and the width is set before
	 * buildLayout adds containers with weightedParams.
	 */
	public void rebuild() {
		// always reset when rebuilding
		reset();

		// then build the tiles
		for (String s : getTileOrder(getContext())) {
			if (loadTile(s)) {
				tileOrder.add(s);
			}
		}
		
		// calculate the tile width based on the current display size
		updateTileWidth();

		// build the visual layout
		buildLayout();
	}

	// registers the settings observer and broadcast receiver for all tiles
	public void startObserving() {
		// StartTask does no background work, so registration starts from onPostExecute on the main
		// thread, which spawns worker threads.
		final StartTask start = new StartTask(this);
		start.execute();
	}

	public void stopObserving() {
		final StopTask stop = new StopTask(this);
		stop.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// rebuild calls reset, which unregisters everything, so observing is started again if it
		// was on before.
		rebuild();
		if (loaded) {
			startObserving();
		}
	}

	/**
	 * Only stored; the tiles receive it through setPanel on the next buildLayout.
	 */
	public void setService(Object service) {
		this.service = service;
	}
}
