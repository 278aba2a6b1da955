package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference with a SeekBar under its title and summary. Its value runs from 0 to the maximum
 * (100 unless set, or android:max in XML) and is persisted with persistInt. A value moved by the
 * user is first handed to the OnPreferenceChangeListener as an Integer, while getValue still gives
 * the old one, and kept only if the listener accepts it. The callers show the value in the summary.
 */
public class Xtended_Seekbar_Preference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int max = 100;
	private int value = 0;
	// While the thumb is dragged the value is reported once, when it is let go.
	private boolean tracking = false;

	public Xtended_Seekbar_Preference(Context context) {
		super(context);
	}

	public Xtended_Seekbar_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null)
			max = Math.max(0, attrs.getAttributeIntValue(ANDROID_NS, "max", max));
	}

	/**
	 * Sets the largest value. A value already above it stays until it is next set.
	 */
	public Xtended_Seekbar_Preference setMax(int maximum) {
		max = Math.max(0, maximum);
		notifyChanged();
		return this;
	}

	/**
	 * The same as setMax; both names are used by the screens.
	 */
	public Xtended_Seekbar_Preference setMaxValue(int maximum) {
		return setMax(maximum);
	}

	/**
	 * Shows and persists the value, clamped to 0..max. The change listener is not called.
	 */
	public void setValue(int newValue) {
		newValue = Math.max(0, Math.min(max, newValue));
		boolean changed = newValue != value;
		value = newValue;
		persistInt(newValue);
		if (changed)
			notifyChanged();
	}

	public int getValue() {
		return value;
	}

	/**
	 * The same as setValue; both names are used by the screens.
	 */
	public void setProgress(int progress) {
		setValue(progress);
	}

	public int getProgress() {
		return value;
	}

	/**
	 * The row under the title and summary; the reset variant adds its button here.
	 */
	View createSeekbarRow(SeekBar seekBar) {
		return seekBar;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View row = super.onCreateView(parent);
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(row, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		SeekBar seekBar = new SeekBar(context);
		seekBar.setId(android.R.id.progress);
		View seekbarRow = createSeekbarRow(seekBar);
		// The bar lines up with the row's text and leaves a little room below.
		seekbarRow.setPadding(row.getPaddingLeft(), 0, row.getPaddingRight(), (int) (8 * density));
		layout.addView(seekbarRow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = (SeekBar) view.findViewById(android.R.id.progress);
		if (seekBar != null) {
			// The listener is removed while the bar is set, so binding reports nothing.
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setMax(max);
			seekBar.setProgress(value);
			seekBar.setOnSeekBarChangeListener(this);
			seekBar.setEnabled(isEnabled());
		}
	}

	/**
	 * Offers a value moved by the user to the change listener, and goes back to the old value if
	 * it is refused.
	 */
	private void commitValue(SeekBar seekBar, int progress) {
		if (progress == value)
			return;
		if (callChangeListener(progress))
			setValue(progress);
		else
			seekBar.setProgress(value);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Keys move the bar without a drag, so they are committed at once.
		if (fromUser && !tracking)
			commitValue(seekBar, progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		commitValue(seekBar, seekBar.getProgress());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue)
			setValue(getPersistedInt(value));
		else if (defaultValue instanceof Integer)
			setValue((Integer) defaultValue);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.value = value;
		state.max = max;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		max = savedState.max;
		value = savedState.value;
		notifyChanged();
	}

	/**
	 * The value and maximum kept across a configuration change.
	 */
	public static class SavedState extends BaseSavedState {
		int value;
		int max;

		public SavedState(Parcel source) {
			super(source);
			value = source.readInt();
			max = source.readInt();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(value);
			dest.writeInt(max);
		}

		@SuppressWarnings("rawtypes")
		public static final Parcelable.Creator CREATOR = new SeekbarSavedStateCreator();
	}
}
