/*
 * Returns the given drawable as is, for helpers that need no tint wrapper.
 */
package garvetia;

import android.graphics.drawable.Drawable;

class PassThroughDrawableUtils {

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
