/*
 * Observer that SyncTile registers for sync status changes. Each callback recomputes the tile's
 * state, but only while its view is attached.
 */
package garvetia;

import android.content.SyncStatusObserver;

class SyncStatusListener implements SyncStatusObserver {
    final SyncTile tile;

    SyncStatusListener(SyncTile syncTile) {
        tile = syncTile;
    }

    @Override
    public void onStatusChanged(int which) {
        if (tile.view != null) {
            tile.setState(tile.computeState());
        }
    }
}
