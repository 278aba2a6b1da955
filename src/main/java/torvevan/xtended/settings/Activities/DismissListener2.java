/*
 * Reopens the bug-report dialog with the same web view and directory once the empty-description
 * warning closes.
 */
package torvevan.xtended.settings.Activities;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnDismissListener {

	final SubmitDialogListener owner;
	
	DismissListener2(SubmitDialogListener ref) {
		owner = ref;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.report.showReportDialog(owner.webView, owner.dir);
	}
}
