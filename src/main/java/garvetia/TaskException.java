package garvetia;

/**
 * Thrown by AsyncWorker.loadInBackground when the load was cancelled while it ran. BackgroundTask
 * swallows it for a cancelled task and lets it through otherwise.
 */
class TaskException extends RuntimeException {
}
