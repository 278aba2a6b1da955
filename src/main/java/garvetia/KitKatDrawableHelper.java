/*
 * First override over BaseDrawableHelper: state jumping and wrapping go to KitKatDrawableUtils,
 * and every other call keeps the base behaviour.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class KitKatDrawableHelper extends BaseDrawableHelper {

    public void jumpToCurrentState(Drawable drawable) {
        KitKatDrawableUtils.jumpToCurrentState(drawable);
    }

    public Drawable wrap(Drawable drawable) {
        return KitKatDrawableUtils.wrap(drawable);
    }
}
