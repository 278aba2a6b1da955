/*
 * Turns a downloaded softkey-theme zip in the cache directory into a server icon and default info.
 * It scans the archive for file entries whose names contain "preview", scales each one to 400 by
 * 200 and writes it as a PNG beside the zip. It then uploads that PNG and sends info named after
 * the zip, and finally deletes the zip. Work runs on the looper given by DownloadHandler, and any
 * exception ends it without a report.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class ZipPreviewHandler extends Handler {
    final DownloadHandler handler;

    ZipPreviewHandler(DownloadHandler handler, Looper looper) {
        super(looper);
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ZipFile zip;
        // Names not ending in ".zip", and names resolving outside the cache directory, are
        // ignored.
        boolean zipFile = ((String) msg.obj).endsWith(".zip");
        try {
            if (zipFile && isInCacheDir(String.valueOf(msg.obj))) {
                zip = new ZipFile(AppUtils.getXtendedDir(".xcache") + msg.obj);
                Enumeration entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (!entry.isDirectory()) {
                        String zipEntryName = entry.getName();
                        // Every matching entry is processed, so with several previews each one
                        // overwrites the same icon file and is uploaded again.
                        if (zipEntryName.contains("preview")) {
                            // The cast requires Drawable.createFromStream to return a
                            // BitmapDrawable; a null result or another drawable type throws and
                            // stops the scan through the outer catch.
                            Bitmap bitmap = ((BitmapDrawable) Drawable.createFromStream(zip.getInputStream(entry), zipEntryName)).getBitmap();
                            if (bitmap != null) {
                                // Scaling ignores the aspect ratio and uses no filtering, so a
                                // 1080 by 200 image becomes 400 by 200.
                                bitmap = Bitmap.createScaledBitmap(bitmap, 400, 200, false);
                                try {
                                    // Writes the PNG preview to its own file beside the cached zip.
                                    FileOutputStream fos = new FileOutputStream(AppUtils.getXtendedDir(".xcache") + "." + msg.obj + "_icon");
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                                } catch (FileNotFoundException ignored) {
                                }
                                handler.images.loader.uploadIcon("." + msg.obj + "_icon", handler.images.filter, AppUtils.getXtendedDir(".xcache") + "." + msg.obj + "_icon");
                                // Example: "keys.zip" gives
                                // "Name=keys;Author=;Donation=;Description=".
                                String info = "Name=" + msg.obj.toString().replace(".zip", "") + ";Author=;Donation=;Description=";
                                handler.images.loader.queryServer("&update=." + msg.obj + "_info", "&folder=" + handler.images.filter, "&info=" + info + "&refresh=true", false);
                            }
                        }
                    }
                }
                zip.close();
                // The zip was only fetched for its preview, so it is removed once read.
                new File(AppUtils.getXtendedDir(".xcache") + msg.obj).delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the cache directory plus name canonicalizes to a path strictly inside the
     * canonical cache directory; false on IOException.
     */
    private static boolean isInCacheDir(String name) {
        try {
            String base = new File(AppUtils.getXtendedDir(".xcache")).getCanonicalPath();
            String path = new File(AppUtils.getXtendedDir(".xcache") + name).getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
