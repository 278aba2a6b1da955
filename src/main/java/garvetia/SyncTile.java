/*
 * Tile for automatic account sync. It reports ENABLED only when both background data and master
 * auto-sync are on, and it toggles auto-sync on click. A sync status listener stays registered
 * exactly while a view is attached, so changes made elsewhere also update the tile.
 */
package garvetia;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.net.ConnectivityManager;
import android.view.View;

import torvevan.xtended.settings.R;

public class SyncTile extends BaseTile {

    private SyncStatusObserver syncObserver;
    /**
     * Handle returned by addStatusChangeListener; null means no listener is registered.
     */
    private Object syncHandle;

    public SyncTile() {
        syncHandle = null;
        syncObserver = new SyncStatusListener(this);
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_sync);
    }

    private boolean getStateMap() {
        return ((ConnectivityManager) getSystemService("connectivity")).getBackgroundDataSetting();
    }

    @Override
    protected int getStateIconRes(boolean state) {
        if (state) {
            return R.drawable.torvevan_settings_statusbar_listqs_sync_on;
        } else {
            return R.drawable.torvevan_settings_statusbar_listqs_sync_off;
        }
    }

    @Override
    protected TileState computeState() {
        return toState(getStateMap() && ContentResolver.getMasterSyncAutomatically());
    }

    @Override
    protected void attachView(View tileView) {
        super.attachView(tileView);
        // Attaching null unregisters the listener, and attaching a view registers it. The null
        // check on the handle stops a second attach from adding a duplicate listener.
        if (view == null && syncHandle != null) {
            ContentResolver.removeStatusChangeListener(syncHandle);
            syncHandle = null;
            return;
        }
        if (view != null && syncHandle == null) {
            syncHandle = ContentResolver.addStatusChangeListener(1, syncObserver);
        }
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.torvevan_xtended_sync_light;
    }

    @Override
    protected void performAction() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService("connectivity");
        // Auto-sync is switched off only when background data and auto-sync are both on; in the
        // other three cases it is switched on. With background data off, the state still computes
        // as DISABLED after the click.
        boolean bgData = getStateMap();
        boolean autoSync = ContentResolver.getMasterSyncAutomatically();
        if (!bgData && !autoSync) {
            ContentResolver.setMasterSyncAutomatically(true);
        }
        if (!bgData && autoSync) {
            ContentResolver.setMasterSyncAutomatically(true);
        }
        if (bgData && !autoSync) {
            ContentResolver.setMasterSyncAutomatically(true);
        }
        if (bgData && autoSync) {
            ContentResolver.setMasterSyncAutomatically(false);
        }
        // State is recomputed directly here; the registered listener may also fire for the same
        // change.
        setState(computeState());
    }

    @Override
    protected boolean performLongAction() {
        // Long press opens the system sync settings.
        Intent intent = new Intent("android.settings.SYNC_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        launchIntent(intent);
        return true;
    }
}
