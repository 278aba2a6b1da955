/*
 * Shows or tears down a blurred wallpaper layer behind the notification panel, before the hooked
 * status bar method runs. The layer is the ImageView held in SystemUiHooks.overlayView, which
 * BlurBackgroundRemover and BlurFadeHook also use. The configuration receiver is kept in
 * SystemUiHooks.receiver. On the lock screen any existing layer is recycled and removed. When
 * unlocked with the blur preference on, the layer is created once and WallpaperBlurTask fills it
 * off the main thread.
 */
package garvetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class BlurBackgroundHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        // Both fields are read reflectively from the hooked object, and mNotificationPanel must be
        // a ViewGroup for the casts below.
        final Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        final View mNotificationPanel = (View) XposedHelpers.getObjectField(param.thisObject, "mNotificationPanel");
        final KeyguardManager mKeyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        final boolean mKeyguardMode = mKeyguardManager.inKeyguardRestrictedInputMode();
        if (mKeyguardMode && SystemUiHooks.overlayView != null && SystemUiHooks.overlayView.getDrawable() != null) {
            if ((SystemUiHooks.overlayView.getDrawable() instanceof BitmapDrawable)) {
                final BitmapDrawable drawable = (BitmapDrawable) SystemUiHooks.overlayView.getDrawable();
                final Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    // The bitmap's memory is freed at once, and the view is detached just after so
                    // it is not drawn again.
                    bitmap.recycle();
                }
            }
            if (SystemUiHooks.overlayView != null) {
                ((ViewGroup) mNotificationPanel).removeView(SystemUiHooks.overlayView);
                SystemUiHooks.overlayView = null;
            }
        }
        if (!(mKeyguardMode) && Prefs.getSettingsXposedPrefs()
                .getBoolean("torvevan_settings_statusbar_blur", false)) {
            if (SystemUiHooks.overlayView == null) {
                SystemUiHooks.overlayView = new ImageView(context);
                ((ViewGroup) mNotificationPanel).addView(SystemUiHooks.overlayView, 0);
                SystemUiHooks.overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // One receiver is built and reused, so it keeps the param of the call that created it;
            // registerReceiver still runs on every call through this branch.
            if (SystemUiHooks.receiver == null) {
                SystemUiHooks.receiver = new ConfigChangeReceiver(this, param);
            }
            context.registerReceiver(SystemUiHooks.receiver, intent);
            // Runs on the shared thread pool rather than the serial default executor.
            new WallpaperBlurTask(SystemUiHooks.overlayView)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
