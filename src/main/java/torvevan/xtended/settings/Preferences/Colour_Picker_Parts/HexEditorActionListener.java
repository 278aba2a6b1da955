package torvevan.xtended.settings.Preferences.Colour_Picker_Parts;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HexEditorActionListener implements TextView.OnEditorActionListener {

final ColourPickerDialog dialog;

HexEditorActionListener(ColourPickerDialog parent) {
	dialog = parent;
}

/**
 * Done on the soft keyboard, or Enter on a hardware one, applies the typed colour. A valid text
 * moves the picker, which tells the dialog and so refreshes the new panel and the hex text in its
 * normal colours. Text that is not a colour turns red and changes nothing.
 */
public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	if (actionId != EditorInfo.IME_ACTION_DONE && !enterKey)
		return false;
	// A hardware Enter comes as a down and an up event; only the down one applies the text.
	if (enterKey && actionId != EditorInfo.IME_ACTION_DONE && event.getAction() != KeyEvent.ACTION_DOWN)
		return true;

	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	if (imm != null)
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	try {
		dialog.pickerView.setColor(parseHex(v.getText().toString()), true);
	} catch (IllegalArgumentException e) {
		dialog.hexEditText.setTextColor(Color.RED);
	}
	return true;
}

/**
 * Reads "#RRGGBB" (opaque) or "#AARRGGBB"; the '#' may be left out. Anything else throws
 * IllegalArgumentException (NumberFormatException for bad digits).
 */
static int parseHex(String text) {
	String hex = text.trim();
	if (hex.startsWith("#"))
		hex = hex.substring(1);
	// Only hex digits: parseLong alone would also take a sign.
	if (!hex.matches("[0-9a-fA-F]*"))
		throw new IllegalArgumentException("Not a colour: " + text);
	if (hex.length() == 6)
		return 0xff000000 | (int) Long.parseLong(hex, 16);
	if (hex.length() == 8)
		return (int) Long.parseLong(hex, 16);
	throw new IllegalArgumentException("Not a colour: " + text);
}
}
