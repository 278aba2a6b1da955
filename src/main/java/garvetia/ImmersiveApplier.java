/*
 * Runnable posted by ImmersiveModeHook that sets a per-mode system UI visibility value on a
 * window's decor view and installs a VisibilityListener, which reads this object's handler and
 * delay to apply the value again later.
 */
package garvetia;

import android.os.Handler;
import android.view.View;
import android.view.Window;

// Worker class for immersive, for tracking
class ImmersiveApplier implements Runnable {
   final ImmersiveModeHook hook;
   final Window theWindow;
   final int mode;
   final Handler handler;
   final long delay;

   ImmersiveApplier(final ImmersiveModeHook hook, final Window theWindow, final int mode, final Handler handler, final long delay) {
      this.hook = hook;
      this.theWindow = theWindow;
      this.mode = mode;
      this.handler = handler;
      this.delay = delay;
   }

   public void run() {
      View decor = this.theWindow.getDecorView();
      // These values ensure immersive stays active until told otherwise
      int visibility = 0;
      // Modes other than 1, 2 or 3 leave the value at 0.
      switch (mode) {
         case 1:
            visibility = 5124;
            break;

         case 2:
            visibility = 4610;
            break;

         case 3:
            visibility = 5126;
            break;
      }

      decor.setSystemUiVisibility(visibility);
      decor.setOnSystemUiVisibilityChangeListener(new VisibilityListener(this,decor, visibility));
   }
}
