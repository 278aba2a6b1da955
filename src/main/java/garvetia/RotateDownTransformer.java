/*
 * Swings pages around their bottom-centre point by 18.75° per unit of position (-15 times -1.25),
 * e.g. position -0.4 gives -7.5°. It also reports paging as enabled.
 */
package garvetia;

import android.view.View;

public class RotateDownTransformer extends PageTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
    
}
