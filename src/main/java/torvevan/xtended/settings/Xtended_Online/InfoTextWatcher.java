/*
 * Saves edited item info after each text change. It reads all four input fields, sends the
 * combined info string to the server for this file in the current category, and updates the
 * adapter row at position. Only afterTextChanged does any work.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;

class InfoTextWatcher implements TextWatcher {
    final AppCompatEditText nameInput;
    final AppCompatEditText authorInput;
    final AppCompatEditText donationInput;
    final AppCompatEditText descriptionInput;
    final Xtended_Online_Images images;
    final String fileName;
    final int position;

    InfoTextWatcher(Xtended_Online_Images images, AppCompatEditText name, AppCompatEditText author, AppCompatEditText donation, AppCompatEditText description,
                    String fileName, int position) {
        this.images = images;
        this.nameInput = name;
        this.authorInput = author;
        this.donationInput = donation;
        this.descriptionInput = description;
        this.fileName = fileName;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = nameInput.getText().toString();
        String author = authorInput.getText().toString();
        String donation = donationInput.getText().toString();
        String description = descriptionInput.getText().toString();
        // Every field is resent on each change; for example, name "Blue" with the rest empty gives
        // "Name=Blue;Author=;Donation=;Description=". Unlike the generated defaults elsewhere, no
        // refresh flag is appended.
        String info = "Name=" + name + ";Author=" + author + ";Donation=" + donation + ";Description=" + description;
        images.loader.queryServer("&update=." + fileName + "_info", "&folder=" + images.filter, "&info=" + info, false);
        images.adapter.updateItem(position, null, name, author, donation, description, null);
    }
}
