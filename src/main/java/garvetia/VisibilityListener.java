/*
 * Keeps immersive mode applied: whenever the decor reports the checked bit cleared, it posts an
 * ImmersiveRestorer on the applier's handler, which sets this listener's stored visibility on the
 * decor again after the applier's delay.
 */
package garvetia;

import android.view.View;

class VisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ImmersiveApplier applier;
    final View decor;
    final int visibility;

    VisibilityListener(final ImmersiveApplier applier, final View decor, final int visibility) {
        this.applier = applier;
        this.decor = decor;
        this.visibility = visibility;
    }

    @Override
    public void onSystemUiVisibilityChange(final int flags) {
        // Navigation/status bars came back: re-apply the immersive flags after the delay
        if ((flags & 4) == 0) {
            final ImmersiveRestorer restorer = new ImmersiveRestorer(this);
            // Each qualifying change posts its own restorer; none are removed.
            this.applier.handler.postDelayed(restorer, this.applier.delay);
        }
    }
}
