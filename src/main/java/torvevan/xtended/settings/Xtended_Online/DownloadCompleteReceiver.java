/*
 * Handles DownloadManager completion broadcasts and turns a finished Xtended Online download into
 * an applied setting, chosen by the category fixed at construction. onReceive looks the download
 * up by id, acts only on ids held in pendingIds, and applies only the one whose id equals
 * downloadId; other successful pending downloads have their record removed and their file deleted.
 * APK categories are installed, single-image categories are moved into the Xtended directories
 * with a preference write, a refresh broadcast and a confirmation dialog, and three image
 * categories pass the file to a list dialog. Each listener created here receives this receiver as
 * its owner.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

/**
 * Fires once a download from Xtended Online finishes.
 * Processes the files according to the category.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Context given at construction; used for preferences, broadcasts and the dialogs of the
     * file-moving categories, while the APK and image-choice branches use the broadcast's own
     * context.
     */
    Context context;
    /**
     * Matched by exact string in the switch; a label outside the listed cases makes a successful
     * download do nothing except leave pendingIds.
     */
    String category;
    /**
     * Raw list of boxed ids; a long id passed to contains or remove is boxed to Long, so
     * remove(Object) is chosen rather than remove(int index).
     */
    ArrayList pendingIds;
    /**
     * Fetched again on every broadcast from the receiving context.
     */
    DownloadManager downloadManager;
    /**
     * Set from the downloaded archive in the APK branch; keeps its earlier value when the archive
     * cannot be parsed.
     */
    String packageName;
    /**
     * Comparing this boxed id with a long unboxes it, so it must be set before a matching
     * broadcast arrives, or the comparison throws into the catch below.
     */
    Long downloadId;

    /**
     * pendingIds starts empty, so nothing is handled until ids are added to it.
     */
    public DownloadCompleteReceiver(Context context, String category) {
        this.context = context;
        this.category = category;
        pendingIds = new ArrayList();
    }

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        String action = intent.getAction();
        // The manager is fetched before the action check; any action other than download-complete
        // is then ignored.
        downloadManager = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            try {
                // Defaults to 0 when the broadcast carries no id.
                long id = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query request = new DownloadManager.Query();
                // Filtering by a single id means the cursor holds at most one row.
                request.setFilterById(id);
                String filePath;
                int status;
                Cursor c = downloadManager.query(request);

                // Completions of unrelated downloads are skipped without touching their record or
                // file.
                if (pendingIds.contains(id)) {
                    // An empty cursor, with the record already gone, goes straight to removing the
                    // id from pendingIds.
                    if (c.moveToFirst()) {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        filePath = c.getString(c
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        status = c.getInt(columnIndex);
                        // Non-successful states fall through: the id still leaves pendingIds, but
                        // the file and record stay.
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            // Example: with pendingIds holding 11 and 12 and downloadId 12,
                            // completion of 11 removes its record and file, and completion of 12
                            // runs the category branch.
                            if (id == downloadId) {
                                switch (category) {
                                    case "Animated Backgrounds":
                                    case "Statusbar Themes":
                                    case "System Themes":
                                        // Reads the package name before installing; a null result
                                        // leaves packageName unchanged.
                                        PackageInfo info = ctxt.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
                                        if (info != null) {
                                            packageName = info.packageName;
                                        }
                                        try {
                                            PackageManager pm = ctxt.getPackageManager();
                                            // Parameter types of the hidden
                                            // PackageManager.installPackage(Uri,
                                            // IPackageInstallObserver, int, String), which is not
                                            // in the public SDK and so is looked up by reflection.
                                            Class<?>[] types = new Class[] {
                                                    Uri.class, IPackageInstallObserver.class, int.class, String.class
                                            };
                                            Method method = pm.getClass().getMethod("installPackage", types);
                                            // Replaces an already installed package of the same
                                            // name; the final null is the installer package name
                                            // argument.
                                            method.invoke(pm, Uri.parse("file://"+filePath), new ThemeInstallObserver(this), PackageManager.INSTALL_REPLACE_EXISTING, null);

                                        } catch (Exception e) {
                                            // Any lookup or invocation failure, such as a missing
                                            // method or denied permission, falls back to an
                                            // ACTION_VIEW with the APK MIME type, so the system
                                            // installer asks the user.
                                            ctxt.startActivity(new Intent(Intent.ACTION_VIEW)
                                                    .setDataAndType(Uri.parse("file://"+filePath), "application/vnd.android.package-archive"));

                                        }
                                        break;
                                    case "Navbar Images":
                                        // Navbar, status bar logo and operator logo follow one
                                        // pattern: move to a fixed file name, and only when the
                                        // rename succeeds write "Image" to a preference,
                                        // broadcast, confirm and remove the record; a failed
                                        // rename, for example across filesystems, does nothing
                                        // further.
                                        File navImage = new File(filePath);
                                        File copiedFile = new File(AppUtils.getXtendedDir(".system") + "navbar_image.png");
                                        if (navImage.renameTo(copiedFile)) {
                                            // commit writes synchronously, so the value is stored
                                            // before the broadcast goes out.
                                            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_sense_navbar_image", "Image").commit();
                                            context.sendBroadcast(new Intent("xtended.intent.action.SENSE"));
                                            new AlertDialog.Builder(context)
                                                    .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                                                    .setMessage(R.string.torvevan_settings_xtended_online_downloads_navbar_applied)
                                                    .setNeutralButton(android.R.string.ok, new ConfirmDialogDismissListener(this))
                                                    .show();
                                            new File(filePath).delete();
                                            // downloadId equals id here, so this drops the record
                                            // of the download just handled.
                                            downloadManager.remove(downloadId);
                                        }
                                        break;
                                    case "Softkey Themes":
                                        File softKeys = new File(filePath);
                                        // Keeps the downloaded file's own name rather than a fixed
                                        // one, so several softkey themes can sit side by side, and
                                        // the preference stores the full path.
                                        File copiedFile1 = new File(AppUtils.getXtendedDir(".softkeys") + new File(filePath).getName());
                                        if (softKeys.renameTo(copiedFile1)) {
                                            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_buttons_theme", AppUtils.getXtendedDir(".softkeys") + new File(filePath).getName()).commit();
                                            context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
                                            new AlertDialog.Builder(context)
                                                    .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                                                    .setMessage(R.string.torvevan_settings_xtended_online_downloads_softkeys_applied)
                                                    .setNeutralButton(android.R.string.ok, new DismissClickListener(this))
                                                    .show();
                                            new File(filePath).delete();
                                            downloadManager.remove(downloadId);
                                        }
                                        break;
                                    case "Statusbar Logos":
                                        File statusBarLogo = new File(filePath);
                                        File copiedFile2 = new File(AppUtils.getXtendedDir(".system") + "statusbar_logo.png");
                                        if (statusBarLogo.renameTo(copiedFile2)) {
                                            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_statusbar_statusbar_logo", "Image").commit();
                                            // The xstatusviews extra is set to true in both logo
                                            // branches but not in the navbar and softkey branches.
                                            context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR")
                                                    .putExtra("xstatusviews", true));
                                            new AlertDialog.Builder(context)
                                                    .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                                                    .setMessage(R.string.torvevan_settings_xtended_online_downloads_sblogo_applied)
                                                    .setNeutralButton(android.R.string.ok, new ReplaceDialogDismissListener(this))
                                                    .show();
                                            new File(filePath).delete();
                                            downloadManager.remove(downloadId);
                                        }
                                        break;
                                    case "Operator Logos":
                                        File operatorLogo = new File(filePath);
                                        File copiedFile3 = new File(AppUtils.getXtendedDir(".system") + "operator_logo.png");
                                        if (operatorLogo.renameTo(copiedFile3)) {
                                            Prefs.getSettingsPrefs(context).edit().putString("torvevan_settings_statusbar_operator_logo", "Image").commit();
                                            context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR")
                                                    .putExtra("xstatusviews", true));
                                            new AlertDialog.Builder(context)
                                                    .setTitle(R.string.torvevan_settings_xtended_online_downloads_success)
                                                    .setMessage(R.string.torvevan_settings_xtended_online_downloads_oplogo_applied)
                                                    .setNeutralButton(android.R.string.ok, new CancelDialogDismissListener(this))
                                                    .show();
                                            new File(filePath).delete();
                                            downloadManager.remove(downloadId);
                                        }
                                        break;
                                    case "Statusbar Images":
                                        // Nothing is moved here; the still-downloaded path goes to
                                        // both the item listener and the dismiss listener, and the
                                        // dialog uses ctxt.
                                        new AlertDialog.Builder(ctxt)
                                                .setTitle(R.string.torvevan_settings_xtended_online_downloads_apply_haimage)
                                                .setItems(R.array.torvevan_settings_xtended_online_downloads_haimage_apply, new StatusBarImageClickListener(this, filePath))
                                                .setOnDismissListener(new DiscardDownloadOnDismissListener(this, filePath))
                                                .show();
                                        break;
                                    case "Navigation Bar Images":
                                        new AlertDialog.Builder(ctxt)
                                                .setTitle(R.string.torvevan_settings_xtended_online_downloads_apply_haimage)
                                                .setItems(R.array.torvevan_settings_xtended_online_downloads_haimage_apply, new NavBarImageClickListener(this, filePath))
                                                .setOnDismissListener(new RemoveDownloadOnDismissListener(this, filePath))
                                                .show();
                                        break;
                                    case "Image Backgrounds":
                                        new AlertDialog.Builder(ctxt)
                                                .setTitle(R.string.torvevan_settings_xtended_online_downloads_apply_background)
                                                .setItems(R.array.torvevan_settings_xtended_online_downloads_background_wall_apply, new ApplyImageClickListener(this, filePath, ctxt))
                                                .setOnDismissListener(new DeleteOnDismissListener(this, filePath))
                                                .show();
                                        break;
                                }
                            }
                            else {
                                // Successful but not the download being applied: its record and
                                // file are discarded.
                                downloadManager.remove(id);
                                new File(filePath).delete();
                            }
                        }
                    }
                    // Runs whether or not the download succeeded, so each id is processed once; it
                    // is skipped when an exception is thrown above, which the empty catch then
                    // ignores.
                    pendingIds.remove(id);
                }
            } catch (Exception e) {
            }
        }

    }
}
