/*
 * Runs a CustomAsyncTask's background work at background thread priority and returns what the
 * task's postResult makes of the result.
 */
package garvetia;

class ThreadPriorityCallable extends ArgsCallable {

    final CustomAsyncTask owner;

    ThreadPriorityCallable(CustomAsyncTask item) {
        this.owner = item;
    }
    @Override
    public Object call() {
        owner.mCancelled.set(true);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // args is inherited from ArgsCallable.
        return owner.postResult(owner.doInBackground(args));
    }

}
