/*
 * Declares the drawable operations that BaseDrawableHelper and its chain of subclasses implement.
 * Each subclass overrides a few calls and inherits the rest from the class above it.
 */
package garvetia;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

interface DrawableHelper3 {


    public abstract void jumpToCurrentState(Drawable drawable);


    public abstract void setHotspot(Drawable drawable, float f, float f2);




    public abstract void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4);




    public abstract void setTintList(Drawable drawable, ColorStateList colorStateList);


    public abstract void setTintMode(Drawable drawable, PorterDuff.Mode mode);

    public abstract void setAutoMirrored(Drawable drawable, boolean z);

    public abstract boolean isAutoMirrored(Drawable drawable);

    /**
     * Implementations return either the argument itself or a new wrapper, so later calls must use
     * the returned drawable.
     */
    public abstract Drawable wrap(Drawable drawable);

    public abstract void setLayoutDirection(Drawable drawable, int i);

    /**
     * Implementations in this chain return 0 when they have no real direction to report.
     */
    public abstract int getLayoutDirection(Drawable drawable);
}
