/*
 * Returns the drawable for a resource id from the given Resources, resolved against the supplied
 * theme.
 */
package garvetia;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class DrawableLoader {
    public static Drawable getDrawable(Resources resources, int resId, Resources.Theme theme){
        return resources.getDrawable(resId, theme);
    }
}
