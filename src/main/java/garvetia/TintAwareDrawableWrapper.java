package garvetia;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Holds one drawable and draws it, handing bounds, state, level, alpha and callbacks on to it.
 * A tint list and mode set here reach the held drawable as a colour filter for its current state;
 * the mode is SRC_IN until one is set.
 */
class TintAwareDrawableWrapper extends Drawable implements Drawable.Callback, TintableDrawable {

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
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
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
    public boolean isStateful() {
        return (tintList != null && tintList.isStateful()) || drawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean handled = drawable.setState(stateSet);
        return updateTint(stateSet) || handled;
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || drawable.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return drawable.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return drawable.isAutoMirrored();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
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
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }

        this.drawable = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
        }

        invalidateSelf();
    }

    @Override
    public Drawable getWrappedDrawable() {
        return drawable;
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
