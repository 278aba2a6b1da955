/*
 * On each broadcast it receives, starts a PrefsLoadTask that reloads the sound-enabled flag and
 * syncs the switch of the row it holds.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class HeadsetReceiver extends BroadcastReceiver {

	// Variables
	final MenuAdapter adapter;
	final ViewHolder holder;

	// Constructor
	HeadsetReceiver(MenuAdapter adapter, ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	// On receive
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Load prefs
		AsyncTask<Void,Void,String> loadPrefs = new PrefsLoadTask(this);
		// The thread-pool executor lets the task run alongside other AsyncTasks.
		loadPrefs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

}
