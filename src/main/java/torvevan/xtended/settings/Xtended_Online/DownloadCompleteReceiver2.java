/*
 * Handles the system download-complete broadcast for the kernel screen. It looks up the finished
 * download by id and acts only when the fragment's pending map marks that id true. For the request
 * started last (owner.downloadId) it hides the progress item; on success it offers to install the
 * file and refreshes the remote list. For any other pending id that succeeded, it adds the file as
 * a row under a local kernel category on the preference screen.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;

import java.io.File;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class DownloadCompleteReceiver2 extends BroadcastReceiver {
    final OnlineKernelsFragment owner;

    DownloadCompleteReceiver2(OnlineKernelsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = owner.downloadManager.query(query);
            // An empty cursor means DownloadManager has no row for this id, so the broadcast is
            // ignored.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // The map stores raw Objects, hence the Boolean cast; ids that are missing from
                // the map or mapped to false are skipped.
                if (owner.pendingDownloads.containsKey(downloadId) && (Boolean) owner.pendingDownloads.get(downloadId)) {
                    int columnIndex2 = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String downloadedFileName = cursor.getString(columnIndex2);
                    // Only the most recent request gets the install dialog, and older pending ids
                    // fall through to the else branch.
                    if (downloadId == owner.downloadId) {
                        if (owner.progressMenuItem != null) {
                            owner.progressMenuItem.setVisible(false);
                        }
                        int status = cursor.getInt(columnIndex);
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            // InstallClickListener reads owner.selectedFile when the button is
                            // pressed, so that field must still name the file that was just
                            // downloaded.
                            new AlertDialog.Builder(owner.activity).setTitle(R.string.torvevan_settings_xtended_online_downloads_success).setMessage(R.string.torvevan_settings_xtended_online_downloads_install_kernel).setPositiveButton(17039370, new InstallClickListener(this)).setNegativeButton(17039360, null).setCancelable(false).show();
                            // The list refresh runs right after the dialog is shown and does not
                            // wait for the user's answer.
                            owner.listLoader.queryServer("&list=", owner.remoteFolder + "/" + AppUtils.getDeviceName(), null, false);
                        }
                    } else {
                        int status = cursor.getInt(columnIndex);
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            // The category is created once and then reused. It has the key
                            // "category" and order -2, so it sorts ahead of preferences with
                            // higher order values.
                            if (owner.getPreferenceScreen().findPreference("category") == null) {
                                Preference catPreference = new PreferenceCategory(owner.activity);
                                catPreference.setTitle(R.string.torvevan_settings_xtended_online_downloads_kernel_zip);
                                catPreference.setKey("category");
                                catPreference.setOrder(-2);
                                owner.getPreferenceScreen().addPreference(catPreference);
                            }
                            // The key is the full local path plus _down, so a second completion
                            // for the same file adds no duplicate row.
                            if (owner.getPreferenceScreen().findPreference(downloadedFileName + "_down") == null) {
                                Preference downPreference = new Preference(owner.activity);
                                downPreference.setKey(downloadedFileName + "_down");
                                // The title is the bare file name without .zip; for example,
                                // /x/.kernels/k1.zip becomes k1.
                                downPreference.setTitle(new File(downloadedFileName).getName().replace(".zip", ""));
                                downPreference.setIcon(R.drawable.torvevan_settings_xtended_online_downloads_kernels_zip);
                                ((PreferenceGroup) owner.findPreference("category")).addPreference(downPreference);
                            }
                        }
                    }
                }
            }
        }
    }
}
