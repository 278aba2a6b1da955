/*
 * Before the hooked method runs, this registers the hooked Context's notification receiver field
 * for the xtended.dotview.notification action, so DotViewReceiverHook's target receives those
 * broadcasts.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.getObjectField;

final class ReceiverRegisterHook extends XC_MethodHook
{
	public void beforeHookedMethod(MethodHookParam param)
	{
		BroadcastReceiver rec = null;
		try
		{
			rec = (BroadcastReceiver)getObjectField(param.thisObject, "mNotificationkReceiver");
		}
		catch (Throwable e)
		{
		}
		// Both field spellings are tried. The second wins when both exist, and a missing field
		// leaves rec as it was.
		try
		{
			rec = (BroadcastReceiver)getObjectField(param.thisObject, "mNotificationReceiver");
		}
		catch (Throwable e)
		{
		}
		if (rec != null)
		{
			IntentFilter intent = new IntentFilter();
			intent.addAction("xtended.dotview.notification");
			((Context)param.thisObject).registerReceiver(rec, intent);
		}
	}
}
