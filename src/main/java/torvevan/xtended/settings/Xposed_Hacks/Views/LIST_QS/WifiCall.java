/*
 * Quick settings tile for Wi-Fi calling that reads its state from a content provider.
 * queryWfcState reads a raw status code, mapState folds it into a small set of values, and
 * dismissKeyguard redraws the switch, summary and icon from the result. onStart redraws once and
 * then registers an observer on the status URI so later changes can refresh the tile, and onStop
 * unregisters it. A tap or long press goes to the listeners, and the static access$100 lets other
 * classes in the package send the on or off command.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import torvevan.xtended.settings.R;

public class WifiCall extends QsTile {
    /**
     * Created with a handler on the main looper, so its change callbacks run on the UI thread; it
     * is registered in onStart and unregistered in onStop.
     */
    private ContentObserver observer;
    Context context;

    public WifiCall(final Context context, View tileView) {
        super(context, tileView);
        this.context = context;

        observer = new WifiCallObserver(this, new Handler(this.context.getMainLooper()));

        WifiCallToggleClickListener wifiCallToggleClickListener = new WifiCallToggleClickListener(this);
        VoWifiSettingsLongClickListener voWifiSettingsClickListener = new VoWifiSettingsLongClickListener(this);

        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_wificall));
        root.setOnClickListener(wifiCallToggleClickListener);
        root.setOnLongClickListener(voWifiSettingsClickListener);
    }

    static void access$100(WifiCall call, boolean enabled) {
        call.setVoWifiEnabled(enabled);
    }

    private void setVoWifiEnabled(boolean enabled) {
        // The command extra carries enableVoWiFi or disableVoWiFi to an explicit service package;
        // the tile itself is redrawn later from the provider, not here.
        String string = (enabled ? "enableVoWiFi" : "disableVoWiFi");
        Intent intent = new Intent("com.htc.intent.action.REQUEST_VOWIFI");
        intent.setPackage("com.htc.vowifi");
        intent.putExtra("command", string);
        context.startService(intent);
    }

    /**
     * Folds raw status codes into groups: 0, 100 and 200 give 2, 500 to 800 give 1, 300 gives 4,
     * 400 gives 3, 900 and 1000 give 5, and anything else, for example 250, gives 6.
     */
    private static int mapState(int state) {
        int callState;
        switch (state) {
            case 300:
                callState = 4;
                break;
            case 400:
                callState = 3;
                break;
            case 0:
            case 100:
            case 200:
                callState = 2;
                break;
            case 500:
            case 600:
            case 700:
            case 800:
                callState = 1;
                break;
            case 900:
            case 1000:
                callState = 5;
                break;
            default:
                callState = 6;
                break;
        }

        return callState;
    }

    /**
     * A mapped state of 1 shows the tile on, and any state other than 1 or 2 shows it off; a
     * mapped state of 2 changes nothing, so the tile keeps its previous look.
     */
    final void dismissKeyguard() {
        int vowifiState;
        vowifiState = mapState(queryWfcState());
        if (vowifiState != 1 && vowifiState != 2) {
            toggle.setChecked(false);
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wificall_off));
        } else if (vowifiState == 1) {
            toggle.setChecked(true);
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_wificall_on));
        }
    }

    /**
     * Reads the "data" column of the first row and parses it as an int, closing the cursor on each
     * path; a null or empty cursor, a null value or a parse failure gives 6. For example "500"
     * gives 500, which maps to 1 (on), while "abc" gives 6, which maps to 6 (off).
     */
    private int queryWfcState() {

        int result;
        int DEFAULT = 6;
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.htc.vowifi/status/WFC_STATE"), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String dataString = cursor.getString(cursor.getColumnIndex("data"));
            if (dataString != null) {
                try {
                    result = Integer.parseInt(dataString);
                    cursor.close();

                    return result;
                } catch (Exception exception) {
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return DEFAULT;
    }

    /**
     * Redraws before registering so the tile is correct before any change arrives;
     * notifyForDescendants true also reports changes on URIs below the status path.
     */
    @Override
    public void onStart() {
        dismissKeyguard();
        context.getContentResolver().registerContentObserver(Uri.parse("content://com.htc.vowifi/status/WFC_STATE"), true, observer);

    }

    @Override
    public void onStop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
