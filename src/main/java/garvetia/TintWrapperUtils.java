/*
 * Wrapper-based tint fallback. wrap gives a drawable a TintAwareDrawableWrapper at most once, and
 * both tint setters act only on TintableDrawable objects, silently ignoring all others.
 */
package garvetia;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class TintWrapperUtils {

    public static Drawable wrap(Drawable drawable) {
        // A drawable that is already a wrapper is returned itself, so repeated calls never nest
        // wrappers.
        if (!(drawable instanceof TintAwareDrawableWrapper)) {
            drawable = new TintAwareDrawableWrapper(drawable);
        }

        return drawable;
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (drawable instanceof TintableDrawable) {
            ((TintableDrawable) drawable).setTintList(tint);
        }
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        // A non-TintableDrawable argument, including null, falls through with no effect.
        if (drawable instanceof TintableDrawable) {
            TintableDrawable tintableDrawable = (TintableDrawable) drawable;
            tintableDrawable.setTintMode(tintMode);
        }
    }
}
