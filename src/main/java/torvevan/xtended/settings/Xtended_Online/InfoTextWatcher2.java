/*
 * Text watcher that sends one file's metadata to the server after every edit to any of the fields
 * it watches. It joins name, author, donation and description into one semicolon-separated string.
 * That string goes through the fragment's listLoader as an update of that file's info entry in the
 * folder for this device.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.text.Editable;
import android.text.TextWatcher;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class InfoTextWatcher2 implements TextWatcher {

    final RecoveryPreferenceFragment fragment;

    final android.support.v7.widget.AppCompatEditText nameField;
    final android.support.v7.widget.AppCompatEditText authorField;
    final android.support.v7.widget.AppCompatEditText donationField;
    final android.support.v7.widget.AppCompatEditText descriptionField;

    final String fileName;

    InfoTextWatcher2(RecoveryPreferenceFragment fragment, android.support.v7.widget.AppCompatEditText nameField, android.support.v7.widget.AppCompatEditText authorField,
                    android.support.v7.widget.AppCompatEditText donationField, android.support.v7.widget.AppCompatEditText descriptionField, String fileName) {

        this.fragment = fragment;

        this.nameField = nameField;
        this.authorField = authorField;
        this.donationField = donationField;
        this.descriptionField = descriptionField;

        this.fileName = fileName;

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String infoText = ("Name="+nameField.getText().toString()
                + ";" + "Author="+authorField.getText().toString()
                + ";" + "Donation="+donationField.getText().toString()
                + ";" + "Description="+descriptionField.getText().toString());
        // Runs on every change, so each keystroke sends its own request. The info entry name gets
        // a leading dot, e.g. file rec.zip updates .rec.zip_info.
        fragment.listLoader.queryServer("&update=."+fileName+"_info",
                "&folder="+fragment.folder+"/"+AppUtils.getDeviceName(), "&info="+infoText, false);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

}
