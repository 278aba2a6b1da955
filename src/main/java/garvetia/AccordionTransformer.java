package garvetia;

import android.view.View;

public class AccordionTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Pages fold toward the outer edge, e.g. position 0.25 leaves 0.75 of the width.
        view.setPivotX(position < 0 ? 0f : view.getWidth());
        view.setScaleX(position < 0 ? 1f + position : 1f - position);
    }

}
