/*
 * Completes the animation that AnchorLayoutListener starts on its hide path by making the clock
 * container fully transparent; only onAnimationEnd acts.
 */
package garvetia;

import android.view.animation.Animation;

import static garvetia.bar.clockContainer;

class HideAfterAnimationListener implements Animation.AnimationListener {
    final AnchorLayoutListener owner;

    HideAfterAnimationListener(AnchorLayoutListener owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation anim) {
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationEnd(Animation anim) {
        clockContainer.setAlpha(0.0f);
    }
}
