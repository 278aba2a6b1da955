package garvetia;

import android.content.Context;
import android.content.Loader;

/**
 * A loader whose data is loaded by loadInBackground on a BackgroundTask, which hands back its result
 * or its cancellation here; while a cancelled task is still running, the next task is kept pending
 * and starts when the cancelled one has ended.
 */
abstract class AsyncWorker<D> extends Loader<D> {

    // The task whose result will be delivered.
    volatile BackgroundTask task;

    // A cancelled task that has not ended yet.
    volatile BackgroundTask cancellingTask;

    AsyncWorker(Context context) {
        super(context);
    }

    /**
     * Runs on a pool thread. Throws TaskException if the load is cancelled while it runs.
     */
    public abstract D loadInBackground();

    /**
     * Starts the current task, or marks it pending while a cancelled task is still running.
     */
    void runPendingTask() {
        if (task == null) {
            return;
        }
        if (cancellingTask != null) {
            task.pending = true;
            return;
        }
        task.executeOnExecutor(CustomAsyncTask.sThreadPoolExecutor, (Void[]) null);
    }

    /**
     * Delivers the result of the current task. A task that was replaced or cancelled meanwhile is
     * treated as cancelled; an abandoned loader drops the data.
     */
    @SuppressWarnings("unchecked")
    void onTaskComplete(BackgroundTask completed, Object data) {
        if (task != completed) {
            onTaskCancelled(completed, data);
        } else if (!isAbandoned()) {
            commitContentChanged();
            task = null;
            deliverResult((D) data);
        }
    }

    /**
     * Ends a cancelled task: the content change it was loading is rolled back, the cancellation
     * is delivered and a pending task starts.
     */
    void onTaskCancelled(BackgroundTask cancelled, Object data) {
        if (cancellingTask == cancelled) {
            rollbackContentChanged();
            cancellingTask = null;
            deliverCancellation();
            if (task != null && task.pending) {
                task.run();
            }
        }
    }
}
