/*
 * Reads the upload form when its dialog's positive button is pressed and rejects it if file name,
 * author or title is empty or "?". Otherwise it starts an upload through a new OnlineDownloader.
 * The extension comes from the fragment's filePath and the destination folder from its category,
 * and a second server query stores a metadata string beside the file. Upload progress arrives at
 * an UploadProgressHandler on the main looper.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

import torvevan.xtended.settings.Main_Tools.LicenseChecker;
import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class UploadDialogClickListener implements DialogInterface.OnClickListener {
    final UploadFragment fragment;
    final AppCompatEditText fileNameField;
    final AppCompatEditText authorField;
    final AppCompatEditText donationField;
    final AppCompatEditText nameField;
    final AppCompatEditText descriptionField;
    final Context context;
    UploadDialogClickListener(UploadFragment fragment,
                              AppCompatEditText fileNameField,
                              AppCompatEditText authorField,
                              AppCompatEditText donationField,
                              AppCompatEditText nameField,
                              AppCompatEditText descriptionField,
                              Context context)
    {
        this.fragment = fragment;
        this.fileNameField = fileNameField;
        this.authorField = authorField;
        this.donationField = donationField;
        this.nameField = nameField;
        this.descriptionField = descriptionField;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            String fileName = fileNameField.getText().toString();
            String author = authorField.getText().toString();
            String donationLink = donationField.getText().toString();
            if(donationLink.equals("http://")) donationLink = "";
            String name = nameField.getText().toString();
            String description = descriptionField.getText().toString();
            String extension = null;
            // Rejected input shows an error whose dismissal, through UploadDismissListener, calls
            // the fragment's showSaveDialog again.
            if (fileName.equals("?") || fileName.isEmpty() || author.equals("?") || author.isEmpty() || name.equals("?") || name.isEmpty())
            {
                new AlertDialog.Builder(context).setMessage(R.string.torvevan_settings_xtended_online_uploads_info_error).setOnDismissListener(new UploadDismissListener(this)).show();
                return;
            }
            // Only one of these suffixes can match; for a path ending in none, extension stays
            // null and string concatenation appends the text "null", e.g. "foo" + null gives
            // "foonull".
            if (fragment.filePath.endsWith(".png")) extension = ".png";
            if (fragment.filePath.endsWith(".jpg")) extension = ".jpg";
            if (fragment.filePath.endsWith(".apk")) extension = ".apk";
            if (fragment.filePath.endsWith(".zip")) extension = ".zip";
            if (fragment.filePath.endsWith(".img")) extension = ".img";
            // onlyTest starts true when LicenseChecker returns an empty key package title.
            boolean onlyTest = LicenseChecker.getKeyPackageTitle((Context) fragment.getActivity()).isEmpty();
            // Kernels and Recovery always go to the sort folder and get the device name prefixed,
            // e.g. "foo" becomes getDeviceName() + " foo"; UploadProgressHandler strips that
            // prefix again for display.
            if (fragment.category.equals("Kernels") || fragment.category.equals("Recovery"))
            {
                onlyTest = true;
                fileName = torvevan.xtended.settings.Main_Tools.AppUtils.getDeviceName() + " " + fileName;
            }
            String categoryFolder = fragment.category;
            // For example, category "Themes" with onlyTest set uploads to "USER UPLOADS TO
            // SORT/Themes".
            if (onlyTest) categoryFolder = "USER UPLOADS TO SORT/" + fragment.category;
            // The handler is bound to the activity's main looper, so its notification and snackbar
            // work runs on the UI thread.
            fragment.uploadTask = new OnlineDownloader(fragment.getActivity(), new UploadProgressHandler(this, fragment.getActivity().getMainLooper()));
            fragment.uploadTask.uploadFile(fileName + extension, categoryFolder, fragment.filePath);
            // Fields are inserted as typed, e.g. "Name=My
            // Theme;Author=me;Donation=;Description=dark".
            String infoString = "Name="+name+";Author="+author+";Donation="+donationLink+";Description="+description;
            // The metadata is stored under "." + name + extension + "_info", e.g. ".foo.png_info",
            // in the same folder as the file.
            fragment.uploadTask.queryServer("&store=." + fileName + extension +"_info", "&folder=" + categoryFolder, "&info=" + infoString, false);

        }
        // Skipped after the early return for invalid input; otherwise runs for any button.
        dialog.dismiss();
    }
}
