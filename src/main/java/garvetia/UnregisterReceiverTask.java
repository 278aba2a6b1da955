/*
 * Unregisters on a worker thread, ignoring exceptions such as the one Android throws for a
 * receiver that was never registered.
 */
package garvetia;

class UnregisterReceiverTask implements Runnable {
	final TileReceiver receiver;

	UnregisterReceiverTask(TileReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		try {
			receiver.owner.getContext().unregisterReceiver(receiver);
		}
		catch (Exception ignored) {
		}
	}
}
