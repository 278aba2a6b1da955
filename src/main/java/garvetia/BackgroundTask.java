/*
 * Adapts CustomAsyncTask to an AsyncWorker owner. The background step calls the owner's
 * loadInBackground, and completion or cancellation is reported back to the same owner together
 * with this task. A one-shot latch marks the task finished after either callback. run lets the
 * task be posted as a Runnable that asks the owner to run its pending work.
 */
package garvetia;

import java.util.concurrent.CountDownLatch;

final class BackgroundTask extends CustomAsyncTask implements Runnable {

    final AsyncWorker owner;
    /**
     * Cleared in run before the owner is called, so the owner no longer sees this task as pending.
     */
    boolean pending;
    /**
     * Has a count of one and is released in a finally block after whichever completion callback
     * fires, even when the owner throws.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    BackgroundTask(AsyncWorker owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((Void[]) params);
    }

    /**
     * Runs the owner's background load; the exception is rethrown unless the task was cancelled,
     * in which case null is returned.
     *
     * @param ignored unused parameters
     * @return the loaded result
     * @throws TaskException rethrown if the task was not cancelled
     */
    protected Object runInBackground(Void... ignored) {
        try {
            return owner.loadInBackground();
        } catch (TaskException exception) {
            if (!isCancelled()) {
                // A TaskException from a live task propagates; after cancellation it becomes a
                // null result instead.
                throw exception;
            }
            return null;
        }
    }

    /**
     * Hands the result to the owner once the task has completed.
     *
     * @param result result returned from the background method
     */
    @Override
    protected void onPostExecute(Object result) {
        try {
            owner.onTaskComplete(this, result);
        } finally {
            finished.countDown();
        }
    }

    /**
     * Tells the owner that the task was cancelled.
     */
    @Override
    protected void onCancelledWithResult(Object result) {
        try {
            owner.onTaskCancelled(this, result);
        } finally {
            finished.countDown();
        }
    }

    /**
     * Runs the owner's pending task.
     */
    @Override
    public void run() {
        pending = false;
        owner.runPendingTask();
    }
}
