package garvetia;

import android.view.View;

public class CubeInTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // The pages are the inner faces of a cube: each turns on the edge it shares with the
        // shown page, -90 degrees per unit of position.
        view.setPivotX(position > 0 ? 0f : view.getWidth());
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(-90f * position);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
