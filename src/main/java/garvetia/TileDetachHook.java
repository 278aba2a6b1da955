/*
 * Runs before a tile view's detach method and releases state by view id. The id is compared with
 * QuickSettingsHook tile constants in turn, and at most one branch runs. That branch stops the
 * file watcher, unregisters the content observer, or unregisters one of three broadcast receivers,
 * each held in a static slot. The slot is then set to null. Failures while releasing are swallowed
 * so the detach itself proceeds.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

final class TileDetachHook extends XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam hookParam) {
        if (((View) hookParam.thisObject).getId() == QuickSettingsHook.TILE_ID_XFLASHLIGHT) {
            // The null check skips a second release on repeated detaches; the slot is cleared
            // whether or not stopWatching threw.
            if (QuickSettingsHook.fileWatcher != null) {
                try {
                    QuickSettingsHook.fileWatcher.stopWatching();
                } catch (Throwable th) {
                }
                QuickSettingsHook.fileWatcher = null;
            }
        } else if (((View) hookParam.thisObject).getId() == QuickSettingsHook.TILE_ID_XAUTOANSWER) {
            if (QuickSettingsHook.settingsObserver != null) {
                try {
                    ((View) hookParam.thisObject).getContext().getContentResolver()
                            .unregisterContentObserver(QuickSettingsHook.settingsObserver);
                } catch (Throwable th2) {
                }
                QuickSettingsHook.settingsObserver = null;
            }
        } else if (((View) hookParam.thisObject).getId() == QuickSettingsHook.TILE_ID_XSOUND) {
            if (QuickSettingsHook.wifiReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver not registered
                // on that context; catching it still lets the slot be cleared.
                try {
                    ((View) hookParam.thisObject).getContext()
                            .unregisterReceiver(QuickSettingsHook.wifiReceiver);
                } catch (Throwable th3) {
                }
                QuickSettingsHook.wifiReceiver = null;
            }
        } else if (((View) hookParam.thisObject).getId() == QuickSettingsHook.TILE_ID_XNETWORKMODE) {
            if (QuickSettingsHook.localeReceiver != null) {
                try {
                    ((View) hookParam.thisObject).getContext()
                            .unregisterReceiver(QuickSettingsHook.localeReceiver);
                } catch (Throwable th4) {
                }
                QuickSettingsHook.localeReceiver = null;
            }
        } else if (((View) hookParam.thisObject).getId() == QuickSettingsHook.TILE_ID_XADB
                && QuickSettingsHook.screenReceiver != null) {
            try {
                ((View) hookParam.thisObject).getContext()
                        .unregisterReceiver(QuickSettingsHook.screenReceiver);
            } catch (Throwable th5) {
            }
            QuickSettingsHook.screenReceiver = null;
        }
    }
}
