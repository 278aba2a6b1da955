/*
 * Reloads the launcher in response to a SENSE broadcast. The background step does no work and
 * returns null. onPostExecute then runs reloadLauncher on the main thread, which works by
 * reflection on the launcher activity held in the receiver's hook param. It ends by reapplying all
 * themes.
 */
package garvetia;

import android.content.Intent;
import android.os.AsyncTask;

import de.robv.android.xposed.XposedHelpers;

class ThemeReloadTask extends AsyncTask<Void, Void, String> {

    final ThemeChangeReceiver receiver;
    final Intent intent;

    ThemeReloadTask(ThemeChangeReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    /**
     * Runs on the background thread and always returns null, which reloadLauncher does not use.
     */
    protected String buildResult(Void... params) {
        return null;
    }

    protected void reloadLauncher(String s) {
        // For SENSE: notify onThemeChange, reload the shortcut items, then reload the workspace.
        if (intent.getAction().equals("xtended.intent.action.SENSE")) {
            // Any failure here, including a missing method, is swallowed so that the reload
            // continues.
            try {
                XposedHelpers.callMethod(receiver.hookParam.thisObject, "onThemeChange", 0);
            } catch (Throwable t) {
                //No-op
            }
            Class<?> shortcutManagerClass = XposedHelpers.findClass("com.htc.launcher.pageview.PagedViewItemManager", receiver.hook.loadPackageParam.classLoader);
            Object shortcutManager = XposedHelpers.callStaticMethod(shortcutManagerClass, "getShortcutManager");
            // getShortcutManager may return null, and in that case the shortcut reload is skipped.
            if (shortcutManager != null) XposedHelpers.callMethod(shortcutManager, "reloadItems");
            Object Model = XposedHelpers.getObjectField(receiver.hookParam.thisObject, "m_model");
            // Both reloadWorkspace signatures are tried, each in its own try. Either one failing
            // is ignored, and if both exist, both run.
            try {
                XposedHelpers.callMethod(Model, "reloadWorkspace");
            } catch (Throwable t) {
                //No-op
            }

            try {
                XposedHelpers.callMethod(Model, "reloadWorkspace", true);
            } catch (Throwable t) {
                //No-op
            }

        }
        // For SENSE_FORCE: flush the icon cache and force a model reload before the workspace
        // reloads. Unlike the workspace reloads, these two calls let exceptions propagate.
        if (intent.getAction().equals("xtended.intent.action.SENSE_FORCE")) {
            Object iconCache = XposedHelpers.getObjectField(receiver.hookParam.thisObject, "m_iconCache");
            XposedHelpers.callMethod(iconCache, "flush");

            Object Model = XposedHelpers.getObjectField(receiver.hookParam.thisObject, "m_model");
            XposedHelpers.callMethod(Model, "forceReload");
            try {
                XposedHelpers.callMethod(Model, "reloadWorkspace");
            } catch (Throwable t) {
                //No-op
            }
            try {
                XposedHelpers.callMethod(Model, "reloadWorkspace", true);
            } catch (Throwable t) {
                //No-op
            }
        }
        // Runs after either action.
        LauncherHooks.applyAllThemes();
    }

    @Override
    protected String doInBackground(Void... params) {
        return buildResult(params);
    }

    @Override
    protected void onPostExecute(String result) {
        reloadLauncher(result);
    }
}
