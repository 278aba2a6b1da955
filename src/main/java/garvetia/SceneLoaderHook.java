/*
 * After the launcher loads its default scene, this overwrites up to six favourite slots with
 * configured shortcuts when extreme power saver customisation is enabled. The hooked method's
 * returned list is edited in place, so the launcher receives the modified list.
 */
package garvetia;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;

import torvevan.xtended.settings.Prefs;

final class SceneLoaderHook extends XC_MethodHook
{
	final XC_LoadPackage.LoadPackageParam loadParam;
	SceneLoaderHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
	{
		loadParam = loadPackageParam;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam param)
	{
		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_powersaver_extreme_enable", false))
		{
			Context context = (Context)param.args[0];
			@SuppressWarnings("unchecked")
			ArrayList<Object> mFavoriteItemList = (ArrayList<Object>)param.getResult();
			// Slots fill a two-column grid row by row, with slot n at left (n-1)%2 and top
			// (n-1)/2. For example, slot 5 goes to left 0, top 2.
			PowerSaverShortcuts.addShortcut(context, 1, mFavoriteItemList,0,0,loadParam);
			PowerSaverShortcuts.addShortcut(context, 2, mFavoriteItemList,1,0,loadParam);
			PowerSaverShortcuts.addShortcut(context, 3, mFavoriteItemList,0,1,loadParam);
			PowerSaverShortcuts.addShortcut(context, 4, mFavoriteItemList,1,1,loadParam);
			PowerSaverShortcuts.addShortcut(context, 5, mFavoriteItemList,0,2,loadParam);
			PowerSaverShortcuts.addShortcut(context, 6, mFavoriteItemList,1,2,loadParam);
		}
	}
}
