/*
 * Dismisses the success dialog shown after the navigation bar apps image is applied; pressing OK
 * does nothing else.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class NavBarAppsOkListener implements DialogInterface.OnClickListener {
   final NavBarImageClickListener parent;
    NavBarAppsOkListener(NavBarImageClickListener parent) { this.parent = parent; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
