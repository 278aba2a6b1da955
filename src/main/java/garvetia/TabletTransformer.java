package garvetia;

import android.view.View;

public class TabletTransformer extends PageTransformer {

    private static final float MAX_ROTATION = 30f;

    @Override
    protected void onTransform(View view, float position) {
        // Pages slide by tilted like panels, hinged on the edge facing the shown page; position 1
        // gives -30 degrees.
        view.setPivotX(position < 0 ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(-MAX_ROTATION * position);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
