package torvevan.xtended.settings.Xtended_Online;

import android.support.v7.widget.ar;
import android.text.Editable;
import android.text.TextWatcher;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class UpdateInfoWatcher implements TextWatcher {
    final OnlineKernelsFragment owner;
    final ar nameField;
    final ar authorField;
    final ar donationField;
    final ar descriptionField;
    final String fileName;

    UpdateInfoWatcher(OnlineKernelsFragment owner, ar nameField, ar authorField, ar donationField, ar descriptionField, String fileName) {
        this.owner = owner;
        this.nameField = nameField;
        this.authorField = authorField;
        this.donationField = donationField;
        this.descriptionField = descriptionField;
        this.fileName = fileName;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String info = "Name=" + nameField.getText().toString() + ";Author=" + authorField.getText().toString() + ";Donation=" + donationField.getText().toString() + ";Description=" + descriptionField.getText().toString();
        owner.listLoader.queryServer("&update=." + fileName + "_info", "&folder=" + owner.remoteFolder + "/" + AppUtils.getDeviceName(), "&info=" + info, false);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence sequence, int start, int count, int after) {}
}
