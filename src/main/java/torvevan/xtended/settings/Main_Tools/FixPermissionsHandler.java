/*
 * Handler that turns status bundles from FixPermissionsThread into progress-dialog updates. It is
 * created with no looper argument inside the thread's constructor, so it binds to the looper of
 * whichever thread runs that constructor, and handleMessage runs there rather than on the worker.
 */
package torvevan.xtended.settings.Main_Tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import torvevan.xtended.settings.R;

class FixPermissionsHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep the thread object reachable; once that object
     * is collected, messages are dropped.
     */
    private final WeakReference ownerRef;

    public FixPermissionsHandler(FixPermissionsThread owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        FixPermissionsThread owner = (FixPermissionsThread) this.ownerRef.get();
        if (owner != null) {
            Bundle b = msg.getData();
            String resources;
            // Status: -1 indeterminate, 0 setup, 1 package processed, 10 finished
            switch (b.getInt("status")) {
                case -1:
                    owner.dialog.setIndeterminate(true);
                    return;
                case 0:
                    owner.dialog.setMax(b.getInt("total"));
                    owner.dialog.setIndeterminate(false);
                    return;
                case 1:
                    // Each status 1 message advances the bar by exactly one.
                    resources = owner.resources.getString(R.string.torvevan_settings_advanced_fixing_apk);
                    owner.dialog.setMessage(resources + " " + b.getString("pkg"));
                    owner.dialog.incrementProgressBy(1);
                    return;
                // The reported total is the package count read from packages.xml, not the number
                // of packages processed.
                case 10:
                    resources = owner.resources.getString(R.string.torvevan_settings_advanced_fixing_apk_done);
                    owner.dialog.dismiss();
                    owner.dialogBuilder.setMessage(resources + " " + b.getInt("total")).show();
                    return;
                default:
                    return;
            }
        }
    }
}
