/*
 * Before the hooked method runs, sets the target's search-panel rotation field to -3, ignoring any
 * failure to do so.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class SearchPanelRotationHook extends XC_MethodHook {
	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		try {
				XposedHelpers.setIntField(param.thisObject, "mSearchPanelRot", -3);
		} catch (final Throwable t) {

		}
	}
}
