/*
 * Quick-settings tile for the flashlight. The constructor sets toggle, icon and summary from
 * FlashLedController.isFlashlightOn and adds a long-click listener only when a particular
 * flashlight app package is installed. It also creates a main-looper handler and a file observer
 * on the LED brightness file for MODIFY events. onStart and onStop run watch and stop tasks on
 * AsyncTask's thread pool, so that work stays off the calling thread.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.os.AsyncTask;
import android.os.FileObserver;
import android.os.Handler;
import android.view.View;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import garvetia.FlashLedController;

public class Flashlight extends QsTile {
	
	Context context;
	Handler handler;
	FileObserver fileObserver;
	
	public Flashlight(Context gravityBox, View view) {
		super(gravityBox, view);

		context = gravityBox;
		
		seekBar.setVisibility(View.GONE);
		
		title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_flashlight));
		
		if (FlashLedController.isFlashlightOn()) {
			toggle.setChecked(true);
		    icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_flashlight_on));
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_enabled));
		} else {
			toggle.setChecked(false);
		    icon.setImageDrawable(loadDrawable(R.drawable.torvevan_xtended_flashlight_off));
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_disabled));
		}
		// Without that package installed, the row gets no long-click listener.
		if (AppUtils.isPackageInstalled(context, "com.htc.flashlight")) {
				FlashlightLongClickListener longClickListener = new FlashlightLongClickListener(this);
				root.setLongClickable(true);
				root.setOnLongClickListener(longClickListener);
		}
		
		root.setOnClickListener(new FlashlightClickListener(this));

		// Bound to the main looper, so messages posted here are handled on the UI thread.
		handler = new FlashlightHandler(this, context.getMainLooper());
		fileObserver = new FlashlightFileObserver(this,"/sys/class/leds/flashlight/brightness", FileObserver.MODIFY);
		
	}

	@Override
	public void onStart() {
		new FlashlightWatchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onStop() {
		new StopWatchingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
