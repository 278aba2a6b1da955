/*
 * Opens the app picker from the parent runnable's fragment with request code 0, so the fragment's
 * onActivityResult receives and stores the chosen package.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Activities.App_Picker;

class AddAppClickListener implements View.OnClickListener {
        final FabSetupRunnable3 parent;

        AddAppClickListener(FabSetupRunnable3 parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(parent.fragment.getActivity(),
                    App_Picker.class);
            parent.fragment.startActivityForResult(intent, 0);
        }
    }
