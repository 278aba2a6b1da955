/*
 * Drives the online gallery screen from messages sent by the server loader, with msg.what choosing
 * the step. A list reply (400) is parsed from JSON into adapter items. For each item, and
 * depending on the category filter, missing thumbnails and info are requested through
 * IconSaveListener, ZipPreviewHandler or ApkInfoHandler. The other codes show a download error
 * (100), re-request the list (450), delete a cached file (3000), register the completion receiver
 * for a started download (700), and reload the list once every loader task has finished (800).
 * Every message first stops the swipe-refresh spinner.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

class DownloadHandler extends Handler {
    /**
     * Gives access to the screen's adapter, loader, filter and receiver, which the helpers created
     * here reach through this handler.
     */
    final Xtended_Online_Images images;

    final SwipeRefreshLayout swipeRefresh;

    DownloadHandler(Xtended_Online_Images images, Looper looper, SwipeRefreshLayout swipeRefresh) {
        super(looper);
        this.images = images;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Download error: shows a short snackbar and then calls images.finish().
        if (msg.what == 100) {
            Snackbar.make(Online.contentLayout, R.string.torvevan_xtended_dload_error, Snackbar.LENGTH_SHORT).show();
            images.finish();
        } else if (msg.what == 450) {
            // Asks the server for the list of items in the current filter category.
            images.loader.queryServer("&list=", images.filter, null, false);
        } else if (msg.what == 400) {
            if (msg.obj != null) {
                try {
                    String result = (String) msg.obj;
                    // The reply is a JSON array of objects with string fields Id, File, Icon,
                    // Name, Author, Donation, Description and Filesize, plus boolean fields
                    // HasInfo and HasIcon. A missing key or a non-numeric Id throws and ends the
                    // loop through the catch, and items already added stay in place.
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jObject = array.getJSONObject(i);

                            final String dbId = jObject.getString("Id");
                            final String dbFile = jObject.getString("File");
                            jObject.getString("Icon");
                            final String dbName = jObject.getString("Name");
                            final String dbAuthor = jObject.getString("Author");
                            final String dbDonation = jObject.getString("Donation");
                            final String dbDescription = jObject.getString("Description");
                            final String dbFilesize = jObject.getString("Filesize");
                            final boolean hasInfo = jObject.getBoolean("HasInfo");
                            final boolean hasIcon = jObject.getBoolean("HasIcon");

                            // Add item id to adapter
                            images.adapter.addItemId(Integer.valueOf(dbId));

                            // Add background file to adapter
                            images.adapter.addItem(dbFile, null, i);
                            // Stored info is shown straight away; otherwise the category branch
                            // below generates default info and sends it to the server.
                            if (hasInfo) {
                                images.adapter.setItemInfo(Integer.valueOf(dbId), null, dbName, dbAuthor, dbDonation, dbDescription, dbFilesize);
                            }

                            // Fill in missing icons and info, depending on the category
                            switch (images.filter) {
                                case "Statusbar Logos":
                                case "Operator Logos":
                                case "Statusbar Images":
                                case "Navbar Images":
                                case "Navigation Bar Images":
                                case "Image Backgrounds":
                                    // Send request for THUMBNAIL
                                    if (!hasIcon) {
                                        // The thumbnail URL is the encoded source, then the
                                        // category, then the file name. For example, filter
                                        // "Operator Logos" and file "a.png" give encodedSource +
                                        // "Operator Logos/a.png". It is loaded at 200 by 200, and
                                        // IconSaveListener caches and uploads the result.
                                        final String url = Xtended_Online_Images.encodedSource + images.filter + "/" + dbFile;
                                        final ImageSize imageSize = new ImageSize(200, 200);
                                        ImageLoader.getInstance().loadImage(url, imageSize, new IconSaveListener(this, dbFile));
                                    }
                                    if (!hasInfo) {
                                        // The default name is the file name with every ".png" and
                                        // ".jpg" removed, so "logo.png" becomes
                                        // "Name=logo;Author=;Donation=;Description=".
                                        String info = "Name=" + dbFile.replace(".png", "").replace(".jpg", "") + ";Author=;Donation=;Description=";
                                        images.loader.queryServer("&update=." + dbFile + "_info", "&folder=" + images.filter, "&info=" + info + "&refresh=true", false);
                                    }
                                    break;
                                case "Softkey Themes":
                                    if (!hasIcon) {
                                        // Softkey themes are zips, so the whole file is downloaded
                                        // and ZipPreviewHandler builds the icon from a preview
                                        // entry inside it, running on the main looper.
                                        images.loader.downloadFile(dbFile, images.filter, dbId, new ZipPreviewHandler(this, images.getMainLooper()));
                                    }
                                    if (!hasInfo) {
                                        String info = "Name=" + dbFile.replace(".zip", "") + ";Author=;Donation=;Description=";
                                        images.loader.queryServer("&update=." + dbFile + "_info", "&folder=" + images.filter, "&info=" + info + "&refresh=true", false);
                                    }
                                    break;
                                case "Statusbar Themes":
                                case "System Themes":
                                case "Animated Backgrounds":
                                    // APK categories need the archive for both icon and info, so
                                    // one download covers either gap, and ApkInfoHandler is told
                                    // which parts already exist.
                                    if (!hasIcon || !hasInfo) {
                                        images.loader.downloadFile(dbFile, images.filter, dbId, new ApkInfoHandler(this, images.getMainLooper(), hasIcon, hasInfo));
                                    }
                                    break;
                                default:
                                    // An unrecognised filter calls images.finish().
                                    images.finish();
                                    break;
                            }
                        }
                    }
                    // Upload folder button click listener
                    if (Xtended_Online_Images.uploadButton != null) {
                        // Attached only after the whole reply parses without an exception, and
                        // only when the static upload button exists.
                        Xtended_Online_Images.uploadButton.setOnClickListener(new PickerClickListener(this));
                    }
                } catch (Exception e) {
                }
            }
        } else if (msg.what == 3000) {
            // Deletes the named cached file only when it resolves inside the cache directory. A
            // successful delete triggers the 800 check, which may reload the list.
            File toDelete = new File(AppUtils.getXtendedDir(".xcache") + msg.obj);
            if (isInCacheDir(toDelete) && toDelete.delete()) sendEmptyMessage(800);
        } else if (msg.what == 700) {
            // downloadId tracks the latest download, while pendingIds keeps every started one; the
            // receiver is then registered for download-complete broadcasts.
            images.receiver.downloadId = (Long) msg.obj;
            images.receiver.pendingIds.add((Long) msg.obj);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            images.registerReceiver(images.receiver, filter);
        } else if (msg.what == 800) {
            // Reloads the list only when tasks exist and none is still pending or running.
            // Otherwise it returns and waits for a later 800 message, and a null or empty task
            // list does nothing.
            if (images.loader.tasks != null && !images.loader.tasks.isEmpty()) {
                for (AsyncTask task : images.loader.tasks) {
                    if (task.getStatus() != AsyncTask.Status.FINISHED) {
                        return;
                    }
                }
                sendEmptyMessage(450);
            }
        }
    }

    /**
     * Canonical-path test taking a File: true only for a path strictly below the cache directory,
     * false on IOException.
     */
    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(AppUtils.getXtendedDir(".xcache")).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
