/*
 * Drops the blur layer that BlurBackgroundHook created, after the hooked method runs: its bitmap
 * is recycled, it is detached from mNotificationPanel and SystemUiHooks.overlayView is cleared.
 * The configuration receiver is then unregistered and its slot set to null, so the next
 * BlurBackgroundHook call builds and registers a fresh one.
 */
package garvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class BlurBackgroundRemover extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        final Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        // Nothing is removed when the layer is missing or has no drawable yet, but the receiver is
        // still handled below.
        if (SystemUiHooks.overlayView != null &&  SystemUiHooks.overlayView.getDrawable() != null) {
            if ((SystemUiHooks.overlayView.getDrawable() instanceof BitmapDrawable)) {
                BitmapDrawable drawable = (BitmapDrawable) SystemUiHooks.overlayView.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            if (SystemUiHooks.overlayView != null) {
                final View mNotificationPanel = (View) XposedHelpers.getObjectField(param.thisObject, "mNotificationPanel");
                ((ViewGroup) mNotificationPanel).removeView(SystemUiHooks.overlayView);
                SystemUiHooks.overlayView = null;
            }
        }
        if (SystemUiHooks.receiver != null) {
            // Uses the same mContext field the receiver was registered with.
            context.unregisterReceiver(SystemUiHooks.receiver);
            SystemUiHooks.receiver = null;
        }
    }

}
