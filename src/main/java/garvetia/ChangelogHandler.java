/*
 * Receives the result of the changelog download on the looper it is given. It shows a snackbar
 * when the download fails and shows a dialog with the text when a non-empty changelog arrives.
 */
package garvetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.R;

class ChangelogHandler extends Handler {

    final AboutFragment fragment;

    ChangelogHandler(AboutFragment aboutFragment, Looper looper) {

        // Super()
        super(looper);

        // Collect
        this.fragment = aboutFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Download Failed
        if (msg.what == 100) {
            Snackbar.make(Main.contentLayout, R.string.torvevan_xtended_dload_error, Snackbar.LENGTH_SHORT).show();
        }

        // Changelog received
        if (msg.what == 400) {
            String changelog = (String) msg.obj;
            // A null or empty changelog shows nothing.
            if (changelog != null && !changelog.isEmpty()) {

                // The dialog is built on the fragment's current activity and closes with its
                // single OK button.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());

                dialogBuilder.setTitle(R.string.torvevan_settings_about_app_changelog).setMessage(changelog)
                        .setNegativeButton(android.R.string.ok, null)
                        .setIcon(R.drawable.torvevan_settings_about_app_changelog).show();
            }
        }
    }
}
