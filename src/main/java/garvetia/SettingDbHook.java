/*
 * After the settings cache is reloaded, rebuilds the four lockscreen shortcut slots from this
 * module's preferences and marks the shortcut state as synced and present. The hooked method's
 * first argument supplies the Context. The shortcut list is taken from the hooked object's
 * mShortcutList field and edited in place by LockscreenHooks.refreshShortcut. Nothing happens
 * unless the shortcuts setting is on.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.util.List;

import torvevan.xtended.settings.Prefs;

final class SettingDbHook extends XC_MethodHook {

	/**
	 * Kept so refreshShortcut can resolve classes with the hooked package's class loader.
	 */
	LoadPackageParam lpparam;

	SettingDbHook(LoadPackageParam inlpparam)
	{
		lpparam = inlpparam;
	}


	@Override
	public void afterHookedMethod(MethodHookParam param) throws Throwable
	{      
		Context mContext = (Context)param.args[0];
		ContentResolver mResolver = mContext.getContentResolver();

		if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcuts", false))
		{
			List<Object> mShortcutList = (List<Object>) XposedHelpers.getObjectField(param.thisObject, "mShortcutList");


			// The calls run in order 0 to 3 on the same list, so a removal in one slot shifts the
			// entries the later calls see.
			LockscreenHooks.refreshShortcut(mContext, 0, mShortcutList,lpparam);
			LockscreenHooks.refreshShortcut(mContext, 1, mShortcutList,lpparam);
			LockscreenHooks.refreshShortcut(mContext, 2, mShortcutList,lpparam);
			LockscreenHooks.refreshShortcut(mContext, 3, mShortcutList,lpparam);


			XposedHelpers.setBooleanField(param.thisObject, "mShortcutSynced", true);
			XposedHelpers.setBooleanField(param.thisObject, "mShortcutExist", true);
			// The visibility value comes from the system setting and defaults to 1 when the
			// setting is unset.
			XposedHelpers.setIntField(param.thisObject, "mShortcutVisibility", Settings.System.getInt(mResolver, "com.htc.idlescreen.app.shortcut_visibility", 1));

		}
	} 
};
