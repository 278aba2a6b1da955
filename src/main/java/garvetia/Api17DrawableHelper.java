/*
 * Last link of the drawable helper chain: it extends LollipopMr1DrawableHelper and reads and
 * writes the drawable's layout direction directly, returning negative values unchanged instead of
 * clamping them.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class Api17DrawableHelper extends LollipopMr1DrawableHelper {

    public void setLayoutDirection(Drawable drawable, int layoutDirection) {
        LayoutDirectionHelper.setLayoutDirection(drawable, layoutDirection);
    }

    public int getLayoutDirection(Drawable drawable) {
        return LayoutDirectionHelper.getLayoutDirection(drawable);
    }
}
