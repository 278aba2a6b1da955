/*
 * Quick-settings tile that shows and sets airplane mode through the global AIRPLANE_MODE_ON
 * setting. Clicks and long clicks go to listener objects built with this tile. setAirplaneMode
 * writes the setting and announces the change, and dismissKeyguard re-reads the setting to refresh
 * summary, icon and toggle. A receiver registered in onStart repaints the tile on each
 * airplane-mode broadcast.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class AirplaneMode extends QsTile {
	
	private BroadcastReceiver airplaneReceiver;
	
    Context context;
	
	public AirplaneMode(Context gravityBox, View view) {
		super(gravityBox, view);
		
        context = gravityBox;
		AirplaneModeClickListener clickListener = new AirplaneModeClickListener(this);
		AirplaneModeLongClickListener longClickListener = new AirplaneModeLongClickListener(this);
		airplaneReceiver = new AirplaneModeReceiver(this);
		
		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_airplane));
		root.setOnClickListener(clickListener);
		root.setOnLongClickListener(longClickListener);
	}

	void setAirplaneMode(boolean isActive) {
        // Writes 1 or 0, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the new value in the
        // state extra, so listeners, this tile's own receiver among them, see the change.
        Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, isActive ? 1 : 0);

        // Post the intent
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", isActive);
        context.sendBroadcast(intent);
	}
	
	final void dismissKeyguard() {
		
        boolean isActive = Settings.Global.getInt(
                context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        
        // A missing setting counts as 0, so the tile shows off; both branches leave the tile
        // enabled.
        if (isActive) {
        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
        	icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_airplane_on));
        	toggle.setChecked(true);
        	setEnabled(true);
        } else if (!isActive) {
        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
        	icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_airplane_off));
        	toggle.setChecked(false);
        	setEnabled(true);
        }
        
	}
	
	@Override
	public void onStart() {
		context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		// Refreshes at once so the tile is correct before any broadcast arrives.
		dismissKeyguard();
	}

	@Override
	public void onStop() {
        try {
            context.unregisterReceiver(airplaneReceiver);
        } catch (Throwable t) { }
	}
	
}
