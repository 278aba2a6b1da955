package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

/**
 * Tile showing whether the GPS location provider is enabled; it refreshes from a settings observer
 * while started.
 */
public class GPS extends QsTile {

    Context context;
    private ContentObserver o;

    public GPS(Context context, View view) {
        super(context, view);

        this.context = context;
        this.o = new GpsObserver(this, new Handler(this.context.getMainLooper()));

        View.OnClickListener dsl = new GpsClickListener(this);
        View.OnLongClickListener dll = new GpsLongClickListener(this);
        titleView.setText(getString(R.string.torvevan_settings_statusbar_listqs_gps));
        summaryView.setText(getString(R.string.torvevan_settings_statusbar_listqs_disabled));
        iconView.setImageDrawable(getDrawable(R.drawable.torvevan_settings_statusbar_listqs_gps_off));
        rowView.setOnClickListener(dsl);
        rowView.setOnLongClickListener(dll);
    }

    /**
     * Reads the GPS provider setting and syncs switch, summary and icon to it; called on start and
     * presumably by the observer.
     */
    final void dismissKeyguard() {
        boolean enabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
        toggleSwitch.setChecked(enabled);
        if (enabled) {
            summaryView.setText(getString(R.string.torvevan_settings_statusbar_listqs_enabled));
            iconView.setImageDrawable(getDrawable(R.drawable.torvevan_settings_statusbar_listqs_gps_on));
        } else {
            summaryView.setText(getString(R.string.torvevan_settings_statusbar_listqs_disabled));
            iconView.setImageDrawable(getDrawable(R.drawable.torvevan_settings_statusbar_listqs_gps_off));
        }
    }

    @Override
    public void onStart() {
        // Registered with descendants true, so changes under the location providers setting also
        // reach the observer.
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                true,
                o);
        // Runs after registering so the tile shows the current state even if no change arrives.
        dismissKeyguard();
    }

    @Override
    public void onStop() {
        // The observer is created in the constructor, so this check only matters if the field is
        // cleared elsewhere.
        if (o != null) {
            context.getContentResolver().unregisterContentObserver(o);
        }
    }

}
