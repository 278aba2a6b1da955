/*
 * A header row that shows one statistic at a time, as an icon followed by a label inside an
 * 18dp-high RelativeLayout. loadPreferences reads the selected type from the module preferences,
 * styles the row and calls switchInfo. switchInfo builds the matching TextInfo subclass by
 * reflection from infoClasses and starts its updates, which reach the row through a
 * StatsInfoCallback created with this view. resume and pause restart or stop the current provider.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import torvevan.xtended.settings.Prefs;

public class StatsInfo extends LinearLayout {

	/**
	 * The active provider. It is null while the type is 0 or after construction has failed.
	 */
	private TextInfo currentInfo;

	private Context context;
	private int currentType;

	/**
	 * Maps preference types 1 to 8 to TextInfo subclasses. Each subclass needs a public (Context,
	 * TextInfo$TextInfoCallback) constructor for the reflective lookup in switchInfo.
	 */
	private HashMap infoClasses;

	private TextInfo$TextInfoCallback callback;

	TextView label;
	ImageView icon;

	public StatsInfo(Context context) {
		super(context);
		this.context = context;

		infoClasses = new HashMap();
		callback = new StatsInfoCallback(this);

		buildLayout();
	}

	private void buildLayout() {
		RelativeLayout container = new RelativeLayout(context);

		int w = LinearLayout.LayoutParams.MATCH_PARENT;
		// Converts 18dp to pixels for the display density, for example 27 px at density 1.5. The
		// same value serves as the icon's width and height.
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, getResources().getDisplayMetrics());

		container.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

		addView(container);

		infoClasses.clear();
		infoClasses.put(1, WiFi.class);
		infoClasses.put(2, Battery.class);
		infoClasses.put(3, RAM.class);
		infoClasses.put(4, SD.class);
		infoClasses.put(5, CPUState.class);
		infoClasses.put(6, CPUUsage.class);
		infoClasses.put(7, CPUFreq.class);
		infoClasses.put(8, CPUTemp.class);

		label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

		icon = new ImageView(context);
		// The label's RIGHT_OF rule refers to this id, so it has to be set before labelParams are
		// built.
		icon.setId(1236123);

		container.addView(icon);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				h, h);
		iconParams.setMargins(10, 2, 10, 2);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

		icon.setLayoutParams(iconParams);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.setMargins(10, 0, 0, 0);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());

		label.setLayoutParams(labelParams);

		container.addView(label);

		// This call comes last because loadPreferences changes icon and label, which must already
		// exist.
		loadPreferences();
	}

	private void switchInfo() {
		// A new provider is built only when none exists or the selected type has changed.
		// Otherwise the existing provider is restarted, and startUpdates does nothing if it is
		// already running.
		if (currentInfo == null || currentInfo.type != currentType) {
			if (currentInfo != null) {
				// The old provider is stopped before its replacement is created, so only one
				// provider updates the label at a time.
				currentInfo.stopUpdates();
				currentInfo = null;
			}
			try {
				// An unknown type yields a null class. The resulting exception is caught and
				// printed below, leaving currentInfo null.
				Class infoClass = (Class) infoClasses.get(currentType);
				Constructor constr = infoClass.getConstructor(Context.class,
						TextInfo$TextInfoCallback.class);

				currentInfo = (TextInfo) constr.newInstance(context, callback);
				// The type is recorded so the next switchInfo call can tell whether the selection
				// changed.
				currentInfo.type = currentType;
				currentInfo.startUpdates();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			currentInfo.startUpdates();
		}
	}

	public void resume() {
		if (currentInfo != null) {
			currentInfo.startUpdates();
		}
	}

	public void pause() {
		if (currentInfo != null) {
			currentInfo.stopUpdates();
		}
	}

	public void loadPreferences() {
		currentType = Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_statusbar_header_statsinfo", 0);

		// Type 0 turns the statistic off. The icon visibility, label colour and background keep
		// their previous values.
		if (currentType == 0) {
			if (currentInfo != null) {
				currentInfo.stopUpdates();
				currentInfo = null;
			}
		} else {
			if (Prefs.getSettingsXposedPrefs().getBoolean(
					"torvevan_settings_statusbar_header_statsinfo_icon", true)) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			label.setTextColor(Prefs.getSettingsXposedPrefs().getInt(
					"torvevan_settings_statusbar_header_statsinfo_colour",
					Color.WHITE));
			// The background defaults to black before Lollipop and to transparent from Lollipop
			// onwards.
			this.setBackgroundColor(Prefs.getSettingsXposedPrefs()
					.getInt(
							"torvevan_settings_statusbar_header_statsinfo_back_colour",
							Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Color.BLACK : Color.TRANSPARENT));
			switchInfo();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
