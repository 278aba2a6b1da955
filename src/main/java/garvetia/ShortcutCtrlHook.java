/*
 * After onStartCtrl runs, registers a ShortcutUpdateReceiver on the controller's mSysContext for
 * two shortcut-change broadcasts, so each such broadcast makes the controller refresh its
 * shortcuts.
 */
package garvetia;

import android.content.Context;
import android.content.IntentFilter;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class ShortcutCtrlHook extends XC_MethodHook{

	@Override
	public void afterHookedMethod(MethodHookParam param) 
	{
		try
		{
			final Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject,"mSysContext"); 

			// A null context skips registration, and any failure in the field lookup or the
			// registration is swallowed.
			if (mContext != null)
			{
				IntentFilter mIntefilt = new IntentFilter();

				mIntefilt.addAction("com.htc.launcher.intent.LAUNCHER_BAR_CHANGED");
				mIntefilt.addAction("com.htc.idlescreen.shortcut.visibility.changed");


				mContext.registerReceiver(new ShortcutUpdateReceiver(this, param), mIntefilt);
			}
		}
		catch (Throwable localThrowable2) {
		}
	}
}
