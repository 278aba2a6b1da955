package garvetia;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Colours read through the context, so they resolve against its theme.
 */
class MarshmallowColors {
    static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
