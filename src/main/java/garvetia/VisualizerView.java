/*
 * Builds a full-size overlay that shows one audio visualizer. The constructor first sets its own
 * layout params with a bottom margin, then places a VisualizerView2 inside a bottom-gravity
 * RelativeLayout, starts it, and adds one renderer chosen by a stored type. Each create method
 * reads its stored settings into a Paint and a renderer. A configuration change releases the old
 * VisualizerView2, clears the children and runs both steps again, so settings and margin are read
 * afresh.
 */
package garvetia;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

@SuppressLint("NewApi")
public class VisualizerView extends FrameLayout {

	/**
	 * Context passed in at construction, used for resources, system services and child views.
	 */
	private Context context;
	/**
	 * Receives the chosen renderer; it is replaced each time initVisualizer runs.
	 */
	private VisualizerView2 renderer;

	public VisualizerView(Context c) {
		super(c);
		context = c;
		updateLayout();
		initVisualizer();
		// ViewGroups skip onDraw by default, and clearing this flag lets the view draw itself.
		setWillNotDraw(false);
	}

	private void initVisualizer() {
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.BOTTOM);
		renderer = new VisualizerView2(context);
		layout.addView(renderer);
		addView(layout);
		renderer.startVisualizer();
		// Types 0 to 3 pick bar, circle, ring or line. Any other value adds no renderer.
		int type = Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_type", 0);
		if (type == 0) {
			createBarVisualizer();
		} else if (type == 1) {
			createCircleVisualizer();
		} else if (type == 2) {
			createRingVisualizer();
		} else if (type == 3) {
			createLineVisualizer();
		}
	}

	private void createBarVisualizer() {
		Paint paint = new Paint();
		// The stored width 3 gives stepSize 8 and a stroke of 24, so bars sit 32 pixels apart with
		// 8-pixel gaps.
		int stepSize = (Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_bar_width", 3) + 1) * 2;
		paint.setStrokeWidth(stepSize * 3f);
		paint.setAntiAlias(true);
		paint.setColor(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_bar_colour",
				Color.GREEN));
		// The stored height 2 gives a scale of 6.
		int scale = (Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_bar_height", 2) + 1) * 2;
		boolean animateColor = Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_bar_colour_change",
				false);
		// Left false here, so bars always rise from the bottom edge.
		boolean mirrored = false;
		// When the theme option is on (its default) and AppUtils reports a version of 6 or more,
		// the accent colour replaces the stored colour and colour cycling is switched off.
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_bar_colour_theme", true)
				&& Float.valueOf(AppUtils.getSenseVersion()) >= 6) {
			paint.setColor(ColorUtils.getAccentColor(context));
			animateColor = false;
		}
		BarVisualizer barVisualizer = new BarVisualizer(stepSize, paint,
				mirrored, animateColor, scale);
		// The dash effect is set after BarVisualizer is built but still applies, because the
		// renderer keeps this same Paint. Dashes as long as the stroke width, with 2 dp gaps,
		// split each bar into blocks.
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_bar_matrix", true)) {
			float[] intervals = new float[] { paint.getStrokeWidth(),
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							2.0f, getResources().getDisplayMetrics()) };
			paint.setPathEffect(new DashPathEffect(intervals, 0));
		}
		renderer.addRenderer(barVisualizer);
	}

	private void createCircleVisualizer() {
		Paint paint = new Paint();
		int stepSize = (Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_circlebar_width", 3) + 1) * 2;
		// The default width 3 gives stepSize 8 and a stroke of about 2.67 pixels.
		paint.setStrokeWidth(stepSize / 3f);
		paint.setAntiAlias(true);
		// LIGHTEN keeps the lighter colour where spokes overlap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setColor(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_circlebar_colour",
				Color.GREEN));
		boolean animateColor = Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_circlebar_colour_change",
				false);
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_circlebar_colour_theme", true)
				&& Float.valueOf(AppUtils.getSenseVersion()) >= 6) {
			paint.setColor(ColorUtils.getAccentColor(context));
			animateColor = false;
		}
		CircleVisualizer circleVisualizer = new CircleVisualizer(paint,
				stepSize, animateColor);
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_circlebar_dash", true)) {
			float[] intervals = new float[] { paint.getStrokeWidth(),
					TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							2.0f, getResources().getDisplayMetrics()) };
			paint.setPathEffect(new DashPathEffect(intervals, 0));
		}
		renderer.addRenderer(circleVisualizer);
	}

	private void createRingVisualizer() {
		Paint paint = new Paint();
		// Stroke width is the stored value plus one, which is 4 pixels by default.
		paint.setStrokeWidth(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_circle_width", 3) + 1);
		paint.setAntiAlias(true);
		paint.setColor(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_circle_colour",
				Color.GREEN));
		boolean animateColor = Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_circle_colour_change",
				false);
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_circle_colour_theme", true)
				&& Float.valueOf(AppUtils.getSenseVersion()) >= 6) {
			paint.setColor(ColorUtils.getAccentColor(context));
			animateColor = false;
		}
		RingVisualizer ringVisualizer = new RingVisualizer(paint, animateColor);
		renderer.addRenderer(ringVisualizer);
	}

	private void createLineVisualizer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_line_width", 0) + 1);
		paint.setAntiAlias(true);
		paint.setColor(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_line_colour",
				Color.GREEN));
		boolean animateColor = Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_line_colour_change",
				false);
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_line_colour_theme", true)
				&& Float.valueOf(AppUtils.getSenseVersion()) >= 6) {
			paint.setColor(ColorUtils.getAccentColor(context));
			animateColor = false;
		}
		Paint altPaint = new Paint();
		// The flash line defaults to a 5-pixel blue stroke.
		altPaint.setStrokeWidth(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_flashline_width", 4) + 1);
		altPaint.setAntiAlias(true);
		altPaint.setColor(Prefs.getSettingsXposedPrefs().getInt(
				"torvevan_settings_misc_visualizer_flashline_colour",
				Color.BLUE));
		boolean animateAltColor = Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_flashline_colour_change",
				false);
		// Unlike the other theme checks, this one has no version test, and it uses the primary
		// colour rather than the accent colour.
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_visualizer_flashline_colour_theme",
				true)) {
			altPaint.setColor(ColorUtils.getPrimaryColor(context));
			animateAltColor = false;
		}
		LineVisualizer lineVisualizer = new LineVisualizer(paint, altPaint,
				animateColor, animateAltColor);
		renderer.addRenderer(lineVisualizer);
	}

	public void release() {
		// Any error while releasing is swallowed, so a configuration change still goes on to
		// rebuild.
		try {
			renderer.release();
		} catch (Throwable e) {
		}
	}

	public void updateLayout() {
		// Starts from the system navigation bar height, with the dimension looked up by name
		// through AppUtils.
		int defaultNavHeight = context.getResources().getDimensionPixelSize(
				AppUtils.getDimenId(context, "navigation_bar_height"));
		int navHeight = defaultNavHeight;
		// With custom buttons enabled, the stored height in dp replaces it. The default 48 dp is
		// 144 pixels at density 3.
		if (Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_buttons_enabled", false)) {
			navHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, Prefs
							.getSettingsXposedPrefs()
							.getFloat(
									"torvevan_settings_buttons_nav_height",
									48), context.getResources()
							.getDisplayMetrics());
		}

		// The margin is dropped when shouldForceNav is false, when the keyguard restricts input,
		// or when the screen is landscape.
		if (!AppUtils.shouldForceNav(context)) {
			navHeight = 0;
		}

		// if keyguard is engaged or secured
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			navHeight = 0;
		}

		if (AppUtils.isLandscape(context)) {
			navHeight = 0;
		}

		// Below API 21 this step runs last and overrides every earlier one, including the zeroing,
		// with the system UI's close_handle_height dimension.
		if (Build.VERSION.SDK_INT < 21) {
			int resId = context.getResources().getIdentifier(
					"close_handle_height", "dimen", "com.android.systemui");
			navHeight = context.getResources().getDimensionPixelSize(resId);
		}

		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Lifts the overlay's bottom edge by navHeight pixels.
		parms.bottomMargin = navHeight;

		setLayoutParams(parms);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The old renderer is released before its views are removed. updateLayout runs again so
		// the landscape and keyguard checks see the new configuration.
		release();
		removeAllViews();
		updateLayout();
		initVisualizer();
	}

}
