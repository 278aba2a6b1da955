/*
 * Cancel handler for the connection-error dialog: dismisses the dialog, then finishes the given
 * activity so the online screen closes rather than staying open offline.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.content.DialogInterface;

final class CloseActivityListener implements DialogInterface.OnClickListener {
    final Activity activity;

    CloseActivityListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog1, int some_val) {
        dialog1.dismiss();
        this.activity.finish();
    }
}
