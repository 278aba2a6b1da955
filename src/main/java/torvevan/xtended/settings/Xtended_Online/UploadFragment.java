/*
 * Preference screen for picking content to upload and collecting its details. A click sets
 * category and opens either the gallery (request 0) or File_Picker with a name filter (request 1).
 * onActivityResult checks the returned file against that category, derives fileName and opens a
 * save form whose fields go to UploadDialogClickListener. uploadTask and broadcastManager are
 * shared with UploadCancelListener and UploadStopReceiver, which stop running uploads.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import torvevan.xtended.settings.FilePicker.File_Picker;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

public class UploadFragment extends PreferenceFragment {

    /**
     * Read by UploadCancelListener and UploadStopReceiver to find and cancel upload tasks that
     * have not finished.
     */
    OnlineDownloader uploadTask;
    /**
     * Cached in onCreate. showSaveDialog builds most of its views with it, so the dialog needs
     * onCreate to have run first.
     */
    Activity activity;
    /**
     * Notification manager that UploadStopReceiver uses to remove notification 42.
     */
    NotificationManagerCompat broadcastManager;
    /**
     * Created in onCreate as an UploadStopReceiver that holds this fragment.
     */
    BroadcastReceiver uploadStopReceiver;

    /**
     * filePath is the local path of the picked file. category is the upload category string set by
     * the last preference click and checked in onActivityResult.
     */
    String

            filePath,
            category;

    /**
     * Display name without extension, set by updateFileName or to "?" for gallery images. It
     * prefills both the name and file-name boxes.
     */
    private String fileName;

    /**
     * Builds a scrollable vertical form in code and shows it in a dialog: a header, then labelled
     * boxes for name, author, donation link, file name and description. OK hands all five boxes
     * and the activity to UploadDialogClickListener; Cancel only closes the dialog.
     */
    final void showSaveDialog() {

        Activity context = getActivity();
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        final LinearLayoutCompat ll = new LinearLayoutCompat(activity);
        ll.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));

        scrollView.addView(ll);

        // Each theme attribute is read and its TypedArray recycled at once. Integer.MIN_VALUE is
        // only the fallback for a theme that lacks the attribute.
        final TypedArray cardBackgroundArray = activity.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int cardColor = cardBackgroundArray.getColor(0, Integer.MIN_VALUE);
        cardBackgroundArray.recycle();

        // The form takes the theme's window background colour so it blends with the dialog.
        ll.setBackgroundColor(cardColor);
        ll.setOrientation(LinearLayout.VERTICAL);

        final TypedArray textColorArray = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int textColor = textColorArray.getColor(0, Integer.MIN_VALUE);

        textColorArray.recycle();

        android.support.v7.widget.AppCompatTextView textView = new android.support.v7.widget.AppCompatTextView(context);
        ll.addView(textView);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayoutCompat.LayoutParams textViewParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(20, 20, 20, 20);
        textView.setLayoutParams(textViewParams);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the header text is 16sp.
        textView.setTextSize(2, 16);
        textView.setText(R.string.torvevan_settings_xtended_online_uploads_save_dialog);
        textView.setFocusableInTouchMode(true);

        textView.setTextColor(textColor);

        final android.support.v7.widget.AppCompatEditText nameBox = new android.support.v7.widget.AppCompatEditText(activity);
        final android.support.v7.widget.AppCompatEditText authorBox = new android.support.v7.widget.AppCompatEditText(activity);
        final android.support.v7.widget.AppCompatEditText donationBox = new android.support.v7.widget.AppCompatEditText(activity);
        final android.support.v7.widget.AppCompatEditText descriptionBox = new android.support.v7.widget.AppCompatEditText(activity);
        final android.support.v7.widget.AppCompatEditText fileBox = new android.support.v7.widget.AppCompatEditText(activity);

        // Every edit box uses the theme's primary text colour, matching the header.
        nameBox.setTextColor(textColor);
        authorBox.setTextColor(textColor);
        donationBox.setTextColor(textColor);
        descriptionBox.setTextColor(textColor);
        fileBox.setTextColor(textColor);

        final TypedArray colorAccentArray = activity.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int colorAccentPrimary = colorAccentArray.getColor(0, Integer.MIN_VALUE);
        colorAccentArray.recycle();

        // listSeparatorTextViewStyle gives each label a section-header look, tinted with the
        // accent colour read above.
        android.support.v7.widget.AppCompatTextView descriptionTextView1 = new android.support.v7.widget.AppCompatTextView(activity, null, android.R.attr.listSeparatorTextViewStyle);
        descriptionTextView1.setText(R.string.torvevan_settings_xtended_online_name);
        descriptionTextView1.setTextColor(colorAccentPrimary);
        ll.addView(descriptionTextView1);

        ll.addView(nameBox);
        // The name starts as fileName, which onActivityResult or updateFileName set before this
        // dialog opens.
        nameBox.setText(fileName);

        android.support.v7.widget.AppCompatTextView descriptionTextView2 = new android.support.v7.widget.AppCompatTextView(activity, null, android.R.attr.listSeparatorTextViewStyle);
        descriptionTextView2.setText(R.string.torvevan_settings_xtended_online_author);
        descriptionTextView2.setTextColor(colorAccentPrimary);
        ll.addView(descriptionTextView2);

        ll.addView(authorBox);
        // Author is prefilled from the stored "user" preference. A value like key=Name gives Name,
        // a value without '=' is used whole, and an empty value becomes "?". With several '=' only
        // the second piece is kept, e.g. a=b=c gives b.
        String xId = Prefs.getOnlinePrefs(getActivity()).getString("user", "");
        if(!xId.isEmpty()) {
            String[] arr = xId.split("=");
            xId = arr.length > 1 ? arr[1] : arr[0];
        }
        else {
            xId = "?";
        }

        authorBox.setText(xId);

        android.support.v7.widget.AppCompatTextView descriptionTextView3 = new android.support.v7.widget.AppCompatTextView(activity, null, android.R.attr.listSeparatorTextViewStyle);
        descriptionTextView3.setText(R.string.torvevan_settings_xtended_online_donation);
        descriptionTextView3.setTextColor(colorAccentPrimary);
        ll.addView(descriptionTextView3);
        ll.addView(donationBox);
        donationBox.setText("http://");

        android.support.v7.widget.AppCompatTextView descriptionTextView4 = new android.support.v7.widget.AppCompatTextView(activity, null, android.R.attr.listSeparatorTextViewStyle);
        descriptionTextView4.setText(R.string.torvevan_settings_xtended_online_filename);
        descriptionTextView4.setTextColor(colorAccentPrimary);
        ll.addView(descriptionTextView4);
        ll.addView(fileBox);
        // The file-name box starts with the same text as the name box but is edited and passed on
        // separately.
        fileBox.setText(fileName);

        android.support.v7.widget.AppCompatTextView descriptionTextView5 = new android.support.v7.widget.AppCompatTextView(activity, null, android.R.attr.listSeparatorTextViewStyle);
        descriptionTextView5.setText(R.string.torvevan_settings_xtended_online_description);
        descriptionTextView5.setTextColor(colorAccentPrimary);
        ll.addView(descriptionTextView5);
        ll.addView(descriptionBox);

        // The boxes reach UploadDialogClickListener in the order file, author, donation, name,
        // description, which differs from their order on screen.
        new AlertDialog.Builder(context).setTitle(R.string.torvevan_settings_xtended_online_uploads_save_title)
                .setNegativeButton(android.R.string.cancel, null).setView(scrollView)
                .setPositiveButton(android.R.string.ok, new UploadDialogClickListener(this, fileBox, authorBox, donationBox, nameBox, descriptionBox, context))
                .show();

    }

    /**
     * Takes the last path segment and removes every occurrence of the known extensions, then opens
     * the save dialog. For example, /sdcard/Download/my.theme.apk gives my.theme and a.zip.png
     * gives a.
     */
    private void updateFileName() {

        String[] arr = filePath.split("/");
        fileName = arr[arr.length-1]
                .replace(".png", "").replace(".jpg", "")
                .replace(".apk", "").replace(".zip", "")
                .replace(".img", "");
        showSaveDialog();

    }

    // Request 0: image picked from the gallery, request 1: file chosen in File_Picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result code, such as a closed picker, goes straight to the superclass call.
        if (resultCode == Activity.RESULT_OK) {

            switch(requestCode) {
                case 0:
                    // Gallery images are copied to a fixed upload.png in the .xupload directory,
                    // so each pick overwrites the last. When the copy reports false, no dialog
                    // opens.
                    if(AppUtils.copyImageFromUri(getActivity(), data.getData(), AppUtils.getXtendedDir(".xupload") + "upload.png")) {
                        filePath = AppUtils.getXtendedDir(".xupload") + "upload.png";
                        // A gallery image has no usable name, so the name and file boxes open with
                        // "?".
                        fileName = "?";
                        showSaveDialog();
                    }
                    // The gallery case never reaches the NOT VALID toast below.
                    break;

                case 1:

                    // Every accepted file returns early from inside this try. Falling out of it,
                    // or any exception here (missing data, an unreadable zip, a null category),
                    // ends at the NOT VALID toast.
                    try {

                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // File_Picker returns the chosen File under the extra
                            // "output_file_object".
                            File file = (File) extras.get("output_file_object");
                            // The emulated-storage prefix is rewritten, e.g.
                            // /storage/emulated/0/Download/a.zip becomes /sdcard/Download/a.zip.
                            filePath = file.getAbsolutePath().replace("storage/emulated/0", "sdcard");

                            // For the three APK categories, the file is accepted when its manifest
                            // metadata has theme_type Statusbar, Animated or System, compared
                            // ignoring case. Any of the three values passes for any of these
                            // categories.
                            if(category.equals("Animated Backgrounds") || category.equals("Statusbar Themes")
                                    || category.equals("System Themes")) {

                                PackageManager pm = getActivity().getPackageManager();
                                // getPackageArchiveInfo parses an APK file that is not installed
                                // and gives null if it cannot, which leads to the toast.
                                PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
                                if (pi != null) {
                                    ApplicationInfo ai = pi.applicationInfo;
                                    if (ai.metaData != null) {
                                        if (ai.metaData.get("theme_type") != null) {
                                            String value = ai.metaData.get("theme_type").toString();
                                            if (value.equalsIgnoreCase("Statusbar") || value.equalsIgnoreCase("Animated") || value.equalsIgnoreCase("System")) {
                                                // updateFileName opens the save dialog; returning
                                                // here skips both the toast and the superclass call.
                                                updateFileName();
                                                return;
                                            }
                                        }
                                    }
                                }

                            }

                            // This is a separate if, so an APK that failed the check above still
                            // runs through these category tests and, matching none, reaches the
                            // toast.
                            if(category.equals("Softkey Themes")) {

                                // A softkey zip is accepted when any non-directory entry's path
                                // contains "preview", e.g. res/preview.png.
                                ZipFile zipFile = new ZipFile(filePath);

                                Enumeration<?> enu = zipFile.entries();
                                while (enu.hasMoreElements()) {
                                    ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                                    if (!zipEntry.isDirectory()) {
                                        String name = zipEntry.getName();
                                        if(name.contains("preview")) {
                                            updateFileName();
                                            // The zip is closed on both the accepted return and
                                            // the rejected path after the loop.
                                            zipFile.close();
                                            return;
                                        }
                                    }
                                }
                                zipFile.close();

                            }

                            else if(category.equals("Recovery") || category.equals("Kernels")) {
                                // Recovery and kernel files are checked only by the path's
                                // extension; their contents are not opened.
                                if(filePath.endsWith(".zip") || filePath.endsWith(".img")) {
                                    updateFileName();
                                    return;
                                }
                            }

                        }

                    }

                    catch (Exception e) {}

                    // Reached for rejected files, caught exceptions, or a request-1 result with no
                    // extras.
                    Toast.makeText(getActivity(), "NOT VALID", Toast.LENGTH_SHORT).show();

            }
        }
        // Runs for every result except accepted request-1 files, which return before this line.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Loads the upload preferences from XML; their keys are the cases in
        // onPreferenceTreeClick.
        addPreferencesFromResource(R.xml.torvevan_xtended_online_uploads);
        // activity and broadcastManager are assigned here, so the dialog and UploadStopReceiver
        // depend on onCreate having run.
        activity = getActivity();
        broadcastManager = NotificationManagerCompat.from(activity);

        // Gives a new progress dialog an UploadCancelListener, so cancelling that dialog stops
        // unfinished uploads.
        new ProgressDialog(activity).setOnCancelListener(new UploadCancelListener(this));

        // UploadStopReceiver keeps this fragment so it can reach uploadTask and broadcastManager
        // when a broadcast arrives.
        uploadStopReceiver = new UploadStopReceiver(this);

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    /**
     * Maps each preference key to a category string and a picker. Image categories open the system
     * gallery with request code 0. File categories open File_Picker with request code 1 and a
     * regex of allowed names. The category set here is what onActivityResult checks the returned
     * file against.
     */
    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {

        // Stays true for every listed key, including "image", which starts nothing; only unknown
        // keys return false.
        boolean ret = true;

        // Switching on a String throws NullPointerException if the clicked preference has no key.
        switch(preference.getKey()) {

            case "image":

            break;

            case "backgrounds":
                category = "Image Backgrounds";
                // The picked image comes back as request 0 and is copied to upload.png in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        .putExtra("outputFormat",
                                Bitmap.CompressFormat.PNG.toString()),
                        0);
                break;

            // Animated backgrounds, statusbar themes and system themes all pick APKs and share the
            // theme_type check on return.
            case "anim_backgrounds":
                category = "Animated Backgrounds";
                Intent intent = new Intent(getActivity(), File_Picker.class);
                // File_Picker receives its filter regex under input_regex_filter.
                intent.putExtra("input_regex_filter", ".*apk");
                startActivityForResult(intent, 1);
                break;

            case "oplogos":
                category = "Operator Logos";
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                .putExtra("outputFormat",
                                        Bitmap.CompressFormat.PNG.toString()),
                        0);
                break;

            case "sblogos":
                category = "Statusbar Logos";
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                .putExtra("outputFormat",
                                        Bitmap.CompressFormat.PNG.toString()),
                        0);
                break;

            case "navbars":
                category = "Navbar Images";
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                .putExtra("outputFormat",
                                        Bitmap.CompressFormat.PNG.toString()),
                        0);
                break;
                
            case "sbthemes":
                category = "Statusbar Themes";
                Intent intent2 = new Intent(getActivity(), File_Picker.class);
                intent2.putExtra("input_regex_filter", ".*apk");
                startActivityForResult(intent2, 1);
                break;

            case "navigation":
                category = "Navigation Bar Images";
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                .putExtra("outputFormat",
                                        Bitmap.CompressFormat.PNG.toString()),
                        0);
                break;

            case "statusbar":
                category = "Statusbar Images";
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                .putExtra("outputFormat",
                                        Bitmap.CompressFormat.PNG.toString()),
                        0);
                break;

            case "softkeys":
                // Softkey themes pick zips, which are accepted only if an entry name contains
                // "preview".
                category = "Softkey Themes";
                Intent intent3 = new Intent(getActivity(), File_Picker.class);
                intent3.putExtra("input_regex_filter", ".*zip");
                startActivityForResult(intent3, 1);
                break;

            case "system":
                category = "System Themes";
                Intent intent4 = new Intent(getActivity(), File_Picker.class);
                intent4.putExtra("input_regex_filter", ".*apk");
                startActivityForResult(intent4, 1);
                break;

            case "kernels":
                // Kernels use the zip filter, while onActivityResult accepts either .zip or .img
                // paths for kernels and recovery alike.
                category = "Kernels";
                Intent intent5 = new Intent(getActivity(), File_Picker.class);
                intent5.putExtra("input_regex_filter", ".*zip");
                startActivityForResult(intent5, 1);
                break;

            case "recovery":
                category = "Recovery";
                Intent intent6 = new Intent(getActivity(), File_Picker.class);
                // Two patterns joined by | let the picker list both zip and img files for
                // recovery.
                intent6.putExtra("input_regex_filter", ".*zip|.*img");
                startActivityForResult(intent6, 1);
                break;

            default:
                ret = false;

        }

        // The superclass is always called, but its return value is dropped in favour of ret.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return ret;

    }

    @Override
    public void onResume() {

        super.onResume();

    }

}
