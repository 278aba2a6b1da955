package garvetia;

import android.view.View;

public class FlipHorizontalTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Maps position -1..1 to -180..180 degrees about the Y axis.
        final float rotation = 180f * position;

        // Past 90 degrees the page would show its mirrored back, so it is hidden.
        view.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
    }
}
