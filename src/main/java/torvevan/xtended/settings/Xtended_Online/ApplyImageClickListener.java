/*
 * Handles the chosen index for a finished image download. Index 0 sets the notification panel
 * background, 1 sets the app drawer background and 2 sets the wallpaper. For the two panel
 * indices, the file is renamed into the .system folder under a fixed name, a settings preference
 * is set to "Image" and a matching broadcast action is sent. The wallpaper index decodes the file
 * and hands the bitmap to WallpaperManager. Each successful path shows a success dialog, deletes
 * filePath and removes the owner's DownloadManager entry, and the choice dialog is dismissed
 * afterwards.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class ApplyImageClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the context for preferences, broadcasts and dialogs, plus the DownloadManager and
     * downloadId that the cleanup uses.
     */
    final DownloadCompleteReceiver owner;
    final String filePath;
    /**
     * Used only to obtain the WallpaperManager in case 2; everything else goes through
     * owner.context.
     */
    final Context context;
    ApplyImageClickListener(DownloadCompleteReceiver owner, String filePath, Context context)
    {
        this.owner = owner;
        this.filePath = filePath;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 1:
                File file = new File (filePath);
                File filenew = new File(AppUtils.getXtendedDir(".system") + "sense_appdrawer.png");
                // renameTo reports failure by returning false rather than throwing, so this flag
                // alone decides whether anything is stored or cleaned up.
                boolean success = file.renameTo(filenew);
                if(success)
                {
                    //Move app drawer image to system
                    Prefs.getSettingsPrefs(owner.context).edit().putString("torvevan_settings_sense_app_background_custom", "Image").commit();
                    owner.context.sendBroadcast(new Intent("xtended.intent.action.SENSE"));
                    new AlertDialog.Builder(owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_appdrawer_applied)
                            .setNeutralButton(android.R.string.ok, new AppDrawerOkListener(this))
                            .show();
                    // The rename has already moved the file, so nothing is left at filePath for
                    // this delete; the DownloadManager entry is removed next.
                    new File(filePath).delete();
                    owner.downloadManager.remove(owner.downloadId);
                    break;
                }
                // Falls through to the notification panel image when the app drawer image could not be moved
            case 0:
                // Reassigns the variables declared in case 1, which stay in scope across the whole
                // switch block.
                file = new File (filePath);
                filenew = new File(AppUtils.getXtendedDir(".system") + "status_expanded.png");
                success = file.renameTo(filenew);
                if(success)
                {
                    //Move statusbar expanded image to system
                    Prefs.getSettingsPrefs(owner.context).edit().putString("torvevan_settings_statusbar_expanded_custom", "Image").commit();
                    owner.context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
                    new AlertDialog.Builder(owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_notif_panel_applied)
                            .setNeutralButton(android.R.string.ok, new StatusPanelOkListener(this))
                            .show();
                    new File(filePath).delete();
                    owner.downloadManager.remove(owner.downloadId);
                }
                // If this rename also fails, no preference changes and the downloaded file stays
                // where it was.
                break;
            case 2:
                FileInputStream fis;
                try {
                    // If opening the file or setting the wallpaper throws IOException, the catch
                    // below skips the dialog and cleanup, leaving the file and the download entry
                    // behind.
                    fis = new FileInputStream(new File(filePath));
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    // The buffered stream wraps fis, so the decoder reads through the buffer while
                    // fis holds the open file.
                    Bitmap bitmap = BitmapFactory.decodeStream(bis);
                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                    fis.close();
                    bis.close();
                    new AlertDialog.Builder(owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_wallpaper_applied)
                            .setNeutralButton(android.R.string.ok, new WallpaperOkListener(this))
                            .show();
                    new File(filePath).delete();
                    owner.downloadManager.remove(owner.downloadId);
                } catch (IOException ignored) {
                }
                break;
        }
        // Reached for every index, including any that no case handles.
        dialog.dismiss();
    }
}
