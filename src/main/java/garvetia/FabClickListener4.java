/*
 * Opens the App_Picker activity on a floating button tap, started from the owner's fragment with
 * request code 0 so the choice returns to that fragment's onActivityResult.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class FabClickListener4 implements View.OnClickListener {
    final FabSetupRunnable4 owner;

    FabClickListener4(FabSetupRunnable4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent appPickerIntent = new Intent(owner.fragment.getActivity(), App_Picker.class);
        owner.fragment.startActivityForResult(appPickerIntent, 0);
    }
}
