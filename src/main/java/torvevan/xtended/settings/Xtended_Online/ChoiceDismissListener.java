/*
 * Dismisses the confirmation dialog that ExpandedAppDrawerChoiceListener shows after the app
 * drawer background is stored; the click index is ignored.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class ChoiceDismissListener implements DialogInterface.OnClickListener {
    final ExpandedAppDrawerChoiceListener owner;

    ChoiceDismissListener(ExpandedAppDrawerChoiceListener expandedappdrawerchoicelistener) {
        super();
        owner = expandedappdrawerchoicelistener;
    }

    @Override
    public void onClick(DialogInterface dialog1, int some_val) {
        dialog1.dismiss();
    }
}
