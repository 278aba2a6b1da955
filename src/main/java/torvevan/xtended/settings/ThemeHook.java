/*
 * After the hooked method returns, installs every launcher hook through LauncherHooks.hookAll,
 * using the load-package parameters captured at construction.
 */
package torvevan.xtended.settings;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import garvetia.LauncherHooks;

class ThemeHook extends XC_MethodHook {
	final XInit init;
	final XC_LoadPackage.LoadPackageParam loadParam;

	ThemeHook(XInit paramXInit, XC_LoadPackage.LoadPackageParam paramLoadPackageParam) {
		init = paramXInit;
		loadParam = paramLoadPackageParam;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam paramMethodHookParam) {
		LauncherHooks.hookAll(loadParam);
	}
}
