/*
 * Starts a prepared grow animation when run, so CircleFabView.show can hand it to postDelayed and
 * begin it 500 ms later.
 */
package garvetia;

import android.animation.AnimatorSet;

/*
 * Runnable to show FAB.
 */
class GrowStarter implements Runnable {

	final CircleFabView fab;
	final AnimatorSet animatorSet;

	GrowStarter(CircleFabView fab, AnimatorSet animatorSet) {
		this.fab = fab;
		this.animatorSet = animatorSet;
	}

	@Override
	public void run() {
		animatorSet.start();
	}
	
	
	
}
