/*
 * After the hooked method runs, replaces its return value with true, whatever it returned.
 */
package torvevan.xtended.settings;

import de.robv.android.xposed.XC_MethodHook;

class ResultTrueHook extends XC_MethodHook {
	final XInit init;

	ResultTrueHook(XInit paramXInit) {
		init = paramXInit;
	}

	@Override
	public void afterHookedMethod(MethodHookParam paramMethodHookParam) {
		paramMethodHookParam.setResult(Boolean.valueOf(true));
	}
}
