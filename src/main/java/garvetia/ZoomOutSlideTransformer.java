/*
 * Shrinks pages near the centre to a scale no lower than 0.85 and fades them to an alpha no lower
 * than 0.5, nudging each toward the middle. Pages beyond ±1 are left as they were.
 */
package garvetia;

import android.view.View;

public class ZoomOutSlideTransformer extends PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    protected void onTransform(View view, float position) {
        if (position < -1f || position > 1f) return;

        final float height = view.getHeight();
        final float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
        final float vertMargin = height * (1f - scale) / 2f;
        final float horzMargin = view.getWidth() * (1f - scale) / 2f;

        view.setPivotY(height * 0.5f);
        if (position < 0f) {
            view.setTranslationX(horzMargin - vertMargin / 2f);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2f);
        }

        view.setScaleX(scale);
        view.setScaleY(scale);
        // Maps scale 0.85–1 onto alpha 0.5–1, e.g. position 0.1 gives scale 0.9 and alpha 0.5 +
        // 0.05 / 0.15 × 0.5 ≈ 0.67.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));

    }

}
