/*
 * Handler that, on any message, syncs a tile's visuals to the flashlight state: level 1 with the
 * overlay enabled when it is on, and level 0 with the overlay disabled when it is off. The message
 * content is ignored. It runs on the looper passed in, so the view calls happen on that looper's
 * thread.
 */
package garvetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

class SoundToggleHandler extends Handler{
    final QuickTileHook hook;
    final View levelView;
    final ImageView overlayImage;

    SoundToggleHandler(QuickTileHook QuickTileHook, Looper looper, View view, ImageView imageView) {
        super(looper);
        this.hook = QuickTileHook;
        this.levelView = view;
        this.overlayImage = imageView;
    }

    @Override
    public void handleMessage(Message message) {
        // The early return keeps the off-state calls below from overriding the on state.
        if (FlashLedController.isFlashlightOn()) {
            XposedHelpers.callMethod(this.levelView, "setLevel", new Object[] { Integer.valueOf(1), Integer.valueOf(1) });
            XposedHelpers.callMethod(this.overlayImage, "setOverlayEnable", new Object[] { Boolean.valueOf(true) });
            return;
        }
        XposedHelpers.callMethod(this.levelView, "setLevel", new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
        XposedHelpers.callMethod(this.overlayImage, "setOverlayEnable", new Object[] { Boolean.valueOf(false) });
    }
}
