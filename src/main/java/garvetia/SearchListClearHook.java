/*
 * Before the hooked method runs, empties the target's search sparse arrays. Each field is tried on
 * its own, so an object that has only one of them, or neither, is still handled.
 */
package garvetia;

import android.util.SparseArray;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class SearchListClearHook extends XC_MethodHook {

	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		try {
			SparseArray<?> mSearchList = (SparseArray<?>) XposedHelpers.getObjectField(param.thisObject, "mSearchList");
			mSearchList.clear();
		} catch (final NoSuchFieldError e) {

		}
		try {
			SparseArray<?> mSearchPanelSet = (SparseArray<?>) XposedHelpers.getObjectField(param.thisObject, "mSearchPanelSet");
			mSearchPanelSet.clear();
		} catch (final NoSuchFieldError e) {

		}

	}

}
