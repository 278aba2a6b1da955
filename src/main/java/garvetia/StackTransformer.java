/*
 * Shifts pages at positive positions left by width × position (0.5 on a 1000 px page gives -500
 * px). Pages at other positions get zero translation.
 */
package garvetia;

import android.view.View;

public class StackTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }

}
