/*
 * Delayed task posted by ScreenshotClick; it sends the custom SCREENSHOT broadcast, reaching the
 * context through the click handler's Screenshot tile.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;

class ScreenshotDelayedRunnable implements Runnable {
    final ScreenshotClick parent;

    ScreenshotDelayedRunnable(ScreenshotClick param) {
        parent = param;
    }

    @Override
    public void run() {
        parent.screenshot.context.sendBroadcast(new Intent("xtended.intent.action.SCREENSHOT"));
    }
}
