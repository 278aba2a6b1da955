/*
 * Contract for drawables that hold another drawable and take a tint list and tint mode directly;
 * TintWrapperUtils tints only objects of this type.
 */
package garvetia;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public interface TintableDrawable {
    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);

    void setWrappedDrawable(Drawable drawable);

    Drawable getWrappedDrawable();
}
