/*
 * Hooks GlowPadView's loadDrawableArray and loadDescriptions, each taking an int resource id, with
 * GlowPadDrawableHook and GlowPadDescriptionHook respectively. The class is found through XInit's
 * host class loader.
 */
package garvetia;

import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.XInit;

public class GlowPadHooks {

	public static void hookGlowPad() {
		XposedHelpers.findAndHookMethod(
				XposedHelpers.findClass("com.android.internal.widget.multiwaveview.GlowPadView", XInit.hostClassLoader),
				"loadDrawableArray", Integer.TYPE, new GlowPadDrawableHook());

		XposedHelpers.findAndHookMethod(
				XposedHelpers.findClass("com.android.internal.widget.multiwaveview.GlowPadView", XInit.hostClassLoader),
				"loadDescriptions", Integer.TYPE, new GlowPadDescriptionHook());
	}
}
