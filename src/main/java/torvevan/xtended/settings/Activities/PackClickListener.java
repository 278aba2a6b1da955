/*
 * Handles a choice in the icon-pack dialog. It closes the dialog and shows the selector's progress
 * dialog with the loading message. It then starts a background thread that runs IconLoaderTask
 * with this listener and the chosen index.
 */
package torvevan.xtended.settings.Activities;

import android.content.DialogInterface;

import java.util.ArrayList;

import torvevan.xtended.settings.R;

class PackClickListener implements DialogInterface.OnClickListener {
    final AppIcon_Selector selector;
    final ArrayList list;
    final String text;

    PackClickListener(AppIcon_Selector selector, ArrayList list, String text) {
        this.selector = selector;
        this.list = list;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        selector.progressDialog.setMessage(selector.getResources().getString(R.string.torvevan_settings_theming_app_icons_loading));
        selector.progressDialog.show();
        Thread thread = new Thread(new IconLoaderTask(this, which));
        thread.start();
    }
}
