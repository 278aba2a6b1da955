/*
 * Main-thread handler for the fragment's result codes. It closes the progress dialog, then either
 * checks Xposed state (0) or rebuilds the screen (1).
 */
package garvetia;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SettingsMessageHandler extends Handler
{
		  /**
		   * Held weakly so queued messages don't keep the fragment alive; messages that arrive
		   * after it is collected are dropped.
		   */
		  private final WeakReference<XposedSettingsFragment> context;
		  
		  public SettingsMessageHandler(XposedSettingsFragment fragment) {
		    context = new WeakReference<XposedSettingsFragment>(fragment);
		  }
  
  public void handleMessage(Message msg)
  {
	XposedSettingsFragment fragment = context.get();
		    if (fragment != null) {
    fragment.progressDialog.dismiss();
    switch (msg.what)
    {
    case 0: 
        new InstallStateTask(this, fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      break;
    case 1: 
      fragment.refreshPreferences();
      break;
    }
  }
  }
}
