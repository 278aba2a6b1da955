/*
 * Static operations behind LollipopDrawableHelper. Hotspot calls go straight to the platform
 * drawable, tint calls choose the wrapper path or the platform path by type, and wrap only wraps
 * GradientDrawable and DrawableContainer instances.
 */
package garvetia;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;

class LollipopDrawableUtils {

    public static Drawable wrap(Drawable drawable) {
        // Only these two types get a TintAwareDrawableWrapper; any other drawable, including one
        // that is already wrapped, comes back unchanged.
        if ((drawable instanceof GradientDrawable) || (drawable instanceof DrawableContainer)) {
            drawable = new TintAwareDrawableWrapper(drawable);
        }

        return drawable;
    }

    public static void setHotspot(Drawable drawable, float x, float y) {
        drawable.setHotspot(x, y);
    }




    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left,top,right,bottom);
    }




    /**
     * TintAwareDrawableWrapper wrappers go through TintWrapperUtils. All other drawables use the
     * platform tint setter.
     */
    public static void setTintList(Drawable drawable, ColorStateList tint) {
        // The wrapper path ends in TintWrapperUtils, which applies the tint only if the object
        // implements TintableDrawable.
        if (drawable instanceof TintAwareDrawableWrapper) {
            TintWrapperUtils.setTintList(drawable,tint);
        } else {
            drawable.setTintList(tint);
        }
    }

    /**
     * Same split as setTintList: a wrapper goes through TintWrapperUtils and every other drawable
     * uses the platform setter.
     */
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable instanceof TintAwareDrawableWrapper) {
            TintWrapperUtils.setTintMode(drawable,tintMode);
        } else {
            drawable.setTintMode(tintMode);
        }
    }
}
