/*
 * Closes the screen on click; unlike the save listener, it writes no preferences and refreshes no
 * tabs.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class RearrangeOnlineCancelListener implements View.OnClickListener {
	final RearrangeOnline activity;

	RearrangeOnlineCancelListener(RearrangeOnline a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
