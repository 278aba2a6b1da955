/*
 * After the hooked method runs, looks up a drawable for the hooked object's mContext, mPackageName
 * and mClassName fields through IconPackHelper, and substitutes it as the method's result.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.IconPackHelper;

final class IconHook extends XC_MethodHook {

	@Override
	protected void afterHookedMethod(MethodHookParam param)
	{   
		Drawable temp = IconPackHelper.getIconOrFallback((Context) XposedHelpers.getObjectField(param.thisObject,"mContext"), (String) XposedHelpers.getObjectField(param.thisObject,"mPackageName"), (String) XposedHelpers.getObjectField(param.thisObject,"mClassName"));
		// A null lookup leaves the original icon as the result.
		if (temp != null)
		{
			param.setResult(temp);
		}
	} 
};
