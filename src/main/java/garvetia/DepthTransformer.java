package garvetia;

import android.view.View;

public class DepthTransformer extends PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    protected void onTransform(View view, float position) {
        if (position <= 0f) {
            // Left pages slide away as usual.
            view.setTranslationX(0f);
            view.setAlpha(position <= -1f ? 0f : 1f);
        } else {
            // Right pages rise from behind: position 0.5 gives scale 0.875 and alpha 0.5.
            final float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            view.setAlpha(1f - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

}
