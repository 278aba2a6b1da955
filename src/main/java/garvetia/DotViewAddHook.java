/*
 * After the hooked method adds an event view, this builds a DotGridView for custom type-66 events
 * and attaches it to the bottom layout. The view is kept in DotMatrixHooks.resourceHandle so
 * DotViewRemoveHook can detach it later. The app name shown comes from the event's stored Intent
 * extra dot_app_name.
 */
package garvetia;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import static de.robv.android.xposed.XposedHelpers.getIntField;
import static de.robv.android.xposed.XposedHelpers.getObjectField;

final class DotViewAddHook extends XC_MethodHook
{
	final XC_LoadPackage.LoadPackageParam loadParam;
	DotViewAddHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
	{
		loadParam = loadPackageParam;
	}

	public void afterHookedMethod(MethodHookParam param)
	{
		if (param.args[0] != null
			&& getIntField(param.args[0], "mEventType") == 66)
		{
			RelativeLayout mBtmLayout = (RelativeLayout)getObjectField(param.thisObject, "mBtmLayout");
			Intent intent = (Intent)getObjectField(param.args[0], "mIntent");
			// Events without a stored Intent get no grid view, and resourceHandle keeps its
			// previous value.
			if (intent != null)
			{
				boolean thirdpartytheme = true;
				//themed only when bgTheme.xml exists in the app's files dir
				if (!((Context)param.thisObject).getFileStreamPath("bgTheme.xml").exists())
					thirdpartytheme = false;
				DotMatrixHooks.resourceHandle = new DotGridView((Context)param.thisObject, intent.getStringExtra("dot_app_name"), thirdpartytheme, loadParam);

				if (mBtmLayout != null)
					mBtmLayout.addView(DotMatrixHooks.resourceHandle);

			}
		}

	}
}
