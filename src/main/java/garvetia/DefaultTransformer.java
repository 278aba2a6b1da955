package garvetia;

import android.view.View;

public class DefaultTransformer extends PageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // The pager's own slide is the whole animation.
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
