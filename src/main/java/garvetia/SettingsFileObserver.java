/*
 * Watches a file and, on each event, clears pending messages on QuickSettingsHook3's static tile
 * handler and posts a single empty message, so a burst of events triggers one update.
 */
package garvetia;

import android.os.FileObserver;

class SettingsFileObserver extends FileObserver {
   final QuickTileHook hook;

   SettingsFileObserver(QuickTileHook hook, String path, int mask) {
      super(path, mask);
      this.hook = hook;
   }

   @Override
   public void onEvent(int event, String path) {
      QuickSettingsHook3.tileHandler.removeCallbacksAndMessages(null);
      QuickSettingsHook3.tileHandler.sendEmptyMessage(0);
   }
}
