/*
 * Shows GPS state as a list row. It reads whether the GPS location provider is enabled and sets
 * the switch, summary and icon to match. A ContentObserver watches the allowed-providers setting
 * while the tile is started. Click and long-click go to listeners that are given this tile.
 * onStart must run before the displayed state is valid, because the constructor always shows the
 * disabled look.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class GPS extends QsTile {

    Context context;
    private ContentObserver o;

    public GPS(Context context, View view) {
        super(context, view);

        this.context = context;
        // The observer gets a Handler on the main looper, so its callbacks run on the UI thread
        // that owns these views.
        this.o = new GpsObserver(this, new Handler(this.context.getMainLooper()));

        View.OnClickListener dsl = new GpsClickListener(this);
        View.OnLongClickListener dll = new GpsLongClickListener(this);
        title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_gps));
        summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
        icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_gps_off));
        root.setOnClickListener(dsl);
        root.setOnLongClickListener(dll);
    }

    /**
     * Despite the name, this refreshes the row from the current GPS provider flag; enabled sets
     * the checked switch, the on icon and the enabled summary, otherwise the off versions.
     */
    final void dismissKeyguard() {
        boolean enabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
        toggle.setChecked(enabled);
        if (enabled) {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_gps_on));
        } else {
            summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
            icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_gps_off));
        }
    }

    @Override
    public void onStart() {
        // notifyForDescendants is true, so changes under the providers-allowed URI also reach the
        // observer.
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                true,
                o);
        // Refreshing after registering means a change made while stopped is still shown.
        dismissKeyguard();
    }

    @Override
    public void onStop() {
        // o is set in the constructor, so in the shown code this check always passes.
        if (o != null) {
            context.getContentResolver().unregisterContentObserver(o);
        }
    }

}
