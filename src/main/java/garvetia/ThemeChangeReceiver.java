/*
 * Receives the SENSE broadcasts and starts a ThemeReloadTask on the thread pool. It keeps the
 * registering hook and its param so the task can reach the launcher.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.robv.android.xposed.XC_MethodHook;

class ThemeChangeReceiver extends BroadcastReceiver {
    final ReceiverRegistrationHook hook;
    final XC_MethodHook.MethodHookParam hookParam;

    ThemeChangeReceiver(ReceiverRegistrationHook hook, XC_MethodHook.MethodHookParam hookParam) {
        this.hook = hook;
        this.hookParam = hookParam;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            // Only one reload runs at a time: a broadcast that arrives while
            // LauncherHooks.loadTask is unfinished is dropped, not queued.
            if (LauncherHooks.loadTask == null || LauncherHooks.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                LauncherHooks.loadTask = new ThemeReloadTask(this, intent);
                LauncherHooks.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
