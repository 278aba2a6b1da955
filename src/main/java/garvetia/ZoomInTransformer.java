/*
 * Scales pages by 1 - |position| around their centre, e.g. position -0.3 gives 0.7. Pages beyond
 * ±1 become fully transparent.
 */
package garvetia;

import android.view.View;

public class ZoomInTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }

}
