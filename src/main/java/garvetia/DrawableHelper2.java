/*
 * Loads a drawable through the theme-aware DrawableLoader on API 21 and later, and through the
 * themeless Resources.getDrawable below that.
 */
package garvetia;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableHelper2 {
    public static Drawable loadDrawable(Resources res, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= 21) {
            return DrawableLoader.getDrawable(res, id, theme);
        } else {
            return res.getDrawable(id);
        }
    }
}
