package garvetia;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Holds one drawable and draws it, handing bounds, alpha and colour filter on to it. A tint list
 * and mode set here reach the held drawable as a colour filter for the wrapper's state; the mode is
 * SRC_IN until one is set.
 */
class TintAwareDrawableWrapper extends Drawable implements TintableDrawable {

    private Drawable drawable;

    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    // The filter last put on the held drawable, so an unchanged state does not set it again.
    private boolean colorFilterSet;
    private int currentColor;
    private PorterDuff.Mode currentMode;

    TintAwareDrawableWrapper(Drawable drawable) {
        setWrappedDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        updateTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        updateTint(getState());
    }

    @Override
    public void setWrappedDrawable(Drawable drawable) {
        this.drawable = drawable;
        colorFilterSet = false;
        updateTint(getState());
        invalidateSelf();
    }

    @Override
    public Drawable getWrappedDrawable() {
        return drawable;
    }

    @Override
    public boolean isStateful() {
        return tintList != null && tintList.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateTint(state);
    }

    /**
     * Puts the tint colour for the state on the held drawable, or takes the filter off when no
     * tint is set. Returns true when the filter changed.
     */
    private boolean updateTint(int[] state) {
        if (tintList != null && tintMode != null) {
            int color = tintList.getColorForState(state, tintList.getDefaultColor());
            if (!colorFilterSet || color != currentColor || tintMode != currentMode) {
                drawable.setColorFilter(color, tintMode);
                currentColor = color;
                currentMode = tintMode;
                colorFilterSet = true;
                return true;
            }
        } else if (colorFilterSet) {
            drawable.clearColorFilter();
            colorFilterSet = false;
            return true;
        }
        return false;
    }
}
