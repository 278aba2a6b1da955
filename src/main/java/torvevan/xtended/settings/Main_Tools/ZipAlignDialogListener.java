/*
 * OK-button listener for the zipalign result dialog. It stores nothing and its click does nothing.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.DialogInterface;

class ZipAlignDialogListener implements DialogInterface.OnClickListener {
	ZipAlignDialogListener(ZipAlignThread zipAlignThread) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
