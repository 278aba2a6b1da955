package garvetia;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Minimal AsyncTask-style helper. A task runs once on an executor and its result is posted back
 * through a shared handler.
 */
abstract class CustomAsyncTask<Params, Progress, Result> {
    private static TaskHandler sHandler;

    private static final ThreadFactory sThreadFactory = new TaskThreadFactory();

    /**
     * The queue holds at most 10 waiting tasks. Beyond that the pool grows from 5 toward 128
     * threads, and then rejects work.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
            10);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor sThreadPoolExecutor = new ThreadPoolExecutor(5, 128, 1,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    private static volatile Executor sDefaultExecutor = sThreadPoolExecutor;

    private final ArgsCallable mWorker;
    private final FutureTask<Result> mFuture;

    private volatile Status mStatus = Status.PENDING;

    /**
     * Set separately from the future's own cancel state. A result is posted only while this flag
     * is false.
     */
    final AtomicBoolean mCancelled = new AtomicBoolean();

    /**
     * Creates a new asynchronous task.
     */
    public CustomAsyncTask() {
        // The worker holds the arguments and the future wraps it. Both are created once per task.
        mWorker = new ThreadPriorityCallable(this);

        mFuture = new TaskFuture(this, mWorker);
    }

    final void postResultIfNotCancelled(Result result) {
        if (!mCancelled.get()) {
            postResult(result);
        }
    }

    /**
     * The handler is created lazily on first use, under the class lock so that only one instance
     * ever exists.
     */
    private static Handler getHandler() {
        synchronized (CustomAsyncTask.class) {
            if (sHandler == null) {
                sHandler = new TaskHandler();
            }
            return sHandler;
        }
    }

    final Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = getHandler().obtainMessage(1,
                new PendingCall(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Receives the delivered result. If the task was cancelled, onCancelledWithResult runs instead
     * of onPostExecute. Either way the status becomes FINISHED.
     */
    final void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #executeOnExecutor(java.util.concurrent.Executor, Object[])}
     * by the caller of this task.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see #onPreExecute()
     * @see #onPostExecute
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Executes the task with the specified parameters. The task returns
     * itself (this) so that the caller can keep a reference to it.
     *
     * @param exec The executor to use.  {@link #sThreadPoolExecutor} is available as a shared instance.
     * @param params The parameters of the task.
     *
     * @return This instance.
     *
     * @throws IllegalStateException If the task is already running or has already finished.
     */
    public final CustomAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                       Params... params) {
        // Guards against running a task twice. Only a PENDING task may start.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Marked RUNNING before onPreExecute, so a reentrant call from that method also throws.
        mStatus = Status.RUNNING;

        onPreExecute();

        // The arguments must be set before the future is submitted, or the worker would run
        // without them.
        mWorker.args = params;
        exec.execute(mFuture);

        return this;
    }

    /**
     * Runs on the calling thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * <p>Runs after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     *
     * @see #onPreExecute
     * @see #doInBackground
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Attempts to cancel execution of this task.
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *        task should be interrupted; otherwise, in-progress tasks are allowed
     *        to complete.
     *
     * @return <tt>false</tt> if the task could not be cancelled,
     *         typically because it has already completed normally;
     *         <tt>true</tt> otherwise
     *
     * @see #isCancelled()
     * @see #onCancelledWithResult(Object)
     * @see #onCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Called by the default implementation of {@link #onCancelledWithResult(Object)}.
     *
     * @see #onCancelledWithResult(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Called instead of {@link #onPostExecute} when the task was cancelled,
     * with the result returned by doInBackground().
     *
     * <p>This method calls {@link #onCancelled()} by default.</p>
     *
     * @param result Result returned by {@link #doInBackground}.
     *
     * @see #onCancelled()
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally.
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     *
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }
}
