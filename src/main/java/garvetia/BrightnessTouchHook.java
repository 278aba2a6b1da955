/*
 * Runs after a hooked touch handler and turns gestures on the panel into brightness changes. Each
 * event refreshes shared state in StatusBarBrightness, such as context, minBrightness, touchRange
 * and the touch position, which the two runnables read when they fire. Holding a finger in the
 * header for 750 ms posts a mode switch. In manual mode, a slow drag across the header sets
 * brightness from the finger's X position. A real drag, a move outside the header, a lift or a
 * cancel removes any pending switch.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Toast;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import torvevan.xtended.settings.Prefs;

import static garvetia.StatusBarBrightness.*;

final class BrightnessTouchHook extends XC_MethodHook
{

	private static int downX;
	private static int downY;
	private static VelocityTracker tracker;

	final LoadPackageParam loadPackageParam;

	BrightnessTouchHook(LoadPackageParam lpparam)
	{
		loadPackageParam = lpparam;
	}

	@Override
	public void afterHookedMethod(MethodHookParam params)
	{
		// The hooked object's mContext becomes the shared context that the runnables use.
		StatusBarBrightness.context = (Context) XposedHelpers.getObjectField(params.thisObject, "mContext");

		// The hooked method's first argument must be the MotionEvent.
		MotionEvent event = (MotionEvent) params.args[0];

		boolean boolean_settings_statusbar_brightness_control = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_brightness_control", false);
		// With the preference off, the event is dropped right after the context is refreshed.
		if (!boolean_settings_statusbar_brightness_control) return;

		// Falls back to 100 dp when the host package has no notification_panel_header_height
		// dimen, because the failed lookup is caught.
		int header_hgt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, context.getResources().getDisplayMetrics());
		try
		{
			header_hgt = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("notification_panel_header_height", "dimen", loadPackageParam.packageName));
		}
		catch (Throwable ignored) { }

		minBrightness = context.getResources().getInteger(torvevan.xtended.settings.Main_Tools.AppUtils.getIntegerId(context, "config_screenBrightnessDim"));
		touchRange = context.getResources().getDisplayMetrics().widthPixels;

		Boolean Auto = false;
		// Any mode other than 0 (manual) counts as automatic; a missing setting counts as manual.
		if (Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode", 0) != 0)
		{
			Auto = true;
		}

		// The first event creates the runnables, the main-looper handler and a reusable toast;
		// later events reuse them.
		if (handler == null)
		{
			manualRunnable = new ManualBrightnessRunnable(BrightnessTouchHook.this);
			autoRunnable = new AutoBrightnessRunnable(BrightnessTouchHook.this);

			handler = new Handler(context.getMainLooper());

			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			toast.setDuration(1000);
		}

		int whatEvent = event.getAction();
		touchX = (int)event.getRawX();
		touchY = (int)event.getRawY();
		if(whatEvent == MotionEvent.ACTION_DOWN)
		{
			slowMoveCount = 0;
			downX = touchX;
			downY = touchY;
			// A tracker left over from a gesture that never ended is recycled before a new one is
			// obtained.
			if (tracker != null) tracker.recycle();
			tracker = VelocityTracker.obtain();
			tracker.addMovement(event);

			// Clears switches still pending from an earlier press before a new one may be posted.
			handler.removeCallbacks(manualRunnable);
			handler.removeCallbacks(autoRunnable);

			// Holding a finger on the header switches the brightness mode
			if (touchY < header_hgt) {
				// In manual mode the hold schedules autoRunnable; in auto mode it schedules
				// manualRunnable.
				if (!Auto) {
					handler.postDelayed(autoRunnable, 750);
				} else {
					handler.postDelayed(manualRunnable, 750);
				}
			}
		}
		else if (whatEvent == MotionEvent.ACTION_MOVE)
		{
			if(touchY < header_hgt && !Auto)
			{
				// The tracker receives every event since the press. Slow MOVEs are counted, and
				// brightness starts following the finger after 21 such events.
				if (tracker == null) tracker = VelocityTracker.obtain();
				tracker.addMovement(event);
				tracker.computeCurrentVelocity(1000);
				// Units of 1000 give pixels per second. Only vertical speed is checked, so a
				// sideways drag with little vertical motion counts as slow.
				float pixpersec = Math.abs(tracker.getYVelocity());

				if (pixpersec < 50.0f)
				{
					if (slowMoveCount > 20)
					{
						setBrightnessFromTouch(touchX);
					}
					else slowMoveCount++;
				}

				int slop = ViewConfiguration.get(context).getScaledTouchSlop();
				// The movement since the press is compared against the slop, so only a real
				// drag cancels the pending mode switch.
				if (Math.abs(touchX - downX) > slop || Math.abs(touchY - downY) > slop)
				{
					handler.removeCallbacks(manualRunnable);
					handler.removeCallbacks(autoRunnable);
				}
			}
			else
			{
				// Outside the header, or in auto mode, any move cancels a pending mode switch.
				handler.removeCallbacks(manualRunnable);
				handler.removeCallbacks(autoRunnable);

				if (!Auto)
				{
					// In manual mode the toast is hidden as well.
					toast.cancel();
				}
			}
		}
		else if (whatEvent == MotionEvent.ACTION_UP || whatEvent == MotionEvent.ACTION_CANCEL)
		{
			handler.removeCallbacks(manualRunnable);
			handler.removeCallbacks(autoRunnable);

			// Resets gesture state so the next press starts counting slow moves from zero.
			slowMoveCount = 0;
			if (tracker != null) {
				tracker.recycle();
				tracker = null;
			}
		}
	}

}
