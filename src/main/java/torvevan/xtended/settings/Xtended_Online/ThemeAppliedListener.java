/*
 * Handles the cancel button of the system theme import prompt. It dismisses that prompt and shows
 * a success dialog saying the system theme was applied, and that dialog's OK button goes to
 * PendingApplyDismissListener.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class ThemeAppliedListener implements DialogInterface.OnClickListener {
    final SystemThemeListener owner;

	ThemeAppliedListener (SystemThemeListener owner) {
        this.owner = owner;
	}

	@Override
    public void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
        // The context comes from the DownloadCompleteReceiver four owners up the chain.
        new AlertDialog.Builder(owner.owner.owner.owner.context)
            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
            .setMessage(R.string.torvevan_settings_xtended_online_downloads_systheme_applied)
			.setNeutralButton(android.R.string.ok, new PendingApplyDismissListener(this)).show();
	}
}
