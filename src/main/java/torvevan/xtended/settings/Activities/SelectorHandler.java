/*
 * Applies the results of loading work to the AppIcon_Selector activity on the handler's looper.
 * The activity is held through a weak reference, so a message that arrives after the activity is
 * gone does nothing.
 */
package torvevan.xtended.settings.Activities;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class SelectorHandler extends Handler {
    /**
     * Weak reference to the outer activity to prevent memory leaks
     */
    private final WeakReference selectorRef;

    public SelectorHandler(AppIcon_Selector tactivity) {
        this.selectorRef = new WeakReference(tactivity);
    }

    @Override
    public void handleMessage(Message msg) {
        AppIcon_Selector activity = (AppIcon_Selector) selectorRef.get();
        if (activity != null) {
            // Message 0 means the app list is ready: the adapter is attached and the progress
            // dialog closed, and any Throwable from that dismiss is swallowed. Message 1 comes
            // from IconLoaderTask.
            switch (msg.what) {
                case 0:
                    activity.listView.setAdapter(activity.adapter);
                    try {
                        activity.progressDialog.dismiss();
                        return;
                    } catch (Throwable th) {
                        return;
                    }
                case 1:
                    activity.gridView.setAdapter(activity.iconPickerAdapter);
                    // The dialog is kept in optionsHolder so IconChoiceListener can dismiss it,
                    // and dismissing it triggers DismissListener, which recreates the activity.
                    activity.optionsHolder = new AlertDialog.Builder(activity.context).setTitle(R.string.torvevan_settings_theming_app_icons_iconpick).setView(activity.gridView).show();
                    activity.optionsHolder.setOnDismissListener(new DismissListener(this, activity));
                    activity.progressDialog.dismiss();
                    return;
                default:
                    return;
            }
        }
    }
}
