package garvetia;

import android.view.animation.Animation;

import static garvetia.bar.clockContainer;

/**
 * Brings the centred clock back: the container is made opaque again as the slide-in starts, the
 * reverse of HideAfterAnimationListener, which clears it once the slide-out ends.
 */
class ShowAfterAnimationListener implements Animation.AnimationListener {
    ShowAfterAnimationListener(AnchorLayoutListener owner) {
    }

    public void onAnimationStart(Animation anim) {
        clockContainer.setAlpha(1.0f);
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationEnd(Animation anim) {
    }
}
