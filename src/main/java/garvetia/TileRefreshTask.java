/*
 * Runnable that refreshTile starts on a new thread; it computes the tile state and hands it to
 * setState.
 */
package garvetia;

class TileRefreshTask implements Runnable {
    final BaseTile tile;

    TileRefreshTask(BaseTile baseTile) {
        tile = baseTile;
    }

    @Override
    public void run() {
        tile.setState(tile.computeState());
    }
}
