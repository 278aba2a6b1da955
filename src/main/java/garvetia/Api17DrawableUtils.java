package garvetia;

import android.graphics.drawable.Drawable;

class Api17DrawableUtils {

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    /**
     * Wraps in a TintAwareDrawableWrapper, once; the wrapper hands mirroring on to the drawable it
     * holds.
     */
    public static Drawable wrap(Drawable drawable) {
        return TintWrapperUtils.wrap(drawable);
    }
}
