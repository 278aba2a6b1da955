/*
 * Registers the receiver on a worker thread for the union of all the tiles' broadcast actions.
 */
package garvetia;

class RegisterReceiverTask implements Runnable {
	final TileReceiver receiver;

	RegisterReceiverTask(TileReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.owner.getContext().registerReceiver(receiver,
				receiver.owner.getMergedBroadcastIntentFilter());
	}
}
