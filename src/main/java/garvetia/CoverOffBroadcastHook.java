/*
 * After the hooked method runs on a Context that has an mCoverOn field, it broadcasts a
 * deactivation request when the cover is off.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class CoverOffBroadcastHook extends XC_MethodHook
{

	public void afterHookedMethod(MethodHookParam param)
	{
		if (!(Boolean) XposedHelpers.getObjectField(param.thisObject, "mCoverOn"))
		{
			Intent intent = new Intent("xtended.dotview.notification");
			// A dot_set_active value of 0 is what DotViewReceiverHook treats as a request to
			// remove the custom event.
			intent.putExtra("dot_set_active", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			((Context)param.thisObject).sendBroadcast(intent);

		}
	}
}
