/*
 * Applies a downloaded image as a navigation bar button picture: index 1 targets the home image
 * and index 0 the apps image, each renamed into the .system folder under a fixed file name. On
 * success it sets the matching gradient reset flag to true and its style to 2, shows a success
 * dialog, deletes filePath and removes the download record from the owner. A failed home rename
 * falls through and tries the apps slot instead; other indices only dismiss the dialog.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

import java.io.File;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class NavBarImageClickListener implements DialogInterface.OnClickListener {
    /**
     * Provides owner.context for preferences and dialogs, and the DownloadManager with downloadId
     * for cleanup.
     */
    final DownloadCompleteReceiver owner;
    final String filePath;
    NavBarImageClickListener(DownloadCompleteReceiver owner, String filePath)
    {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Declared before the switch so both cases assign the same variables, since case 0 can
        // also be entered by falling through from case 1.
        File file;
        File filenew;
        switch (which)
        {
            case 1:
                file = new File (filePath);
                filenew = new File(AppUtils.getXtendedDir(".system") + "navigationbar_home.png");
                // renameTo returns false instead of throwing, so this flag alone selects between
                // storing the home image and trying the apps slot.
                boolean success1 = file.renameTo(filenew);
                if(success1)
                {
                    //Move nav bar home image to system
                    Prefs.getSettingsPrefs(owner.context).edit().putBoolean("torvevan_settings_buttons_colour_gradient_home_reset", true).commit();
                    // Each preference gets its own editor and synchronous commit, with the reset
                    // flag written before the style value.
                    Prefs.getSettingsPrefs(owner.context).edit().putInt("torvevan_settings_buttons_colour_gradient_home_style", 2).commit();
                    new AlertDialog.Builder(owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_himage_applied)
                            .setNeutralButton(android.R.string.ok, new NavBarHomeOkListener(this))
                            .show();
                    // After the rename nothing remains at filePath, so this delete finds no file;
                    // the DownloadManager entry is then removed.
                    new File(filePath).delete();
                    owner.downloadManager.remove(owner.downloadId);
                    break;
                }
                // Falls through to the apps image when the home image could not be moved
            case 0:
                file = new File (filePath);
                filenew = new File(AppUtils.getXtendedDir(".system") + "navigationbar_apps.png");
                // A different name is needed because success1 from case 1 is still in scope inside
                // this case.
                boolean success = file.renameTo(filenew);
                if(success)
                {
                    //Move nav bar apps image to system
                    Prefs.getSettingsPrefs(owner.context).edit().putBoolean("torvevan_settings_buttons_colour_gradient_apps_reset", true).commit();
                    Prefs.getSettingsPrefs(owner.context).edit().putInt("torvevan_settings_buttons_colour_gradient_apps_style", 2).commit();
                    new AlertDialog.Builder(owner.context)
                            .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                            .setMessage(R.string.torvevan_settings_xtended_online_downloads_aimage_applied)
                            .setNeutralButton(android.R.string.ok, new NavBarAppsOkListener(this))
                            .show();
                    new File(filePath).delete();
                    owner.downloadManager.remove(owner.downloadId);
                }
                // When both renames fail, no preference changes and the downloaded file stays in
                // place.
                break;
        }
        // Runs for every index, including ones no case handles.
        dialog.dismiss();
    }
}
