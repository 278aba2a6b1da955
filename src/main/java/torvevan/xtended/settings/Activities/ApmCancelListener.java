/*
 * Click handler that finishes the RearrangeAPM screen without writing the list's order or checks
 * to preferences.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

class ApmCancelListener implements View.OnClickListener {
	final RearrangeAPM activity;

	ApmCancelListener(RearrangeAPM activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
