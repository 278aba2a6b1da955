/*
 * Opens the App_Picker activity when the floating button is clicked, started from the heads-up
 * fragment with request code 0 so that fragment's onActivityResult gets the chosen package.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class AppPickerClickListener implements View.OnClickListener {
    final FabSetupRunnable5 parent;

    AppPickerClickListener(FabSetupRunnable5 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        Intent picker = new Intent(parent.fragment.getActivity(), App_Picker.class);
        parent.fragment.startActivityForResult(picker, 0);
    }
}
