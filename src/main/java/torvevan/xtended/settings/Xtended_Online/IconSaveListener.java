/*
 * Receives a downloaded thumbnail from the image loader, stores it as a PNG in the cache directory
 * under the item's file name, and uploads it as that item's "_icon" entry for the current
 * category.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.graphics.Bitmap;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import torvevan.xtended.settings.Main_Tools.AppUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class IconSaveListener extends SimpleImageLoadingListener {
    final DownloadHandler handler;
    final String fileName;

    IconSaveListener(DownloadHandler handler, String fileName) {
        this.handler = handler;
        this.fileName = fileName;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap source) {
        // A null bitmap, a path outside the cache directory, or any error while writing (caught as
        // Throwable) skips the upload.
        if (source != null) {
            OutputStream outStream = null;
            try {
                File cacheFile = new File(AppUtils.getXtendedDir(".xcache") + fileName);
                if (!isInCacheDir(cacheFile)) {
                    return;
                }
                outStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
                // Quality 50 has no effect here because PNG is lossless.
                source.compress(Bitmap.CompressFormat.PNG, 50, outStream);
                outStream.close();
                handler.images.loader.uploadIcon("." + fileName + "_icon", handler.images.filter, cacheFile.getAbsolutePath());
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Unlike the other copies of this check, an IOException propagates here and is caught by the
     * caller's Throwable handler.
     */
    private static boolean isInCacheDir(File file) throws IOException {
        String base = new File(AppUtils.getXtendedDir(".xcache")).getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }
}
