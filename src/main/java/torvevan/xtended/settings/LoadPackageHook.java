/*
 * Once the hooked method has returned, calls XInit.hookModuleEnabled with the stored load-package
 * parameters, so that work happens only after the method has run.
 */
package torvevan.xtended.settings;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

class LoadPackageHook extends XC_MethodHook {
	final XInit init;
	final XC_LoadPackage.LoadPackageParam loadParam;

	LoadPackageHook(XInit paramXInit, XC_LoadPackage.LoadPackageParam paramLoadPackageParam) {
		init = paramXInit;
		loadParam = paramLoadPackageParam;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam paramMethodHookParam) {
		init.hookModuleEnabled(loadParam);
	}
}
