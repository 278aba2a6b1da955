/*
 * Swings pages around their top-centre point by -15° per unit of position, e.g. position 1 gives
 * -15°. It clears any horizontal translation and reports paging as enabled.
 */
package garvetia;

import android.view.View;

public class RotateUpTransformer extends PageTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        view.setTranslationX(0f);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
