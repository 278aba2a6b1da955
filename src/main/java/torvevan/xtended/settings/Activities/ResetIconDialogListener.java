/*
 * Handles the item picked in the dialog that AppClickListener opens for an already themed app row.
 */
package torvevan.xtended.settings.Activities;

import android.content.DialogInterface;
import android.content.Intent;

import torvevan.xtended.settings.Prefs;

class ResetIconDialogListener implements DialogInterface.OnClickListener {
    final AppClickListener clickListener;

    ResetIconDialogListener(AppClickListener listener) {
        this.clickListener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Item 0 removes the saved icon for this component under its lowercased name, the same key
        // IconChoiceListener writes, then recreates the list and broadcasts the change. Item 1
        // opens the pack picker to choose another icon. Any other index does nothing.
        switch (which) {
            case 0:
                Prefs.getAppIconPrefs(this.clickListener.adapter.selector.context).edit().remove(((String) this.clickListener.adapter.componentNames.get(this.clickListener.position)).toLowerCase()).commit();
                this.clickListener.adapter.selector.recreate();
                this.clickListener.adapter.selector.context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
                this.clickListener.adapter.selector.context.sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
                return;
            case 1:
                this.clickListener.adapter.selector.showPackPicker((String) this.clickListener.adapter.componentNames.get(this.clickListener.position));
                return;
            default:
                return;
        }
    }
}
