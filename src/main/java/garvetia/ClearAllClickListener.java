/*
 * Handles a tap on the clear-all button by emptying every task stack found in the recents view.
 * Each child view other than the search bar is probed for an mStack field. Each task in that stack
 * is removed in one of two ways: through its task view's delete animation, with a
 * TaskRemoveRunnable doing the removal, or directly on the stack when no view exists for it.
 */
package garvetia;

import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

class ClearAllClickListener implements View.OnClickListener {
	final RecentsClearAllHook hook;
	final ViewGroup recentsView;
	final Object searchBar;

	ClearAllClickListener(RecentsClearAllHook hook, ViewGroup recentsView, Object searchBar) {
		this.hook = hook;
		this.recentsView = recentsView;
		this.searchBar = searchBar;
	}

	@Override
	public void onClick(View v) {
		for(int i = 0; i < recentsView.getChildCount(); i++) {
			final View child = recentsView.getChildAt(i);
			if(child == searchBar)
				continue;
			// A child with no readable mStack, or with a null one, is skipped rather than failing
			// the whole tap.
			Object stack = null;
			try {
				stack = XposedHelpers.getObjectField(child, "mStack");
			} catch(Throwable t) {
			}
			if(stack == null)
				continue;

			@SuppressWarnings("unchecked")
			ArrayList<Object> tasks = (ArrayList<Object>) XposedHelpers.callMethod(stack, "getTasks");

			// The loop walks from the last task down, so indices already visited stay valid if a
			// removal shrinks the list returned by getTasks.
			for(int j = tasks.size() - 1; j >= 0; j--) {
				Object task = tasks.get(j);
				Object taskView = XposedHelpers.callMethod(child, "getChildViewForTask", task);
				if(taskView != null) {
					Runnable removeCommand = new TaskRemoveRunnable(this, stack, task);
					// Try both known signatures of the delete animation
					try {
						XposedHelpers.callMethod(taskView, "startDeleteTaskAnimation", removeCommand);
					} catch(Throwable t) {
					}

					try {
						XposedHelpers.callMethod(taskView, "startDeleteTaskAnimation", removeCommand, 0);
					} catch(Throwable t) {
					}
				} else {
					XposedHelpers.callMethod(stack, "removeTask", task);
				}
			}
		}
	}
}
