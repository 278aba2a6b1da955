/*
 * Long-click handler that collapses the panel and opens the gallery's thumbnail view of the
 * Screenshots folder under the public Pictures directory.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

class ScreenshotLongClick implements View.OnLongClickListener {
    final Screenshot screenshot;

    ScreenshotLongClick(Screenshot param) {
        screenshot = param;
    }

    @Override
    public boolean onLongClick(View view) {
        screenshot.collapsePanels();
        File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // The bucket id is the String hashCode of the lowercased absolute path. It is embedded in
        // the folder_type extra as "collection_regular_bucket <id> Screenshots", so the path and
        // its case must match what the gallery hashes.
        int bucketID = dirFile.getAbsolutePath().toLowerCase().hashCode();
        Intent folderIntent = new Intent("com.htc.album.action.VIEW_FOLDER_IN_THUMBNAIL");
        folderIntent.putExtra("folder_type", "collection_regular_bucket " + bucketID + " Screenshots");
        folderIntent.putExtra("entry_from", "Screenshots");
        // Only the MIME type is set; the data URI is left null.
        folderIntent.setDataAndType(null, "image/*");
        // 838860800 is 0x32000000: FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_FORWARD_RESULT and
        // FLAG_ACTIVITY_SINGLE_TOP.
        folderIntent.setFlags(838860800);
        screenshot.launchActivity(screenshot.context, folderIntent);
        return true;
    }

}
