package garvetia;

import android.view.View;

public class CubeOutTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // The pages are the outer faces of a turning cube, 90 degrees per unit of position.
        view.setPivotX(position < 0 ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
