/*
 * Reacts to finished DownloadManager downloads for the recovery screen. It looks up the completed
 * id through the fragment's download manager and acts only on ids the fragment flagged true in
 * downloadStatus. For the fragment's current download, it hides the progress item. On success it
 * offers to flash the file through RecoveryInstallClickListener and requests the server list
 * again. Any other tracked download that succeeds is added as an entry under a "category" group on
 * the preference screen.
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

class DownloadCompleteReceiver3 extends BroadcastReceiver {

    final RecoveryPreferenceFragment fragment;

    DownloadCompleteReceiver3(RecoveryPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = fragment.downloadManager.query(query);
            // An empty cursor means the download manager has no row for this id, so the broadcast
            // is ignored.
            if (c.moveToFirst()) {

                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                // The broadcast can carry any completed id, so this map limits handling to
                // downloads recorded as tracked with a true flag.
                if (fragment.downloadStatus.containsKey(downloadId)) {
                    if ((Boolean) fragment.downloadStatus.get(downloadId)) {

                        final String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        // Only the download most recently started by DownloadClickListener2 gets
                        // the install prompt. Other tracked ids that finish are only listed.
                        if(downloadId == fragment.downloadId) {

                            // The progress item is hidden whether the download succeeded or
                            // failed.
                            if(fragment.progressMenuItem != null) fragment.progressMenuItem.setVisible(false);

                            // A failed current download only hides the progress item; no dialog
                            // and no list refresh follow.
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                new AlertDialog.Builder(fragment.activity).setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                                        .setMessage(R.string.torvevan_settings_xtended_online_downloads_install_recovery)
                                        .setPositiveButton(android.R.string.ok, new RecoveryInstallClickListener(this))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setCancelable(false).show();

                                // Refreshes the server listing for this folder and device as soon
                                // as the prompt is shown, with the same query
                                // RefreshListClickListener sends.
                                fragment.listLoader.queryServer("&list=", fragment.folder + "/" + AppUtils.getDeviceName(), null, false);

                            }

                        }
                        else {
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                // The group is created once under the key "category". Order -2
                                // places it ahead of preferences with higher order values.
                                if(fragment.getPreferenceScreen().findPreference("category") == null) {
                                    Preference category = new PreferenceCategory(fragment.activity);
                                    category.setTitle(R.string.torvevan_settings_xtended_online_downloads_recovery_zip);
                                    category.setKey("category");
                                    category.setOrder(-2);
                                    fragment.getPreferenceScreen().addPreference(category);
                                }
                                // The key is the local file path plus "_down", so a second
                                // broadcast for the same file does not add a duplicate entry.
                                if(fragment.getPreferenceScreen().findPreference(localUri + "_down") == null) {
                                    Preference pref = new Preference(fragment.activity);
                                    pref.setKey(localUri + "_down");
                                    // The title is the base name with every ".zip" removed, e.g.
                                    // /sdcard/.xtended/.recovery/rec.zip shows as rec.
                                    pref.setTitle(new File(localUri).getName().replace(".zip", ""));
                                    pref.setIcon(R.drawable.torvevan_settings_xtended_online_downloads_recovery_zip);
                                    ((PreferenceGroup) fragment.findPreference("category")).addPreference(pref);
                                }
                            }
                        }

                    }

                }

            }
        }

    }

}
