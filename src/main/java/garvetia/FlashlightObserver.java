/*
 * A FileObserver that, on any watched event, sets its tile to ENABLED or DISABLED by asking
 * FlashLedController whether the flashlight is on; the event type and path are ignored.
 */
package garvetia;

import android.os.FileObserver;

class FlashlightObserver extends FileObserver {
	final FlashlightTile tile;

	FlashlightObserver(FlashlightTile tile, String path, int mask) {
		super(path, mask);
		this.tile = tile;
	}

	@Override
	public void onEvent(int event, String path) {
		if (FlashLedController.isFlashlightOn()) {
			tile.setState(TileState.ENABLED);
		} else {
			tile.setState(TileState.DISABLED);
		}
	}
}
