/*
 * Click handler that collapses the panel and then requests a screenshot by broadcast after a fixed
 * delay.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.os.Handler;
import android.view.View;

class ScreenshotClick implements View.OnClickListener {
    final Screenshot screenshot;

    ScreenshotClick(Screenshot param) {
        screenshot = param;
    }

    @Override
    public void onClick(View view) {
        screenshot.collapsePanels();
        ScreenshotDelayedRunnable screenshotRunnable = new ScreenshotDelayedRunnable(this);
        // A new main-thread Handler is created for each click. The 750 ms delay lets the collapse
        // run before the broadcast goes out.
        Handler screenshotHandler = new Handler(screenshot.context.getMainLooper());
        screenshotHandler.postDelayed(screenshotRunnable, 750);
    }
}
