/*
 * Keeps the clock container and its spacer in step with the left edge of the watched view compared
 * with an anchor TextView. On each layout change the spacer is resized. The container's tag (22 or
 * 11) acts as a two-state flag, so each crossing of the anchor's right edge starts one animation,
 * not one per layout pass.
 */
package garvetia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static garvetia.bar.clockContainer;
import static garvetia.bar.clockSpacer;
import static garvetia.bar.loadAnimation;

final class AnchorLayoutListener implements View.OnLayoutChangeListener {
    final TextView anchorView;
    final int showAnimId;
    final int hideAnimId;

    AnchorLayoutListener(TextView anchor, int showAnim, int hideAnim) {
        this.anchorView = anchor;
        this.showAnimId = showAnim;
        this.hideAnimId = hideAnim;
    }

    public void onLayoutChange(View v,
                               int left,
                               int top,
                               int right,
                               int bottom,
                               int oldLeft,
                               int oldTop,
                               int oldRight,
                               int oldBottom) {

        if (clockSpacer != null) {
            int anchorLeft = anchorView.getLeft();
            ViewGroup.LayoutParams params = clockSpacer.getLayoutParams();
            // Spacer width is the gap between the two left edges, e.g. 300 minus 120 gives 180 px;
            // it is forced to 0 while the container is fully transparent.
            params.width = left - anchorLeft;

            if (clockContainer.getAlpha() == 0.0f) params.width = 0;

            clockSpacer.setLayoutParams(params);
            clockSpacer.invalidate();
        }

        if (clockContainer != null) {
            // Hide animation
            if (left < anchorView.getRight()
                    && clockContainer.getTag() == Integer.valueOf(22)) {
                clockContainer.setTag(Integer.valueOf(11));
                clockContainer.startAnimation(loadAnimation(showAnimId,
                        new HideAfterAnimationListener(this)));
                // Show animation
            } else if (left > anchorView.getRight()
                    && clockContainer.getTag() == Integer.valueOf(11)) {
                clockContainer.setTag(Integer.valueOf(22));
                clockContainer.startAnimation(loadAnimation(hideAnimId,
                        new ShowAfterAnimationListener(this)));
            }
        }
    }
}
