/*
 * Dismisses the success dialog shown after the downloaded image is set as wallpaper; pressing OK
 * does nothing else.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.DialogInterface;

class WallpaperOkListener implements DialogInterface.OnClickListener {
   final ApplyImageClickListener parent;
    WallpaperOkListener(ApplyImageClickListener parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
