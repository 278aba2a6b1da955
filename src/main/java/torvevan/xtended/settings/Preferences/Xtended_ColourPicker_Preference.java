package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import torvevan.xtended.settings.Preferences.Colour_Picker_Parts.ColourPickerDialog;
import torvevan.xtended.settings.Preferences.Colour_Picker_Parts.ColourPickerPanelView;

/**
 * A preference holding a colour (an ARGB int, persisted with persistInt). The row shows the
 * colour in a small panel and a reset button; tapping the row or the panel opens the picker
 * dialog, the reset button goes back to the default colour. A picked colour is first handed to
 * the OnPreferenceChangeListener as an Integer and kept only if the listener accepts it.
 */
public class Xtended_ColourPicker_Preference extends Preference implements ColourPickerDialog.OnColorChangedListener {

	// The colour the reset button applies, read by ColourPickerClickListener.
	// onGetDefaultValue may already have set it while the superclass constructor ran.
	private boolean defaultColourRead;
	int defaultColour = defaultColourRead ? this.defaultColour : 0xff000000;
	private int colour = 0xff000000;
	private boolean alphaSliderEnabled = false;

	public Xtended_ColourPicker_Preference(Context context) {
		super(context);
	}

	public Xtended_ColourPicker_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Formats a colour as "#aarrggbb".
	 */
	public static String colorToArgbHex(int color) {
		return String.format(Locale.US, "#%08x", color);
	}

	/**
	 * Formats a colour as "#rrggbb", leaving out its alpha.
	 */
	public static String colorToRgbHex(int color) {
		return String.format(Locale.US, "#%06x", color & 0x00ffffff);
	}

	/**
	 * This only stores the colour the reset button goes back to; the colour shown is set with
	 * setColour.
	 */
	public void setDefaultColour(int color) {
		defaultColour = color;
	}

	/**
	 * Shows and persists the colour. The change listener is not called.
	 */
	public void setColour(int color) {
		boolean changed = color != colour;
		colour = color;
		persistInt(color);
		if (changed)
			notifyChanged();
	}

	/**
	 * With the alpha slider the dialog also picks the transparency and the hex field takes eight
	 * digits.
	 */
	public void setAlphaSliderEnabled(boolean enabled) {
		alphaSliderEnabled = enabled;
	}

	/**
	 * Called by the dialog with the picked colour, and by the reset button with the default one.
	 */
	@Override
	public void onColorChanged(int color) {
		if (callChangeListener(color))
			setColour(color);
	}

	void showPickerDialog() {
		ColourPickerDialog dialog = new ColourPickerDialog(getContext(), colour);
		dialog.setColorChangedListener(this);
		if (alphaSliderEnabled)
			dialog.showAlphaSlider();
		dialog.showHexInput();
		dialog.show();
	}

	@Override
	protected void onClick() {
		showPickerDialog();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (widgetFrame == null)
			return;
		// Binding can run again on a recycled row, possibly one of another colour preference, so
		// the widgets are built afresh with this preference's listeners.
		widgetFrame.removeAllViews();
		widgetFrame.setVisibility(View.VISIBLE);

		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout widgets = new LinearLayout(context);
		widgets.setOrientation(LinearLayout.HORIZONTAL);
		widgets.setGravity(Gravity.CENTER_VERTICAL);

		ImageView resetButton = new ImageView(context);
		resetButton.setImageResource(android.R.drawable.ic_menu_revert);
		resetButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		resetButton.setOnClickListener(new ColourPickerClickListener(this));
		LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
		resetParams.rightMargin = (int) (8 * density);
		widgets.addView(resetButton, resetParams);

		ColourPickerPanelView panel = new ColourPickerPanelView(context);
		panel.setColor(colour);
		panel.setOnClickListener(new ColourPickerOpenListener(this));
		widgets.addView(panel, new LinearLayout.LayoutParams((int) (31 * density), (int) (31 * density)));

		// The row keeps the list's own click handling, so the new views take no focus.
		resetButton.setFocusable(false);
		panel.setFocusable(false);
		// super.onBindView set the enabled state before these views existed.
		resetButton.setEnabled(isEnabled());
		panel.setEnabled(isEnabled());

		widgetFrame.addView(widgets);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// android:defaultValue may be a colour ("#ff00ff00", @color/...) or a decimal int; it
		// also becomes the reset colour.
		int color = a.getColor(index, defaultColour);
		defaultColour = color;
		defaultColourRead = true;
		return color;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue)
			setColour(getPersistedInt(colour));
		else if (defaultValue instanceof Integer)
			setColour((Integer) defaultValue);
	}
}
