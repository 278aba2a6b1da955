/*
 * OK handler for the notification panel success dialog shown by ExpandedAppDrawerChoiceListener;
 * it only dismisses that dialog and ignores the click index.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class NotifPanelSuccessListener implements DialogInterface.OnClickListener {
    final ExpandedAppDrawerChoiceListener owner;

    NotifPanelSuccessListener(ExpandedAppDrawerChoiceListener expandedappdrawerchoicelistener) {
        super();
        owner = expandedappdrawerchoicelistener;
    }

    @Override
    public void onClick(DialogInterface dialog, int some_val) {
        dialog.dismiss();
    }
}
