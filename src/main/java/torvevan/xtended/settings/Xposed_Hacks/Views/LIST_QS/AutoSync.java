/*
 * Quick-settings tile showing and setting the master auto-sync switch through ContentResolver.
 * updateState reads the switch and sets toggle, summary and icon; both the constructor and onStart
 * call it. A receiver for the sync connection-status broadcast is registered in onStart and
 * released in onStop. The registered flag keeps those two calls paired.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import torvevan.xtended.settings.R;

public class AutoSync extends QsTile  {
	
	Context context2;
	private Context context;
	boolean syncEnabled;
	private final BroadcastReceiver syncStatusReceiver;
	private IntentFilter syncFilter ;
	/**
	 * True only between a successful register and the next unregister; it prevents double
	 * registration and avoids unregistering a receiver that was never added, which
	 * Context.unregisterReceiver rejects.
	 */
	private boolean registered ;

	public AutoSync(Context gravityBox, View view) {
		super(gravityBox, view);

		context2 = gravityBox;
		context = gravityBox;
		syncFilter = null;
		registered = false;
		AutoSyncClickListener clickListener = new AutoSyncClickListener(this);
		AutoSyncLongClickListener longClickListener = new AutoSyncLongClickListener(this);
		syncStatusReceiver = new AutoSyncReceiver(this);
		// The receiver listens only for this sync status action.
		syncFilter = new IntentFilter("com.android.sync.SYNC_CONN_STATUS_CHANGED");
		
		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_sync));
		root.setOnClickListener(clickListener);
		root.setOnLongClickListener(longClickListener);
		setEnabled(true);
		updateState();

	}

	 void setMasterSync(boolean flag) {
	        // Changes the device-wide switch; the tile itself changes only when updateState runs
	        // again.
	        ContentResolver.setMasterSyncAutomatically(flag);
	    }

	    private boolean dismissKeyguard() {
	        return ContentResolver.getMasterSyncAutomatically();
	    }

	    private void registerSyncReceiver() {
	        if (syncFilter == null)
	            Log.d("AutoSyncStatusBarPreference", "mAutoSyncFilter == null");
	        else
	        if (context != null && !registered) {
	            Log.d("AutoSyncStatusBarPreference", "registerReceiver");
	            context.registerReceiver(syncStatusReceiver, syncFilter);
	            registered = true;
	        }
	    }

	    private void unregisterSyncReceiver() {
	        if (registered && context != null) {
	            context.unregisterReceiver(syncStatusReceiver);
	            registered = false;
	        }
	    }

	    final void updateState() {
	    	// The value read is kept in syncEnabled as well as shown.
	    	syncEnabled = dismissKeyguard();
	        toggle.setChecked(syncEnabled);
	        if(syncEnabled) {
	        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
	        	icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_sync_on));
	        } else {
	        	summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
	        	icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_sync_off));
	        }
	    }

		@Override
		public void onStart() {
	        // Refreshing before registering catches changes made while the tile was stopped.
	        updateState();
	        registerSyncReceiver();
		}

		@Override
		public void onStop() {
			unregisterSyncReceiver();
		}

}
