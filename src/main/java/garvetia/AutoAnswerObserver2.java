/*
 * Keeps an auto-answer tile in step with the auto_answer_calls secure setting. Each time the
 * observed content changes, it rereads the value and sets the icon level and overlay. A nonzero
 * value counts as on; a missing setting reads as 0 and so counts as off.
 */
package garvetia;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class AutoAnswerObserver2 extends ContentObserver {

    final QuickTileHook hook;
    final XC_MethodHook.MethodHookParam param;
	final View icon;
	final ImageView over;

					/**
					 * The handler goes to ContentObserver and decides which thread onChange runs
					 * on.
					 */
					AutoAnswerObserver2(QuickTileHook hook, Handler handler, XC_MethodHook.MethodHookParam param, View icon, ImageView over) {
						super(handler);
						this.hook = hook;
						this.param = param;
						this.icon = icon;
						this.over = over;
					}

					@Override
					public void onChange(boolean selfChange) {

						if (Settings.Secure.getInt(((View) param.thisObject).getContext().getContentResolver(),
								"auto_answer_calls", 0) != 0) {
							XposedHelpers.callMethod(this.icon, "setLevel", 1, 1);
							XposedHelpers.callMethod(this.over, "setOverlayEnable", true);
						} else {
							XposedHelpers.callMethod(this.icon, "setLevel", 0, 1);
							XposedHelpers.callMethod(this.over, "setOverlayEnable", false);
						}
					}
				}
