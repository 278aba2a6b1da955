/*
 * Keeps the auto-answer tile in step with the secure setting auto_answer_calls, using the same
 * mapping as AutoAnswerClickListener. On every change notification it rereads the value and sets
 * the tile level and overlay. The Handler given to the constructor decides which thread onChange
 * runs on.
 */
package garvetia;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class AutoAnswerObserver extends ContentObserver {
	final QuickSettingsHook2 owner;
	final XC_MethodHook.MethodHookParam hookParam;
	final View tile;
	final ImageView overlay;

	AutoAnswerObserver(QuickSettingsHook2 QuickSettingsHook2, Handler handler,
			XC_MethodHook.MethodHookParam methodHookParam, View view,
			ImageView imageView) {
		super(handler);
		this.owner = QuickSettingsHook2;
		this.hookParam = methodHookParam;
		this.tile = view;
		this.overlay = imageView;
	}

	@Override
	public void onChange(boolean z) {
		// The selfChange flag is ignored and the current value is always reread. A missing value
		// reads as 0 (off), and any non-zero value counts as on.
		if (Settings.Secure.getInt(((View) this.hookParam.thisObject).getContext()
				.getContentResolver(), "auto_answer_calls", 0) != 0) {
			XposedHelpers.callMethod(this.tile, "setLevel", new Object[] {
					Integer.valueOf(1), Integer.valueOf(1) });
			XposedHelpers.callMethod(this.overlay, "setOverlayEnable", new Object[] { Boolean
					.valueOf(true) });
			return;
		}
		XposedHelpers.callMethod(this.tile, "setLevel",
				new Object[] { Integer.valueOf(0), Integer.valueOf(1) });
		XposedHelpers.callMethod(this.overlay, "setOverlayEnable",
				new Object[] { Boolean.valueOf(false) });
	}
}
