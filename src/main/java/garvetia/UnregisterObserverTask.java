/*
 * Removes the shared observer from the content resolver on a worker thread.
 */
package garvetia;

class UnregisterObserverTask implements Runnable {
	final SettingsObserver observer;

	UnregisterObserverTask(SettingsObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		observer.owner.getContext().getContentResolver().unregisterContentObserver(observer);
	}
}
