/*
 * Click handler for the auto-answer tile. It flips the auto_answer_calls secure setting between 0
 * and 1 and redraws the icon level and overlay straight away, without waiting for an observer such
 * as AutoAnswerObserver2.
 */
package garvetia;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class AutoAnswerToggleListener implements View.OnClickListener {

		final QuickTileHook hook;
		final XC_MethodHook.MethodHookParam param;
		final View icon;
		final ImageView over;

		AutoAnswerToggleListener(QuickTileHook hook, XC_MethodHook.MethodHookParam param, View icon, ImageView over) {
			this.hook = hook;
			this.param = param;
			this.icon = icon;
			this.over = over;
		}

		@Override
		public void onClick(View v) {

			// Any nonzero value, not only 1, counts as on and is reset to 0; a missing value reads
			// as 0 and is set to 1.
			if (Settings.Secure.getInt(((View) param.thisObject).getContext().getContentResolver(), "auto_answer_calls",
					0) != 0) {
				Settings.Secure.putInt(((View) param.thisObject).getContext().getContentResolver(),
						"auto_answer_calls", 0);
				XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
				XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
			} else {
				Settings.Secure.putInt(((View) param.thisObject).getContext().getContentResolver(),
						"auto_answer_calls", 1);
				XposedHelpers.callMethod(this.icon, "setLevel", 1, 1);
				XposedHelpers.callMethod(this.over, "setOverlayEnable", true);
			}
		}
	}
