/*
 * Dismisses the success dialog that ApplyImageClickListener shows once the download becomes the
 * app drawer background; OK does nothing else.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class AppDrawerOkListener implements DialogInterface.OnClickListener {
    final ApplyImageClickListener parent;
    AppDrawerOkListener(ApplyImageClickListener parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
