/*
 * Watches the editable detail fields of a kernel entry. After every change in any of them, it
 * sends all four current values to the server as one info update for that file. Only
 * afterTextChanged does any work, so each keystroke produces a request.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class UpdateInfoWatcher implements TextWatcher {
    final OnlineKernelsFragment owner;
    final AppCompatEditText nameField;
    final AppCompatEditText authorField;
    final AppCompatEditText donationField;
    final AppCompatEditText descriptionField;
    final String fileName;

    UpdateInfoWatcher(OnlineKernelsFragment owner, AppCompatEditText nameField, AppCompatEditText authorField, AppCompatEditText donationField, AppCompatEditText descriptionField, String fileName) {
        this.owner = owner;
        this.nameField = nameField;
        this.authorField = authorField;
        this.donationField = donationField;
        this.descriptionField = descriptionField;
        this.fileName = fileName;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: name K, author A, an empty donation and description D give
        // Name=K;Author=A;Donation=;Description=D. The values are inserted exactly as typed.
        String info = "Name=" + nameField.getText().toString() + ";Author=" + authorField.getText().toString() + ";Donation=" + donationField.getText().toString() + ";Description=" + descriptionField.getText().toString();
        // The update target is a dot, the file name and _info; for example, k1.zip becomes
        // .k1.zip_info inside remoteFolder/device.
        owner.listLoader.queryServer("&update=." + fileName + "_info", "&folder=" + owner.remoteFolder + "/" + AppUtils.getDeviceName(), "&info=" + info, false);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence sequence, int start, int count, int after) {}
}
