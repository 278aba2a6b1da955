/*
 * Moves hotspot, tint and wrap calls to LollipopDrawableUtils. Hotspots now reach the platform
 * drawable, and tinting uses the platform setters except on TintAwareDrawableWrapper objects.
 * Auto-mirroring still comes from JellyBeanMr2DrawableHelper and layout direction from
 * JellyBeanDrawableHelper.
 */
package garvetia;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class LollipopDrawableHelper extends JellyBeanMr2DrawableHelper {

    public void setHotspot(Drawable drawable, float x, float y) {
        LollipopDrawableUtils.setHotspot(drawable, x, y);
    }

    public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        LollipopDrawableUtils.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public void setTintList(Drawable drawable, ColorStateList tint) {
        LollipopDrawableUtils.setTintList(drawable, tint);
    }

    public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        LollipopDrawableUtils.setTintMode(drawable, tintMode);
    }

    public Drawable wrap(Drawable drawable) {
        return LollipopDrawableUtils.wrap(drawable);
    }
}
