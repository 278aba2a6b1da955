/*
 * Static bridge to the platform Drawable layout-direction getter and setter, used by
 * JellyBeanDrawableHelper and Api17DrawableHelper.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class LayoutDirectionHelper {

    public static int getLayoutDirection(Drawable drawable) {
        return drawable.getLayoutDirection();
    }

    public static void setLayoutDirection(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }
}
