/*
 * Builds a one-row brightness control with a slider, an auto-mode label and a checkbox, and keeps
 * it in step with the system brightness settings. Listeners write the settings directly, and the
 * widgets catch up only through content observers that initialize registers and
 * unregisterObservers removes. The slider runs from 0 to 255 minus vBrightnessOffset, so
 * brightness equals progress plus the offset. While tintColor is Color.BLACK, the tint code leaves
 * the drawables untouched.
 */
package garvetia;

import android.content.Context;
import android.content.res.XModuleResources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.callStaticMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

public class BrightnessSliderLayout extends RelativeLayout
{

	private TextView label;
	CheckBox checkBox;
	SeekBar seekBar;
	Context context;
	ContentObserver vBrightnessObserver;
	final ContentObserver vTintObserver;
	/**
	 * Lowest brightness from the framework dim config. For example, an offset of 10 gives a slider
	 * maximum of 245, and progress 100 stores brightness 110.
	 */
	int vBrightnessOffset;
	/**
	 * One-shot flag: when it is set, the next refreshState leaves the controls alone and then
	 * clears it.
	 */
	boolean vSkipProgressRefresh;
	int tintColor;
	/**
	 * Status bar object set through setBar; dismissKeyguardAndCollapse calls animateCollapsePanels
	 * on it.
	 */
	private Object bar;

	public BrightnessSliderLayout(Context context) 
	{
		super(context);
		tintColor = Color.BLACK;
		this.context = context;
		vBrightnessOffset = this.context.getResources().getInteger(torvevan.xtended.settings.Main_Tools.AppUtils.getIntegerId(this.context, "config_screenBrightnessDim"));
		// Both observers deliver onChange on the main looper, so refreshState and refreshTint
		// touch views on the UI thread.
		vBrightnessObserver = new BrightnessModeObserver(this, new Handler(context.getMainLooper()));
		vTintObserver = new TintObserver(this, new Handler(context.getMainLooper()));

		buildLayout();
	}

	final void dismissKeyguardAndCollapse()
	{
		// Tries the ActivityManagerNative call first and falls back to WindowManagerGlobal; if
		// both throw, the keyguard stays as it is and the panel still collapses.
		try
		{
			Class<?> mActivityManagerNative = findClass("android.app.ActivityManagerNative", XInit.hostClassLoader);
			Object mDefault = callStaticMethod(mActivityManagerNative, "getDefault");
			callMethod(mDefault, "dismissKeyguardOnNextActivity");
		}
		catch (Throwable t)
		{
			try
			{
				Class<?> mWindowManagerGlobal = findClass("android.view.WindowManagerGlobal", XInit.hostClassLoader);
				Object mDefault = callStaticMethod(mWindowManagerGlobal, "getWindowManagerService");
				callMethod(mDefault, "dismissKeyguard");
			}
			catch (Throwable ignored) { }
		}
		// Needs setBar to have been called first.
		callMethod(bar, "animateCollapsePanels");
	}

	private void buildLayout()
	{
		RelativeLayout relativeLayout1 = new RelativeLayout(getContext());
		// Row height is 32 dp converted to pixels; the padding below is 8 dp.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0F, getResources().getDisplayMetrics());
		relativeLayout1.setLayoutParams(new RelativeLayout.LayoutParams(-1, height));
		addView(relativeLayout1);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
		checkBox = new CheckBox(this.context);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-2, -2);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkBox.setLayoutParams(relativeParams);
		checkBox.setPadding(padding, 0, 0, 0);
		// Explicit ids let the label and the slider place themselves with LEFT_OF rules against
		// their neighbour.
		checkBox.setId(0x278);
		checkBox.setOnClickListener(new AutoBrightnessClickListener(this));
		checkBox.setOnCheckedChangeListener(new CheckedTintListener(this));
		relativeLayout1.addView(checkBox);
		this.label = new TextView(this.context);
		RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(-2,-2);
		relativeParams4.addRule(RelativeLayout.LEFT_OF,this.checkBox.getId());
		relativeParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		this.label.setLayoutParams(relativeParams4);
		this.label.setId(0x11E);
		this.label.setPadding(padding, 0, 0, 0);
		XModuleResources xModuleResourceInstance = XModuleResources.createInstance(XInit.modulePath, null);
		this.label.setText(xModuleResourceInstance.getString(R.string.torvevan_settings_statusbar_header_brightness_auto));
		relativeLayout1.addView(this.label);
		this.seekBar = new SeekBar(this.context);
		RelativeLayout.LayoutParams relativeParams5 = new RelativeLayout.LayoutParams(-1,-2);
		relativeParams5.addRule(RelativeLayout.ALIGN_PARENT_START);
		relativeParams5.addRule(RelativeLayout.CENTER_VERTICAL);
		// The slider stretches from the start edge up to the label, which itself sits left of the
		// checkbox.
		relativeParams5.addRule(RelativeLayout.LEFT_OF,this.label.getId());
		this.seekBar.setLayoutParams(relativeParams5);
		this.seekBar.setProgress(Settings.System.getInt(this.context.getContentResolver(), "screen_brightness", 0) - 30);
		boolean z = false;
		if(Settings.System.getInt(this.context.getContentResolver(), "screen_brightness_mode", 1) == 0)
		{
			z = true;
		}
		this.seekBar.setEnabled(z);
		this.seekBar.setPadding(padding * 2, 0, padding * 2, 0);
		this.seekBar.setMax(255 - this.vBrightnessOffset);
		this.seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		relativeLayout1.addView(this.seekBar);
		this.checkBox.setOnLongClickListener(new BrightnessLongClickListener(this));
		// Initial sync: the skip flag is still false here, so the enabled state and progress set
		// above are overwritten from the current settings.
		refreshState();
	}

	final boolean isAutoBrightness()
	{
		// A missing setting counts as manual.
		return Settings.System.getInt(this.context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	final void refreshState()
	{
		if (!vSkipProgressRefresh)
        {
            if (isAutoBrightness())
            {
                // In auto mode the slider is disabled and pinned at its maximum.
                this.seekBar.setEnabled(false);
                this.label.setVisibility(View.VISIBLE);
                this.checkBox.setChecked(true);
                this.seekBar.setProgress(255 - this.vBrightnessOffset);
            }
            else
            {
                this.seekBar.setEnabled(true);
                this.label.setVisibility(View.GONE);
                this.checkBox.setChecked(false);
                // Manual mode shows the stored brightness minus the offset; for example, 110 with
                // an offset of 10 gives progress 100.
                this.seekBar.setProgress(getCurrentBrightness() - this.vBrightnessOffset);
            }
        }
        // Cleared on every call, so a set flag suppresses exactly one refresh.
        vSkipProgressRefresh = false;
	}

	private int getCurrentBrightness()
	{
		// Full brightness, 255, is assumed when the setting is absent.
		return Settings.System.getInt(this.context.getContentResolver(), "screen_brightness", 255);
	}

	final void setAutoBrightness(boolean newState)
	{
		// Only writes the setting; the checkbox, label and slider change later, when
		// BrightnessModeObserver fires.
		Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", newState ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public void initialize()
	{
		tintColor = ColorUtils.getAccentColor(this.context);
		// The registration itself happens in the task's onPostExecute, on the main thread.
		new RegisterObserversTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		// Setting the opposite state and then the real one makes CheckedTintListener fire, so the
		// checkbox drawable picks up the new tintColor even when the checked state was already
		// right.
		this.checkBox.setChecked(!isAutoBrightness());
		this.checkBox.setChecked(isAutoBrightness());
		refreshTint();
		int defBg = 0xFF000000;
		// The default background is opaque black before API 21 and transparent from API 21 on; the
		// module preference overrides it.
		if (Build.VERSION.SDK_INT >= 21) defBg = 0x00000000;
		setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_brightness_colour", defBg));
	}

	public void refreshTint()
	{
		// Posted to the slider's queue so the tint is applied on the UI thread.
		seekBar.post(new ThumbTintRunnable(this));
	}

	public void unregisterObservers()
	{
		new UnregisterObserversTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	public void setBar(Object bar)
	{
		this.bar = bar;
	}

}
