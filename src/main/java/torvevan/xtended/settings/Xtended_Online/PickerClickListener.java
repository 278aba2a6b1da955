/*
 * Opens the picker for the current category when the upload button is clicked. Picture categories
 * get the system image gallery, and theme categories get the app's File_Picker limited to zip or
 * apk names. Request code 0 marks a gallery pick and 1 a file-picker pick, and an unrecognised
 * filter opens nothing.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import torvevan.xtended.settings.FilePicker.File_Picker;

class PickerClickListener implements View.OnClickListener {
    final DownloadHandler handler;

    PickerClickListener(DownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        switch (handler.images.filter) {
            case "Statusbar Logos":
            case "Operator Logos":
            case "Statusbar Images":
            case "Navbar Images":
            case "Navigation Bar Images":
            case "Image Backgrounds":
                Intent imagepicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Asks the picker for PNG output; the extra's value is the enum name "PNG".
                imagepicker.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                handler.images.startActivityForResult(imagepicker, 0);
                break;
            case "Softkey Themes":
                Intent zipPicker = new Intent(handler.images.activity, File_Picker.class);
                // As a regex, ".*zip" fully matches any name ending in "zip", with or without a
                // dot, such as "keys.zip" or "skin_zip".
                zipPicker.putExtra("input_regex_filter", ".*zip");
                handler.images.startActivityForResult(zipPicker, 1);
                break;
            case "Statusbar Themes":
            case "System Themes":
            case "Animated Backgrounds":
                Intent apkPicker = new Intent(handler.images.activity, File_Picker.class);
                apkPicker.putExtra("input_regex_filter", ".*apk");
                handler.images.startActivityForResult(apkPicker, 1);
                break;
        }

    }
}
