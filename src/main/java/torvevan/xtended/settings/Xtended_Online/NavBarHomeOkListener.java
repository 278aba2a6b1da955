/*
 * Dismisses the success dialog shown after the navigation bar home image is applied; pressing OK
 * does nothing else.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class NavBarHomeOkListener implements DialogInterface.OnClickListener {
    final NavBarImageClickListener parent;
    NavBarHomeOkListener(NavBarImageClickListener parent) { this.parent = parent; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
