/*
 * Dialog button handler that dismisses the clicked dialog and holds the ThemeApplyTask passed to
 * its constructor.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class ThemeTaskDismissListener implements DialogInterface.OnClickListener {
    final ThemeApplyTask owner;

	ThemeTaskDismissListener (ThemeApplyTask owner) {
        this.owner = owner;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
