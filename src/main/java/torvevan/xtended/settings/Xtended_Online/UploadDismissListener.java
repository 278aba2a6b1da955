/*
 * When the upload error dialog closes, asks the fragment that owns the form to show its save
 * dialog again.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class UploadDismissListener implements DialogInterface.OnDismissListener {
    final UploadDialogClickListener parent;
    UploadDismissListener(UploadDialogClickListener parent) { this.parent = parent; }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        parent.fragment.showSaveDialog();
    }
}
