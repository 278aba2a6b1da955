/*
 * Keeps LollipopDrawableHelper's behaviour but stops wrapping, so wrap returns its argument
 * unchanged.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class LollipopMr1DrawableHelper extends LollipopDrawableHelper {

    public Drawable wrap(Drawable drawable) {
        return PassThroughDrawableUtils.wrap(drawable);
    }
}
