/*
 * Builds a colour-picking dialog from an inflated layout: a picker view, a panel holding the
 * starting colour, a panel tracking the picker's current colour, and a hex text field that stays
 * hidden until showHexInput is called. The picker reports each change to onColorChanged, which
 * repaints the new panel and, once the hex field is shown, rewrites its text. Tapping the new
 * panel hands its colour to the registered listener and then dismisses the dialog. Tapping the old
 * panel only dismisses it.
 */
package torvevan.xtended.settings.Preferences.Colour_Picker_Parts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.R;

public class ColourPickerDialog extends Dialog implements View.OnClickListener, ColourPickerView.OnColorChangedListener {
	
	ColourPickerView pickerView;
	EditText hexEditText;
	ColorStateList textColors;
	private ColourPickerPanelView newPanel;
	/**
	 * Set only by showHexInput. Until then showAlphaSlider and onColorChanged leave the hex field
	 * untouched.
	 */
	private boolean hexShown = false;
	private OnColorChangedListener colorChangedListener;
	
	public ColourPickerDialog(Context context, int initialColor) {
		super(context);
		initWindow(initialColor);
	}

	private void initWindow(int initialColor) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initViews(initialColor);
	}

	@SuppressLint("InflateParams")
	private void initViews(int initialColor) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.torvevan_colourpicker, null);
		setContentView(layout);
		setTitle(R.string.torvevan_colourpicker);
		pickerView = (ColourPickerView)layout.findViewById(R.id.torvevan_colourpicker_view);
		ColourPickerPanelView oldPanel = (ColourPickerPanelView)layout.findViewById(R.id.torvevan_colourpicker_panelold);
		newPanel = (ColourPickerPanelView)layout.findViewById(R.id.torvevan_colourpicker_panelnew);
		hexEditText = (EditText)layout.findViewById(R.id.torvevan_colourpicker_hex);
		hexEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The field's original text colours are saved so that updateHexText can put them back each
		// time it rewrites the text.
		textColors = hexEditText.getTextColors();
		hexEditText.setOnEditorActionListener(new HexEditorActionListener(this));
		((LinearLayout)oldPanel.getParent()).setPadding(
				Math.round(pickerView.getDrawingOffset()),
				0,
				Math.round(pickerView.getDrawingOffset()),
				0
				);
		oldPanel.setOnClickListener(this);
		newPanel.setOnClickListener(this);
		pickerView.setOnColorChangedListener(this);
		oldPanel.setColor(initialColor);
		pickerView.setColor(initialColor, true);
	}
	
	private boolean isAlphaSliderVisible() {
		return pickerView.getAlphaSliderVisible();
	}
	
	private int getPickerColor() {
		return pickerView.getColor();
	}

	/**
	 * Writes the ARGB form when the alpha slider is visible and the RGB form otherwise,
	 * upper-cased in the default locale. It then restores the saved text colours.
	 */
	private void updateHexText(int color) {
		if (isAlphaSliderVisible())
			hexEditText.setText(Xtended_ColourPicker_Preference.colorToArgbHex(color).toUpperCase(Locale.getDefault()));
		else
			hexEditText.setText(Xtended_ColourPicker_Preference.colorToRgbHex(color).toUpperCase(Locale.getDefault()));
		hexEditText.setTextColor(textColors);
	}
	
	/**
	 * Caps input at 9 characters when alpha is shown and 7 otherwise, matching the two hex forms
	 * that updateHexText writes.
	 */
	private void updateHexFilter() {
		if (isAlphaSliderVisible())
			hexEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
		else
			hexEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
	}

	/**
	 * The slider is made visible before the helpers run because both of them read its visibility
	 * to choose the ARGB length and text.
	 */
	public void showAlphaSlider() {
		pickerView.setAlphaSliderVisible(true);
		if (hexShown) {
			updateHexFilter();
			updateHexText(getPickerColor());
		}
	}

	public void onColorChanged(int color) {
		newPanel.setColor(color);
		if (hexShown)
			updateHexText(color);
	}
	
	public void setColorChangedListener(OnColorChangedListener listener) {
		colorChangedListener = listener;
	}

	/**
	 * The flag is set first so that later colour changes keep the hex text in step with the
	 * picker.
	 */
	public void showHexInput() {
		hexShown = true;
		hexEditText.setVisibility(View.VISIBLE);
		updateHexFilter();
		updateHexText(getPickerColor());
	}
	
	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	/**
	 * Any panel click closes the dialog. A colour is reported only when the new panel was tapped
	 * and a listener is set, so the old panel or a null listener just dismisses.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.torvevan_colourpicker_panelnew && colorChangedListener != null) {
			colorChangedListener.onColorChanged(newPanel.getColor());
		}
		dismiss();
	}
}
