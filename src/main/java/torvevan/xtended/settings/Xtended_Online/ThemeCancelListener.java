/*
 * Closes the status bar theme confirm dialog when Cancel is pressed; no preference is written.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class ThemeCancelListener implements DialogInterface.OnClickListener {
    final ThemeApplyTask parent;
    ThemeCancelListener(ThemeApplyTask parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
