/*
 * Click handler that finishes the RearrangeHEQS screen without saving the list's order or enabled
 * flags.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class HeqsCancelListener implements View.OnClickListener {
	final RearrangeHEQS activity;

	HeqsCancelListener(RearrangeHEQS activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
