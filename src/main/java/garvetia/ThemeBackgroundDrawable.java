package garvetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import torvevan.xtended.settings.R;

/**
 * Window background of the app's activities (ThemeUtils.setupWindow). The status bar is
 * translucent and the action bar has no background of its own, so this paints them: the theme's
 * status bar background at the top and the action bar background below it, over the theme's
 * background colour.
 */
public class ThemeBackgroundDrawable extends Drawable {

    private final Drawable statusBarBackground;
    private final Drawable actionBarBackground;
    private final Paint backgroundPaint = new Paint();
    private final int statusBarHeight;
    private final int actionBarHeight;

    public ThemeBackgroundDrawable(Context context) {
        // Either may be null when the theme lookup failed: that band then keeps the background colour.
        statusBarBackground = ColorUtils.getStatusBarBackground(context);
        actionBarBackground = ColorUtils.getActionBarBackground(context);

        TypedArray a = context.obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground, R.attr.actionBarSize
        });
        backgroundPaint.setColor(a.getColor(0, 0xFF000000));
        actionBarHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();

        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int statusBarBottom = bounds.top + statusBarHeight;
        int actionBarBottom = statusBarBottom + actionBarHeight;

        canvas.drawRect(bounds, backgroundPaint);
        if (statusBarBackground != null) {
            statusBarBackground.setBounds(bounds.left, bounds.top, bounds.right, statusBarBottom);
            statusBarBackground.draw(canvas);
        }
        if (actionBarBackground != null) {
            actionBarBackground.setBounds(bounds.left, statusBarBottom, bounds.right, actionBarBottom);
            actionBarBackground.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        if (statusBarBackground != null) statusBarBackground.setAlpha(alpha);
        if (actionBarBackground != null) actionBarBackground.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        if (statusBarBackground != null) statusBarBackground.setColorFilter(colorFilter);
        if (actionBarBackground != null) actionBarBackground.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
