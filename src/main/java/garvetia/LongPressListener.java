/*
 * Performs the long-press action chosen by the mode that bindLongPress reads from settings.
 * Unknown modes, including the preference default 0, do nothing but still consume the press.
 */
package garvetia;

import android.content.Intent;
import android.view.View;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import static de.robv.android.xposed.XposedHelpers.callStaticMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

final class LongPressListener implements View.OnLongClickListener
{
	final int mode;
	final XC_LoadPackage.LoadPackageParam loadParam;
	LongPressListener(int m,XC_LoadPackage.LoadPackageParam loadPackageParam)
	{
		this.mode = m;
		loadParam = loadPackageParam;
	}

	@Override
	public boolean onLongClick(View v)
	{
		switch (mode)
		{
			case 3:
				v.getContext().sendBroadcast(new Intent("xtended.intent.action.APM"));
				break;
			case 4:
				v.getContext().sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
				break;
			// Both exit paths are tried with errors ignored, since either class may be absent from
			// the loaded launcher.
			case 1:
				try
				{
					callStaticMethod(findClass("com.htc.powersavinglauncher.a.a", loadParam.classLoader),"a", v.getContext(), 1);
				}
				catch(Throwable ignored){}
				try
				{
					callStaticMethod(findClass("com.htc.powersavinglauncher.exit.ExitUtil", loadParam.classLoader),"exitPowerSavingMode", v.getContext(), 1);
				}
				catch(Throwable ignored){}
				break;
			case 2:
				// Mode 2 delegates to QuickActions.applyAppSettings with the view's context.
				QuickActions.applyAppSettings(v.getContext());
				break;
		}
		// Returning true marks the long click as handled, so no normal click follows.
		return true;
	}
}
