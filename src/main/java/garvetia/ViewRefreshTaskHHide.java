/*
 * Posted by KeyguardHideHook to unregister the brightness view's observers; the owner reference is
 * unused.
 */
package garvetia;

import static garvetia.bar.brightnessView;

class ViewRefreshTaskHHide implements Runnable {
    final KeyguardHideHook owner;

    ViewRefreshTaskHHide(KeyguardHideHook owner) {
        this.owner = owner;
    }

    public void run() {
        brightnessView.unregisterObservers();
    }
}
