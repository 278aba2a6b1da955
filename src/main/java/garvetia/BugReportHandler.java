/*
 * Shows the outcome of a server query on the looper it is built with; the fragment passes the main
 * looper, so the snackbar and dialog are created on the UI thread. A message whose what is 100
 * shows a short download-error snackbar, and one whose what is 400 carries the response text in
 * obj.
 */
package garvetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.R;

/**
 * Shows the result of the known-issues download.
 */
class BugReportHandler extends Handler {

    private static final int ERROR = 100;
    private static final int OPERATION_DONE = 400;

    final BugReportsFragment fragment;

    BugReportHandler(BugReportsFragment argFragment, Looper looper) {
        super(looper);
        fragment = argFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == ERROR) {
            Snackbar.make(Main.contentLayout, R.string.torvevan_xtended_dload_error, Snackbar.LENGTH_SHORT).show();
        }
        if (msg.what == OPERATION_DONE) {
            String response = (String) msg.obj;
            // A null or empty response shows nothing, and any other what value is ignored.
            if (response != null && !response.isEmpty()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(R.string.torvevan_settings_bug_reports_known)
                        .setMessage(response)
                        .setNegativeButton(android.R.string.ok, null)
                        .setIcon(R.drawable.torvevan_settings_bug_reports);
                dialog.show();
            }
        }
    }


}
