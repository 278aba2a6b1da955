/*
 * Captures the whole screen through a hidden screenshot call reached by reflection, and blurs
 * bitmaps with RenderScript's intrinsic blur. WallpaperBlurTask calls takeScreenshot, scales the
 * result down, then passes it to blurBitmap.
 */
package garvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import de.robv.android.xposed.XposedHelpers;

public class ScreenshotBlur {
    /**
     * Maps Surface rotation constants to degrees; unknown values count as 0, which means no
     * rotation.
     */
    private static float rotationToDegrees(int rotation) {
        float degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return degrees;
    }

    static Bitmap takeScreenshot(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Matrix dims = new Matrix();

        // Real metrics include the system bars, so the capture covers the full panel in the
        // current orientation.
        display.getRealMetrics(outMetrics);
        float[] dimensions = new float[]{outMetrics.widthPixels, outMetrics.heightPixels};

        float degrees = rotationToDegrees(display.getRotation());
        boolean requiresRotation = degrees > 0;

        // Get the dimensions of the device in its native orientation
        if (requiresRotation) {
            dims.reset();
            // Rotating the current-orientation size back by the display rotation gives the native
            // size: at 90 degrees, (1920, 1080) maps to (1080, -1920), and the absolute values
            // give (1080, 1920).
            dims.preRotate(-degrees);
            dims.mapPoints(dimensions);
            dimensions[0] = Math.abs(dimensions[0]);
            dimensions[1] = Math.abs(dimensions[1]);
        }

        Bitmap innerBitmap = null;
        // screenshot() is on SurfaceControl from API 18, on Surface before that
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Only ClassNotFoundException is caught, which leaves innerBitmap null so the
                // method returns null.
                innerBitmap = (Bitmap) XposedHelpers.callStaticMethod(Class.forName("android.view.SurfaceControl"), "screenshot", (int) dimensions[0], (int) dimensions[1]);
            } catch (ClassNotFoundException e1) {
            }
        } else {
            try {
                innerBitmap = (Bitmap) XposedHelpers.callStaticMethod(Class.forName("android.view.Surface"), "screenshot", (int) dimensions[0], (int) dimensions[1]);
            } catch (ClassNotFoundException localClassNotFoundException1) {
                localClassNotFoundException1.printStackTrace();
            }
        }

        if (innerBitmap == null)
            return null;

        Bitmap bitmap = innerBitmap;
        if (requiresRotation) {
            // Rotate the screenshot to the current orientation
            bitmap = Bitmap.createBitmap(outMetrics.widthPixels, outMetrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // The native-orientation capture is centred and turned by 360 minus the rotation, so
            // at 90 degrees it is turned 270 onto a 1920 x 1080 canvas.
            c.translate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            c.rotate(360 - degrees);
            c.translate(-dimensions[0] / 2, -dimensions[1] / 2);
            c.drawBitmap(innerBitmap, 0, 0, null);
            c.setBitmap(null);
        }

        // No need to keep transparency
        bitmap.setHasAlpha(false);
        bitmap.prepareToDraw();

        return bitmap;
    }

    static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so the radius preference must stay
        // in that range.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);

        // The blur writes into a separate allocation that is then copied back, so the input bitmap
        // is overwritten and is the one returned.
        output.copyTo(bitmap);

        return bitmap;
    }
}
