/*
 * Intercepts a cover service update before it runs. When the event in the second argument has type
 * 66, it pushes that event into the bottom image and then switches the view configuration to
 * TIME_N_ICON, passing the first argument through to updateConfig.
 */
package garvetia;

import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getIntField;
import static de.robv.android.xposed.XposedHelpers.getStaticObjectField;

final class CoverUpdateHook extends XC_MethodHook
{
	final XC_LoadPackage.LoadPackageParam loadParam;
	CoverUpdateHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
	{
		loadParam = loadPackageParam;
	}

	public void beforeHookedMethod(MethodHookParam param)
	{
		// args[1] holds the event object, and a null event is left for the original method
		// untouched.
		Object CE = param.args[1];
		if (CE != null)
		{
			int eventType = getIntField(CE, "mEventType");
			// Every event type is logged here, not only the custom one.
			Log.d("MARLO DOTVIEW COVERSERVICE", String.valueOf(eventType));
			if (eventType == 66)
			{
				//update content
				Log.d("MARLO DOTVIEW COVERSERVICE", "UPDATE CONTENT OK");
				callMethod(param.thisObject, "updateBtmImage", CE);
				//switch to custom
				Class viewConfig = findClass("com.htc.dotmatrix.CoverService$ViewConfig", loadParam.classLoader);
				Object TIME_N_ICON = getStaticObjectField(viewConfig, "TIME_N_ICON");
				// The content update runs before the configuration switch.
				callMethod(param.thisObject, "updateConfig", param.args[0], TIME_N_ICON);
			}
		}
	}
}
