package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A preference with a switch beside its title. Tapping the switch turns the option on or off
 * (AdvSwitchCheckListener: the state is set and persisted, then the change listener is told);
 * tapping the rest of the row is an ordinary preference click, which the screens use to open a
 * sub-screen with further settings. In advanced mode (the default) a thin divider between the
 * text and the switch marks the two parts of the row.
 */
public class Xtended_AdvSwitch_Preference extends Preference {

	private static final String DIVIDER_TAG = "advswitch_divider";

	private boolean checked = false;
	// Set once a state has been applied, so the first one is persisted even if it is false.
	private boolean checkedSet = false;
	private boolean advancedMode = true;

	public Xtended_AdvSwitch_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Shows and persists the state. The change listener is not called.
	 */
	public void setChecked(boolean isChecked) {
		boolean changed = checked != isChecked;
		if (changed || !checkedSet) {
			checked = isChecked;
			checkedSet = true;
			persistBoolean(isChecked);
			if (changed) {
				notifyDependencyChange(shouldDisableDependents());
				notifyChanged();
			}
		}
	}

	/**
	 * Shows or hides the divider between the text and the switch.
	 */
	public void setAdvancedMode(boolean advanced) {
		if (advancedMode != advanced) {
			advancedMode = advanced;
			notifyChanged();
		}
	}

	/**
	 * Overridden only so AdvSwitchCheckListener, in this package, may call it.
	 */
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

	@Override
	public boolean shouldDisableDependents() {
		// Preferences depending on this one are usable only while it is on.
		return !checked || super.shouldDisableDependents();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (widgetFrame == null)
			return view;
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;

		// The widget frame may be vertical, so the divider and switch get a row of their own.
		LinearLayout widgets = new LinearLayout(context);
		widgets.setOrientation(LinearLayout.HORIZONTAL);
		widgets.setGravity(Gravity.CENTER_VERTICAL);

		View divider = new View(context);
		divider.setTag(DIVIDER_TAG);
		divider.setBackgroundColor(0x40808080);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(Math.max(1, (int) density), (int) (32 * density));
		dividerParams.rightMargin = (int) (16 * density);
		widgets.addView(divider, dividerParams);

		Switch switchWidget = new Switch(context);
		switchWidget.setId(android.R.id.switch_widget);
		// The switch takes taps on itself only; the row keeps the list's click handling.
		switchWidget.setFocusable(false);
		widgets.addView(switchWidget, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		widgetFrame.addView(widgets);
		widgetFrame.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Switch switchWidget = (Switch) view.findViewById(android.R.id.switch_widget);
		if (switchWidget != null) {
			// The listener is removed while the state is set, so binding reports nothing.
			switchWidget.setOnCheckedChangeListener(null);
			switchWidget.setChecked(checked);
			switchWidget.setOnCheckedChangeListener(new AdvSwitchCheckListener(this));
		}
		View divider = view.findViewWithTag(DIVIDER_TAG);
		if (divider != null)
			divider.setVisibility(advancedMode ? View.VISIBLE : View.GONE);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getBoolean(index, false);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue)
			setChecked(getPersistedBoolean(checked));
		else if (defaultValue instanceof Boolean)
			setChecked((Boolean) defaultValue);
	}
}
