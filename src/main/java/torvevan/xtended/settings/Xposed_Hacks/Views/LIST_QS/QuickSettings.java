package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import torvevan.xtended.settings.Prefs;

import garvetia.bar;

/**
 * The list style quick settings: one row per tile, in the order saved by the RearrangeLISTEQS
 * screen, added to the status bar's list container (bar.qsContainer).
 */
public class QuickSettings {
    /**
     * Maps the keys of the order preference to tile classes. Each class takes the context and the
     * row view it fills.
     */
    private static final HashMap<String, Class<? extends QsTile>> tileClasses =
            new HashMap<String, Class<? extends QsTile>>();

    static {
        tileClasses.put("User", UserCard.class);
        tileClasses.put("Xtended", Xtended.class);
        tileClasses.put("Online", XOnline.class);
        tileClasses.put("SoundEnhancer", XSound.class);
        tileClasses.put("Volume", Volume.class);
        tileClasses.put("TimeOut", TimeOut.class);
        tileClasses.put("Brightness", Brightness.class);
        tileClasses.put("Rotation", Rotation.class);
        tileClasses.put("Airplane", AirplaneMode.class);
        tileClasses.put("Wifi", Wifi.class);
        tileClasses.put("MobileNetwork", MobileNetwork.class);
        tileClasses.put("Ringtone", Ringtone.class);
        tileClasses.put("MediaOutput", MediaOutput.class);
        tileClasses.put("HotSpot", HotSpot.class);
        tileClasses.put("AutoSync", AutoSync.class);
        tileClasses.put("Bluetooth", BT.class);
        tileClasses.put("GPS", GPS.class);
        tileClasses.put("Glove", Glove.class);
        tileClasses.put("Wificall", WifiCall.class);
        tileClasses.put("Font", Font.class);
        tileClasses.put("AutoAnswer", AutoAnswer.class);
        tileClasses.put("Flashlight", Flashlight.class);
        tileClasses.put("Superuser", Superuser.class);
        tileClasses.put("FingerPrint", FingerPrint.class);
        tileClasses.put("DataUsage", DataUsage.class);
        tileClasses.put("DND", DND.class);
        tileClasses.put("Screenshot", Screenshot.class);
        tileClasses.put("SilentMode", SilentMode.class);
        tileClasses.put("VibrationMode", VibrationMode.class);
        tileClasses.put("Reboot", Reboot.class);
        tileClasses.put("Settings", SystemSettings.class);
        tileClasses.put("Xposed", Xposed.class);
        tileClasses.put("TaskManager", TaskManager.class);
        tileClasses.put("PowerSaver", PowerSaver.class);
        tileClasses.put("PSaverEx", PowerSaverEx.class);
        tileClasses.put("NFC", NFC.class);
        tileClasses.put("NetworkMode", NetworkMode.class);
        tileClasses.put("Adb", Adb.class);
    }

    /**
     * Used until the rearrange screen saves an order: every key, in the screen's own order.
     */
    private static final String DEFAULT_ORDER = "User;Xtended;Online;SoundEnhancer;Volume;TimeOut;Brightness;Rotation;Airplane;Wifi;MobileNetwork;Ringtone;MediaOutput;HotSpot;AutoSync;Bluetooth;GPS;Glove;Wificall;Font;AutoAnswer;Flashlight;Superuser;FingerPrint;DataUsage;DND;Screenshot;SilentMode;VibrationMode;Reboot;Settings;Xposed;TaskManager;PowerSaver;PSaverEx;NFC;NetworkMode;Adb";

    private final Context context;
    private final ArrayList<String> tileOrder = new ArrayList<String>();
    private Object statusBar = null;

    // Read by the start and stop tasks
    final ArrayList<QsTile> tiles = new ArrayList<QsTile>();
    boolean started = false;

    public QuickSettings(Context context) {
        this.context = context;
    }

    /**
     * Reads the saved order; keys with no tile class are skipped.
     */
    public void loadTiles() {
        tileOrder.clear();
        String order = Prefs.getSettingsXposedPrefs()
                .getString("torvevan_settings_statusbar_listqs_order", DEFAULT_ORDER);
        for (String key : order.split(";")) {
            if (tileClasses.containsKey(key)) {
                tileOrder.add(key);
            }
        }
    }

    /**
     * The status bar the tiles collapse after a launch; null detaches them from it.
     */
    public void setBar(Object statusBar) {
        this.statusBar = statusBar;
        for (QsTile tile : tiles) {
            tile.setStatusBar(statusBar);
        }
    }

    /**
     * Adds one row per loaded key to the list container, then starts the tiles once the rows are
     * in place. A tile that fails to build is left out.
     */
    public void buildTiles() {
        for (String key : tileOrder) {
            View row = new PreferenceView(context);
            try {
                QsTile tile = tileClasses.get(key).getConstructor(Context.class, View.class)
                        .newInstance(context, row);
                tile.setStatusBar(statusBar);
                tiles.add(tile);
                bar.qsContainer.addView(row);
            } catch (Throwable t) {
            }
        }
        new QuickSettingsStartTask(this).execute();
    }

    /**
     * Stops the tiles and takes their rows out. The stop runs here rather than as a later task,
     * which would find the tiles built after this call instead.
     */
    public void clearTiles() {
        new QuickSettingsStopTask(this).applyStop(null);
        for (QsTile tile : tiles) {
            if (tile.root.getParent() != null) {
                ((ViewGroup) tile.root.getParent()).removeView(tile.root);
            }
        }
        tiles.clear();
    }
}
