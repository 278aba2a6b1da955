package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A seekbar preference with a reset button beside the bar. The button (ResetSeekbarClickListener)
 * sets the reset value and then tells the change listener about it.
 */
public class Xtended_Reset_Seekbar_Preference extends Xtended_Seekbar_Preference {

	// The value the reset button applies, read by ResetSeekbarClickListener.
	int defaultValue = 0;

	public Xtended_Reset_Seekbar_Preference(Context context) {
		super(context);
	}

	public void setResetValue(int resetValue) {
		defaultValue = resetValue;
	}

	/**
	 * The same as setResetValue; both names are used by the screens.
	 */
	public void setDefaultProgress(int progress) {
		defaultValue = progress;
	}

	/**
	 * Overridden only so ResetSeekbarClickListener, in this package, may call it.
	 */
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

	@Override
	View createSeekbarRow(SeekBar seekBar) {
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		ImageView resetButton = new ImageView(context);
		resetButton.setId(android.R.id.button1);
		resetButton.setImageResource(android.R.drawable.ic_menu_revert);
		resetButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The row keeps the list's own click handling, so the button takes no focus.
		resetButton.setFocusable(false);
		row.addView(resetButton, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
		return row;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Set on every bind: a recycled row may have been built for another preference.
		View resetButton = view.findViewById(android.R.id.button1);
		if (resetButton != null) {
			resetButton.setOnClickListener(new ResetSeekbarClickListener(this));
			resetButton.setEnabled(isEnabled());
		}
	}
}
