/*
 * Shows and toggles the flashlight through FlashLedController, and follows changes by watching the
 * LED brightness file with a FlashlightObserver. The observer is created once in the constructor
 * and shared with the watch tasks. Those tasks start watching in onPause and stop it in onResume,
 * both on the thread-pool executor. A long press opens a flashlight app only when its package is
 * installed; otherwise it returns false.
 */
package garvetia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.FileObserver;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

public class FlashlightTile extends BaseTile {

	FileObserver observer;

	public FlashlightTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_flashlight);
		// MODIFY fires when the brightness file is written, so the tile also follows flashlight
		// changes made outside it.
		observer = new FlashlightObserver(this, "/sys/class/leds/flashlight/brightness", FileObserver.MODIFY);
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return enabled ? R.drawable.torvevan_xtended_flashlight_on : R.drawable.torvevan_xtended_flashlight_off;
	}

	@Override
	protected TileState computeState() {
		return FlashLedController.isFlashlightOn() ? TileState.ENABLED : TileState.DISABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_flashlight_light;
	}

	@Override
	protected void performAction() {
		// Reads the live LED state again instead of the tile state, so a tap always inverts the
		// actual flashlight.
		if (FlashLedController.isFlashlightOn()) {
			FlashLedController.setFlashlight(this.context, false);
		} else {
			FlashLedController.setFlashlight(this.context, true);
		}
	}

	@Override
	protected boolean performLongAction() {
		boolean returned = false;
		if (AppUtils.isPackageInstalled(context, "com.htc.flashlight")) {
			Intent intent =
					new Intent().setClassName("com.htc.flashlight",
							"com.htc.flashlight.FlashlightActivity").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent(intent);
			returned = true;
		}
		return returned;
	}

	@Override
	public void onPause() {
		new StartWatchingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		new StopWatchingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
