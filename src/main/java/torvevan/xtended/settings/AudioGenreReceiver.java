package torvevan.xtended.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver that only logs the action of each broadcast it gets; it changes no state.
 */
public class AudioGenreReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("SAMPLEDEV GENRE RECEIVER", action);
	}
}
