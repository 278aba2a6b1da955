/*
 * Closes the screen on click; unlike the save listener, it writes no preferences.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class RearrangeMinorCancelListener implements View.OnClickListener {
	final RearrangeMinor activity;

	RearrangeMinorCancelListener(RearrangeMinor a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
