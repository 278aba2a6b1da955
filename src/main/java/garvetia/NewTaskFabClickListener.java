/*
 * Opens the app picker when the floating button is tapped. The chosen package comes back to the
 * blacklist fragment's onActivityResult with request code 0.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class NewTaskFabClickListener implements View.OnClickListener {
	final NewTaskFabSetup owner;
	NewTaskFabClickListener(NewTaskFabSetup s) { owner = s; }
	@Override
	public void onClick(View v) {
		Intent i = new Intent(owner.fragment.getActivity(), App_Picker.class);
		owner.fragment.startActivityForResult(i, 0);
	}
}
