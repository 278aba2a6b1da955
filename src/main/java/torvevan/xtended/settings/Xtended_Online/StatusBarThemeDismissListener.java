/*
 * Dialog button handler that dismisses the clicked dialog and keeps the
 * StatusBarThemeApplyListener passed to its constructor.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class StatusBarThemeDismissListener implements DialogInterface.OnClickListener {
    final StatusBarThemeApplyListener owner;

	StatusBarThemeDismissListener (StatusBarThemeApplyListener owner) {
        this.owner = owner;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
