/*
 * Runs before the cover service's inner receiver handles an Intent and acts only on
 * xtended.dotview.notification. A non-zero dot_set_active adds and shows a type-66 event, while
 * zero removes it. DotMatrixHooks.initialized records whether the event was added, so one removal
 * follows each add.
 */
package garvetia;

import android.content.Intent;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.getObjectField;

final class DotViewReceiverHook extends XC_MethodHook
{
	public void beforeHookedMethod(MethodHookParam param)
	{
		Intent i = (Intent) param.args[1];
		if (i != null)
		{
			String action = i.getAction();
			if (!action.isEmpty())
			{
				// this$0 is the receiver's enclosing cover service instance.
				Object coverService = getObjectField(param.thisObject, "this$0");
				if (action.equals("xtended.dotview.notification"))
				{

					if (i.getIntExtra("dot_set_active", 0) != 0)
					{
						//66 is the custom event type
						callMethod(coverService, "addEventInfoByType", 66, i);
						DotMatrixHooks.initialized = true;

						Log.d("MARLO DOTVIEW RECEIVER", i.getStringExtra("dot_app_name"));
						// The event is added before eventUpdate is called with the same Intent.
						callMethod(coverService, "eventUpdate", i);
					}
					else
					{
						if (DotMatrixHooks.initialized)
						{

							//remove event on receive
							Log.d("MARLO DOTVIEW RECEIVER", "REMOVE EVENT");
							callMethod(coverService, "removeEventInfoByType", 66);
							DotMatrixHooks.initialized = false;

						}
					}
				}

			}
		}
	}
}
