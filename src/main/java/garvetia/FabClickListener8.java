/*
 * Opens the app picker activity with a boolean extra set when the floating button is tapped; the
 * fragment's onActivityResult receives the choice, and it does not check the request code.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class FabClickListener8 implements View.OnClickListener {
	final FabSetupTask3 setup;

	FabClickListener8(FabSetupTask3 setup) {
		this.setup = setup;
	}

	@Override
	public void onClick(View v) {
		Intent appPicker = new Intent(setup.fragment.getActivity(),
				App_Picker.class);
		appPicker.putExtra("htc_apps", true);
		setup.fragment.startActivityForResult(appPicker, 0);
	}
}
