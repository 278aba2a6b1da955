/*
 * Handles the Download button of an item's detail dialog. It shows a short toast naming the item
 * and queues that item's file for download from the current filter folder. Both the name and the
 * file are looked up by the clicked row's position, which it reads through the parent listener.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;
import android.widget.Toast;

import torvevan.xtended.settings.R;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final OnlineFileClickListener parentListener;

    ConfirmDownloadListener(OnlineFileClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The display name and the file name are read at the same position, so the adapter's lists
        // must still be in step with the row that was clicked.
        Toast.makeText(this.parentListener.adapter.images.activity, this.parentListener.adapter.images.activity.getString(R.string.torvevan_settings_xtended_online_downloads_downloading) + " " + ((String) this.parentListener.adapter.images.adapter.displayNames.get(this.parentListener.position)), Toast.LENGTH_SHORT).show();
        this.parentListener.adapter.images.loader.enqueueDownload((String) this.parentListener.adapter.images.adapter.fileNames.get(this.parentListener.position), this.parentListener.adapter.images.filter);
    }
}
