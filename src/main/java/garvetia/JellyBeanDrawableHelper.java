/*
 * Adds real layout-direction support over KitKatDrawableHelper, reading and writing the drawable's
 * direction through LayoutDirectionHelper.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class JellyBeanDrawableHelper extends KitKatDrawableHelper {

    public void setLayoutDirection(Drawable drawable, int layoutDirection) {
        LayoutDirectionHelper.setLayoutDirection(drawable, layoutDirection);
    }

    public int getLayoutDirection(Drawable drawable) {
        int layoutDirection = LayoutDirectionHelper.getLayoutDirection(drawable);
        // Negative directions are reported as 0, so -1 becomes 0, while 0 and 1 pass through
        // unchanged.
        if (layoutDirection < 0) {
            return 0;
        }
        return layoutDirection;
    }
}
