/*
 * Builds an image view that draws the theme's list divider across the parent's full width. The
 * constructor does all the work: it sets layout and scaling, caps the height, reads the
 * listDivider attribute from the context's theme and shows that drawable.
 */
package garvetia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DividerView2 extends ImageView {

    public DividerView2(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        setScaleType(ImageView.ScaleType.FIT_XY);

        final Resources resources = getResources();

        // 5 dp is converted to pixels using the display density; for example, 5 dp is 10 px at
        // density 2.0.
        setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics()));

        final TypedArray divider = context.obtainStyledAttributes(
                                       new int[]{
                                           android.R.attr.listDivider
                                       }
                                   );

        final Drawable drawable = divider.getDrawable(0);
        // The drawable is read before recycle, because a TypedArray must not be used after it is
        // recycled.
        divider.recycle();

        setImageDrawable(drawable);
    }
}
