/*
 * After the hooked method runs, this registers event type 66 in the cover service's static
 * priority map under the EventPriority constant _10. That gives the custom event used by the other
 * hooks its own priority entry.
 */
package garvetia;

import android.util.SparseArray;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getStaticObjectField;

final class CoverServicePriorityHook extends XC_MethodHook
{
	/**
	 * Holds the hooked app's class loader, through which the cover service classes are looked up.
	 */
	final XC_LoadPackage.LoadPackageParam loadParam;
	CoverServicePriorityHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
	{
		loadParam = loadPackageParam;
	}

	public void afterHookedMethod(MethodHookParam param)
	{
		//find priority map
		Class coverService = findClass("com.htc.dotmatrix.CoverService", loadParam.classLoader);
		@SuppressWarnings("unchecked")
		SparseArray<Object> mPriorityMap = (SparseArray<Object>)getStaticObjectField(coverService, "mPriorityMap");
		//add Custom
		Class eventPriority = findClass("com.htc.dotmatrix.CoverService$EventPriority", loadParam.classLoader);
		Object _10 = getStaticObjectField(eventPriority, "_10");

		// SparseArray.put replaces any existing entry for key 66, so running this hook repeatedly
		// still leaves one mapping.
		mPriorityMap.put(66, _10);
	}
}
