/*
 * Produces a blurred background for an ImageView. onPreExecute clears the image; the background
 * step captures the screen, shrinks it to a third on each side and blurs it; onPostExecute shows
 * the result sized to cover the screen plus the navigation bar, tinted by a multiply filter.
 */
package garvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

public class WallpaperBlurTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private ImageView imageView;
    private int screenWidth;
    private int screenHeight;
    public static int sTaskState;

    public WallpaperBlurTask(ImageView imageView) {
        this.imageView = imageView;
        this.context = this.imageView.getContext();
    }

    protected Bitmap blurWallpaper(Void... irrelevant) {
        try {
            // Screen size is stored in fields so the UI-thread step sizes the view from the same
            // values.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int radius = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_blur_radius", 10);

            Bitmap blurredBitmap = ScreenshotBlur.takeScreenshot(context);
            if (blurredBitmap != null) {
                // A 1080 x 1920 screen gives a 360 x 640 bitmap, so the blur works on a ninth of
                // the pixels.
                blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, screenWidth/3, screenHeight/3, true);
                return ScreenshotBlur.blurBitmap(context, blurredBitmap, radius);
            }
        } catch (Exception e) {}
        return null;
    }

    protected void applyBlurredWallpaper(Bitmap result) {
        if (result != null) {
            imageView.setImageBitmap(result);
            int height = context.getResources().getDimensionPixelSize(AppUtils.getDimenId(context, "navigation_bar_height"));
            if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
                // With the buttons preference on, the navigation height comes from a dp preference
                // converted to pixels: 48 dp at density 3 gives 144 px.
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Prefs.getSettingsXposedPrefs().getFloat("torvevan_settings_buttons_nav_height", 48), context.getResources().getDisplayMetrics());
            }
            if (!AppUtils.shouldForceNav(context)) {
                // When navigation is not forced the height becomes 0, so the view matches the
                // screen exactly.
                height = 0;
            }
            if (!AppUtils.isLandscape(context)) {
                // The extra length goes on the height in portrait and on the width in landscape.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight + height));
            } else {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth + height, screenHeight));
            }
            int filterColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_blur_filter", CompatHelper.getColor2(context, android.R.color.white));
            imageView.setColorFilter(new PorterDuffColorFilter(filterColour, PorterDuff.Mode.MULTIPLY));
        }
    }

    protected Bitmap doInBackground(Void... irrelevant) {
        return blurWallpaper(irrelevant);
    }

    protected void onPostExecute(Bitmap result) {
        applyBlurredWallpaper(result);
    }

    protected void onPreExecute() {
        imageView.setImageBitmap(null);
        sTaskState = -1;
    }
}
