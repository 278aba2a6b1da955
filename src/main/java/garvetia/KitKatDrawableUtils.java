package garvetia;

import android.graphics.drawable.Drawable;

class KitKatDrawableUtils {

    public static void jumpToCurrentState(Drawable drawable) {
        drawable.jumpToCurrentState();
    }

    /**
     * Wraps in a TintAwareDrawableWrapper, once.
     */
    public static Drawable wrap(Drawable drawable) {
        return TintWrapperUtils.wrap(drawable);
    }
}
