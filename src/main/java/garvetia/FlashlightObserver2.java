/*
 * Watches a file and, on every event, clears pending messages on the menu adapter's shared static
 * update handler, then posts one empty message, so a burst of events collapses into a single
 * refresh.
 */
package garvetia;

import android.os.FileObserver;

class FlashlightObserver2 extends FileObserver {
   final SenseMenuAdapter adapter;

   FlashlightObserver2(SenseMenuAdapter adapter, String path, int mask) {
      super(path, mask);
      this.adapter = adapter;
   }

   @Override
   public void onEvent(int event, String path) {
      SenseMenuAdapter.updateHandler.removeCallbacksAndMessages(null);
      SenseMenuAdapter.updateHandler.sendEmptyMessage(0);
   }
}
