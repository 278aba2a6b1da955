/*
 * Handles the message sent for a downloaded APK in the cache directory. It reads the archive's
 * label, icon and theme metadata, then fills in whatever the server entry lacks. The hasIcon and
 * hasInfo flags are fixed at construction from the server's list entry and decide which parts run.
 * A missing icon is scaled, written as a PNG and uploaded. Missing info is sent as a
 * Name/Author/Donation/Description string. All work goes through the shared DownloadHandler's
 * images object for the package manager, category filter and server loader.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.IconPackHelper;

class ApkInfoHandler extends Handler {
    final DownloadHandler handler;
    final boolean hasIcon;
    final boolean hasInfo;

    ApkInfoHandler(DownloadHandler handler, Looper looper, boolean hasIcon, boolean hasInfo) {
        super(looper);
        this.handler = handler;
        this.hasIcon = hasIcon;
        this.hasInfo = hasInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj is expected to be the cached file name as a String. A name that does not end in
        // ".apk", or that resolves outside the cache directory, is ignored.
        boolean apkFile = ((String) msg.obj).endsWith(".apk");
        if (apkFile && isInCacheDir(String.valueOf(msg.obj))) {
            // getPackageArchiveInfo returns null for a file it cannot parse as a package, and in
            // that case nothing further happens.
            PackageInfo info = handler.images.getPackageManager().getPackageArchiveInfo(AppUtils.getXtendedDir(".xcache") + msg.obj, PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            if (info != null) {
                final ApplicationInfo appInfo = info.applicationInfo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Pointing both source paths at the archive lets loadIcon and loadLabel read
                    // resources from the uninstalled file.
                    appInfo.sourceDir = AppUtils.getXtendedDir(".xcache") + msg.obj;
                    appInfo.publicSourceDir = AppUtils.getXtendedDir(".xcache") + msg.obj;
                }
                Drawable icon = appInfo.loadIcon(handler.images.getPackageManager());
                String name = appInfo.loadLabel(handler.images.getPackageManager()).toString();
                String author = "";
                String donation = "";
                String description = "";
                // Get app info if its a xtended theme
                if (appInfo.metaData != null && appInfo.metaData.get("theme_type") != null) {
                    CharSequence themeName = (CharSequence) appInfo.metaData.get("theme_name");
                    if (themeName != null) {
                        name = themeName.toString();
                    }
                    String themeAuthor = (String) appInfo.metaData.get("theme_author");
                    if (themeAuthor != null) {
                        author = themeAuthor;
                    }
                    String themeDonation = (String) appInfo.metaData.get("theme_donation");
                    if (themeDonation != null) {
                        donation = themeDonation;
                    }
                    String themeDescription = (String) appInfo.metaData.get("theme_description");
                    if (themeDescription != null) {
                        description = themeDescription;
                    }
                }
                if (!hasIcon) {
                    // An icon that is not a BitmapDrawable, for example an adaptive icon, is
                    // drawn onto a new bitmap.
                    Bitmap scaledBitmap = IconPackHelper.scaledBitmap(icon, 200);
                    try {
                        // The PNG is written to the same cache path as the archive, and that path
                        // is passed to uploadIcon under the name "." + file name + "_icon".
                        FileOutputStream fos = new FileOutputStream(AppUtils.getXtendedDir(".xcache") + msg.obj);
                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    } catch (FileNotFoundException ignored) {
                    }
                    // Free the bitmap right away once the icon has been written out
                    scaledBitmap.recycle();
                    handler.images.loader.uploadIcon("." + msg.obj + "_icon", handler.images.filter, AppUtils.getXtendedDir(".xcache") + msg.obj);
                }
                if (!hasInfo) {
                    // Example: name "Dark" with no other metadata gives
                    // "Name=Dark;Author=;Donation=;Description=", sent with refresh=true.
                    String infoText = "Name=" + name + ";Author=" + author + ";Donation=" + donation + ";Description=" + description;
                    handler.images.loader.queryServer("&update=." + msg.obj + "_info", "&folder=" + handler.images.filter, "&info=" + infoText + "&refresh=true", false);
                }
            }
        }
    }

    /**
     * True only when the canonical path of the cache directory plus name lies strictly below the
     * canonical cache directory. A name such as "../x.apk" gives false, as does a path equal to
     * the directory itself or any IOException.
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
