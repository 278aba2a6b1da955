/*
 * Flips the secure setting auto_answer_calls on each click of its tile and redraws the tile at
 * once: on is level 1 with the overlay enabled, off is level 0 with it disabled.
 * AutoAnswerObserver applies the same mapping when the setting changes.
 */
package garvetia;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class AutoAnswerClickListener implements View.OnClickListener {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final View tile;
	final ImageView overlay;

	AutoAnswerClickListener(QuickSettingsHook2 QuickSettingsHook2,
			XC_MethodHook.MethodHookParam methodHookParam, View view,
			ImageView imageView) {
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.tile = view;
		this.overlay = imageView;
	}

	@Override
	public void onClick(View view) {
		// A missing setting reads as 0 (off). Any non-zero value, not just 1, counts as on, so a
		// stored 2 is switched to 0.
		if (Settings.Secure.getInt(((View) this.hookParam.thisObject).getContext()
				.getContentResolver(), "auto_answer_calls", 0) != 0) {
			Settings.Secure.putInt(((View) this.hookParam.thisObject).getContext().getContentResolver(),
					"auto_answer_calls", 0);
			XposedHelpers.callMethod(this.tile, "setLevel",
					new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
			XposedHelpers.callMethod(this.overlay, "setOverlayEnable", new Object[] { Boolean
					.valueOf(false) });
			// This return keeps the off branch from falling through into the code that turns the
			// setting on.
			return;
		}
		Settings.Secure.putInt(((View) this.hookParam.thisObject).getContext().getContentResolver(),
				"auto_answer_calls", 1);
		XposedHelpers.callMethod(this.tile, "setLevel", new Object[] { Integer.valueOf(1),
				Integer.valueOf(1) });
		XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
				new Object[] { Boolean.valueOf(true) });
	}
}
