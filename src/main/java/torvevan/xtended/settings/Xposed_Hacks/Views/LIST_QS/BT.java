/*
 * Quick-settings tile showing and switching the default Bluetooth adapter, taking airplane mode
 * into account. The adapter is fetched lazily, by dismissKeyguard or by onStart. updateState maps
 * an adapter state to toggle, summary, icon and enabled flag. It then forces the off look and
 * disables the tile when airplane mode is on and Bluetooth is not in the toggleable-radio list. A
 * receiver for Bluetooth state and airplane-mode changes is registered in onStart and released in
 * onStop.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class BT extends QsTile {
	
	private Context context;
    private BluetoothAdapter adapter;
    private final BroadcastReceiver stateReceiver;
    private IntentFilter stateFilter;
	
	public BT(Context gravityBox, View view) {
		super(gravityBox, view);
		BluetoothClickListener clickListener = new BluetoothClickListener(this);
		BluetoothLongClickListener longClickListener = new BluetoothLongClickListener(this);
		context = gravityBox;
		// Must run before adapter.getState below, because it is what first fetches the adapter;
		// context is set just above because updateState reads it.
		boolean enabled = dismissKeyguard();
		stateReceiver = new BluetoothStateReceiver(this);

		toggle.setVisibility(View.VISIBLE);
		toggle.setChecked(enabled);
		updateState(adapter.getState());
		
		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_bluetooth));
		root.setOnClickListener(clickListener);
		root.setOnLongClickListener(longClickListener);

		stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Airplane-mode changes also reach the receiver, so the airplane override in updateState
		// can be applied again.
		stateFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	}
	
	void setBluetoothEnabled(boolean enabled) {
		// Relies on adapter having been fetched, which the constructor does.
		if (enabled) adapter.enable();
		else adapter.disable();
	}
	
	private boolean isBluetoothAllowedInAirplane(Context context) {
	    boolean isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(),
	            Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	    // With airplane mode off Bluetooth is always allowed; with it on, it is allowed only when
	    // the toggleable-radio list contains RADIO_BLUETOOTH, and a missing list counts as not
	    // allowed.
	    if (!isAirplaneModeOn) return true;
	 
	    String airplaneModeRadios = Settings.System.getString(context.getContentResolver(),
	            "airplane_mode_toggleable_radios");
	    return airplaneModeRadios != null && airplaneModeRadios.contains(Settings.Global.RADIO_BLUETOOTH);
	}

	final void updateState(int i) {

		// Example: 12 shows on and enables the tile, 10 and any unlisted value show off, and 11
		// and 13 only disable the tile, keeping the previous text and icon.
		switch(i) {
	    	
		  	default:
		  		toggle.setChecked(false);
		  		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
		  		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_bluetooth_off));
		  		setEnabled(true);
		  		break;
		  		
		  	case 12:
		  		toggle.setChecked(true);
		  		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
		  		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_bluetooth_on));
		  		setEnabled(true);
		  		break;
		  		
		  	case 11:
		  		setEnabled(false);
		  		break;
		  		
		  	case 10:
		  		toggle.setChecked(false);
		  		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
		  		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_bluetooth_off));
		  		setEnabled(true);
		  		break;
		  		
		  	case 13:
		  		setEnabled(false);
		  		break;
		}
		
	    // Runs after the switch, so it overrides even the on case.
	    if(!isBluetoothAllowedInAirplane(context)) {
	    	setEnabled(false);
	    	toggle.setChecked(false);
	  		summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
	  		icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_bluetooth_off));
	    }
		
	}

	private boolean dismissKeyguard() {

		if (adapter == null)
            adapter = BluetoothAdapter.getDefaultAdapter();
		
		// Any state other than STATE_OFF or STATE_ON, such as a transition, reports false.
		int state = adapter.getState();

		if(state == BluetoothAdapter.STATE_OFF)
			return false;
		else if(state == BluetoothAdapter.STATE_ON)
			return true;
		
		return false;
	}

	final void openBluetoothSettings() {
		launchActivity(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}

	@Override
	public void onStart() {
		// Fetches the adapter again only if it is still null.
		if (adapter == null)
            adapter = BluetoothAdapter.getDefaultAdapter();
		context.registerReceiver(stateReceiver, stateFilter);
		updateState(adapter.getState());
	}

	@Override
	public void onStop() {
        try {
            context.unregisterReceiver(stateReceiver);
        } catch (Throwable t) { }
	}
}
