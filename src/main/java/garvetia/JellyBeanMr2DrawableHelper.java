/*
 * Sends auto-mirroring and wrapping to Api17DrawableUtils. Layout direction keeps
 * JellyBeanDrawableHelper's clamped version, and state jumping comes from KitKatDrawableHelper.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class JellyBeanMr2DrawableHelper extends JellyBeanDrawableHelper {

    public void setAutoMirrored(Drawable drawable, boolean mirrored) {
        Api17DrawableUtils.setAutoMirrored(drawable, mirrored);
    }

    public boolean isAutoMirrored(Drawable drawable) {
        return Api17DrawableUtils.isAutoMirrored(drawable);
    }

    public Drawable wrap(Drawable drawable) {
        return Api17DrawableUtils.wrap(drawable);
    }
}
