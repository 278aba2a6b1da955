/*
 * Starts a prepared shrink animation when run, so CircleFabView.hide can hand it to postDelayed
 * and begin it 500 ms later.
 */
package garvetia;

import android.animation.AnimatorSet;

/*
 * Runnable to hide FAB.
 */
class ShrinkStarter implements Runnable {
	final CircleFabView fab;
	final AnimatorSet animatorSet;

	ShrinkStarter(CircleFabView fab, AnimatorSet animatorSet) {
		this.fab = fab;
		this.animatorSet = animatorSet;
	}

	@Override
	public void run() {
		animatorSet.start();
	}
}
