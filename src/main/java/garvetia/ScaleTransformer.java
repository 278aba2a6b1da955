/*
 * Shrinks pages as they leave the centre, pivoting on their outer edge: position -0.25 scales to
 * 0.75 about the left edge, and 0.25 scales to 0.75 about the right edge.
 */
package garvetia;

import android.view.View;

public class ScaleTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : 1f - position;

        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setPivotY(view.getHeight() / 2.0f);
        view.setScaleX(scale);
        view.setScaleY(scale);       
    }

}
