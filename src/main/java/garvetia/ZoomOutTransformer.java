/*
 * Enlarges pages by 1 + |position| around their centre while fading them, e.g. position 0.5 gives
 * scale 1.5 and alpha 0.5. A page at exactly -1 moves one full width to the left.
 */
package garvetia;

import android.view.View;

public class ZoomOutTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float scale = Math.abs(position) + 1f;

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));

        if (position == -1){
        	view.setTranslationX( view.getWidth()*-1);
        }
    }

}
