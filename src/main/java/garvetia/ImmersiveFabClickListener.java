/*
 * Opens the app picker when the floating button is tapped. The chosen package comes back to the
 * immersive fragment's onActivityResult with request code 0.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class ImmersiveFabClickListener implements View.OnClickListener {
	final ImmersiveFabSetup owner;
	ImmersiveFabClickListener(ImmersiveFabSetup s) { owner = s; }
	@Override
	public void onClick(View v) {
		Intent i = new Intent(owner.fragment.getActivity(), App_Picker.class);
		owner.fragment.startActivityForResult(i, 0);
	}
}
