/*
 * After the hooked method runs, this clears every child of the bottom layout whenever a
 * DotGridView handle is held, then drops the handle.
 */
package garvetia;

import android.widget.RelativeLayout;

import de.robv.android.xposed.XC_MethodHook;

import static de.robv.android.xposed.XposedHelpers.getObjectField;

final class DotViewRemoveHook extends XC_MethodHook
{

	public void afterHookedMethod(MethodHookParam param)
	{
		RelativeLayout mBtmLayout = (RelativeLayout)getObjectField(param.thisObject, "mBtmLayout");
		if(DotMatrixHooks.resourceHandle != null)
		{
			if (mBtmLayout != null)
			{
				mBtmLayout.removeAllViews();
				DotMatrixHooks.resourceHandle = null;
			}
		}


	}
}
