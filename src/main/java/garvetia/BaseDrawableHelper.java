/*
 * Root of the helper chain and fallback for every DrawableHelper3 call. Hotspot, state-jump,
 * auto-mirror and layout-direction calls do nothing or return fixed defaults, while tinting and
 * wrapping go through TintWrapperUtils. Subclasses override only what they support.
 */
package garvetia;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class BaseDrawableHelper implements DrawableHelper3 {

    public void jumpToCurrentState(Drawable drawable) {
    }

    public void setHotspot(Drawable drawable, float f, float f2) {

    }


    public void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {

    }



    public void setTintList(Drawable wrappedDrawable, ColorStateList tint) {
        TintWrapperUtils.setTintList(wrappedDrawable, tint);
    }

    public void setTintMode(Drawable wrappedDrawable, PorterDuff.Mode tintMode) {
        TintWrapperUtils.setTintMode(wrappedDrawable, tintMode);
    }

    public void setAutoMirrored(Drawable drawable, boolean mirrored) {

    }

    /**
     * Always false here, since setAutoMirrored at this level stores nothing.
     */
    public boolean isAutoMirrored(Drawable drawable) {
        return false;
    }

    /**
     * Wraps any drawable that is not already a TintAwareDrawableWrapper and returns an existing
     * wrapper as is, so callers must keep the returned object.
     */
    public Drawable wrap(Drawable drawable) {
        return TintWrapperUtils.wrap(drawable);
    }

    public void setLayoutDirection(Drawable drawable, int i) {
    }



    /**
     * Always 0 here; JellyBeanDrawableHelper and its subclasses read the drawable's real direction
     * instead.
     */
    public int getLayoutDirection(Drawable drawable) {
        return 0;
    }
}
