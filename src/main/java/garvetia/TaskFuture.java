package garvetia;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs the task's worker. When it ends without the worker having posted a result (it was
 * cancelled before it ran), the result, or null, is posted here, so the task always finishes.
 */
class TaskFuture extends FutureTask {
    final CustomAsyncTask owner;

    TaskFuture(CustomAsyncTask owner, ArgsCallable worker) {
        super(worker);
        this.owner = owner;
    }

    @Override
    protected void done() {
        try {
            owner.postResultIfNotCancelled(get());
        } catch (InterruptedException e) {
            Log.w("CustomAsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            owner.postResultIfNotCancelled(null);
        } catch (Throwable t) {
            throw new RuntimeException("An error occurred while executing doInBackground()", t);
        }
    }
}
