package garvetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XposedHelpers;

/**
 * Handler bound to the given looper that redraws a tile from the flashlight state. When on, it
 * sets level 1 and enables the overlay image; when off, level 0 with the overlay disabled. The
 * message's what and contents are ignored, so any posted message, even an empty one, just triggers
 * a refresh.
 */
class TileStateHandler extends Handler {
    final QuickSettingsHook2 outer;
    final View tileView;
    final ImageView overlayView;

    TileStateHandler(QuickSettingsHook2 outer, Looper looper, View tileView, ImageView overlayView) {
        super(looper);
        this.outer = outer;
        this.tileView = tileView;
        this.overlayView = overlayView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (FlashLedController.isFlashlightOn()) {
            XposedHelpers.callMethod(tileView, "setLevel", new Object[]{1, 1});
            XposedHelpers.callMethod(overlayView, "setOverlayEnable", new Object[]{true});
        } else {
            XposedHelpers.callMethod(tileView, "setLevel", new Object[]{0, 1});
            XposedHelpers.callMethod(overlayView, "setOverlayEnable", new Object[]{false});
        }
    }
}
