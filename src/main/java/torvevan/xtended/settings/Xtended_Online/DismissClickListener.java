/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever button index it
 * is given.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final DownloadCompleteReceiver owner;

    DismissClickListener(DownloadCompleteReceiver owner) {

        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dlg, int sumthin) {

        dlg.dismiss();

    }

}
