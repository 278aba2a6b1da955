/*
 * Click handler for the floating action button that opens App_Picker for a result with request
 * code 0, which DotViewSettingsFragment.onActivityResult receives.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class FabClickListener3 implements View.OnClickListener {

    final FabSetupTask setup;

    FabClickListener3(FabSetupTask fabSetupTask) {
        this.setup = fabSetupTask;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(setup.fragment.getActivity(), App_Picker.class);
        setup.fragment.startActivityForResult(intent, 0);
    }
}
