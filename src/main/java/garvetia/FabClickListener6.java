/*
 * Opens the App_Picker activity for this fragment when the floating button is tapped; its result
 * comes back to DynNavbarFragment.onActivityResult with request code 0.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class FabClickListener6 implements android.view.View.OnClickListener {

	final FabSetupRunnable6 runnable;

	FabClickListener6(FabSetupRunnable6 fabsetuprunnable) {
		runnable = fabsetuprunnable;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(runnable.fragment.getActivity(), App_Picker.class);
		runnable.fragment.startActivityForResult(intent, 0);
	}
}
