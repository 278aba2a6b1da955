/*
 * Click listener for the completion dialog's OK button; onClick does nothing, so pressing the
 * button only closes the dialog.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final FixPermissionsThread owner;

    NoOpClickListener(FixPermissionsThread owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
