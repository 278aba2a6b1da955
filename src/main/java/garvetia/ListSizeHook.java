/*
 * Stores each AbsListView's height and width after its onLayout, so the list laid out last sets
 * the slide distances.
 */
package garvetia;

import android.widget.AbsListView;

import de.robv.android.xposed.XC_MethodHook;

final class ListSizeHook extends XC_MethodHook {
	
	protected void afterHookedMethod(final MethodHookParam param) {
		AbsListView view = (AbsListView) param.thisObject;
		ListAnimationState.listHeight = view.getHeight();
		ListAnimationState.listWidth = view.getWidth();
	}
}
