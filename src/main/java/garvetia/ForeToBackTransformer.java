package garvetia;

import android.view.View;

public class ForeToBackTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float height = view.getHeight();
        final float width = view.getWidth();
        // Off-screen left pages shrink with distance but never go below half size, e.g. position
        // -0.2 gives max(0.8, 0.5) = 0.8.
        final float scale = Math.max(position > 0 ? 1f : Math.abs(1f + position), 0.5f);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(width * 0.5f);
        view.setPivotY(height * 0.5f);
        // Right pages are pushed right by a full width per unit; left pages drift right by a
        // quarter of their offset.
        view.setTranslationX(position > 0 ? width * position : -width * position * 0.25f);
    }
}
