/*
 * Callback that ClearAllClickListener passes to a task view's delete animation; when run, it
 * removes its one task from the stack it was taken from.
 */
package garvetia;

import de.robv.android.xposed.XposedHelpers;

class TaskRemoveRunnable implements Runnable {
	final ClearAllClickListener clickListener;
	final Object taskStack;
	final Object task;

	TaskRemoveRunnable(ClearAllClickListener clickListener, Object taskStack, Object task) {
		this.clickListener = clickListener;
		this.taskStack = taskStack;
		this.task = task;
	}

	@Override
	public void run() {
		XposedHelpers.callMethod(taskStack, "removeTask", task);
	}
}
