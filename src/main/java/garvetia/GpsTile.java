/*
 * A GPS tile that reads and toggles the GPS location provider through Settings.Secure. It watches
 * the allowed-providers setting so that changes made elsewhere trigger onRefresh. A long press
 * opens the location source settings screen.
 */
package garvetia;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class GpsTile extends BaseTile {
	/**
	 * Static, so every instance returns the same list object.
	 */
	private static final List observedUris = new ArrayList();
	static {
		observedUris.add(Settings.Secure.getUriFor(
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
	}

	public GpsTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_gps);
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_gps_light;
	}

	@Override
	protected int getStateIconRes(boolean light) {
		return light ? R.drawable.torvevan_settings_statusbar_listqs_gps_on
				: R.drawable.torvevan_settings_statusbar_listqs_gps_off;
	}

	@Override
	protected TileState computeState() {
		return toState(Settings.Secure.isLocationProviderEnabled(
				getResolver(), LocationManager.GPS_PROVIDER));
	}

	@Override
	protected void performAction() {
		// Enables the provider only when it currently reads DISABLED; any other state turns it
		// off.
		Settings.Secure.setLocationProviderEnabled(getResolver(),
				LocationManager.GPS_PROVIDER, computeState() == TileState.DISABLED);
	}

	@Override
	protected boolean performLongAction() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		launchIntent(intent);
		// Returns true after launching, unlike the tiles whose long press does nothing and returns
		// false.
		return true;
	}

	@Override
	protected List getWatchedUris() {
		return observedUris;
	}

	@Override
	protected void onRefresh() {
		setState(computeState());
	}
}
