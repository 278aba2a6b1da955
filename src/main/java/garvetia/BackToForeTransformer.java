package garvetia;

import android.view.View;

public class BackToForeTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Right pages wait behind the shown one and grow from half size as they come forward,
        // e.g. position 0.5 gives 0.75; left pages slide away at full size.
        final float scale = position > 0 ? Math.max(0.5f, 1f - position * 0.5f) : 1f;

        view.setScaleX(scale);
        view.setScaleY(scale);
        if (position <= 0) {
            view.setTranslationX(0f);
            view.setAlpha(position <= -1f ? 0f : 1f);
        }
    }

}
