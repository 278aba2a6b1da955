/*
 * Posted by KeyguardStateHook to initialise the brightness view; the owner reference is unused.
 */
package garvetia;

import static garvetia.bar.brightnessView;

class ViewRefreshTaskH implements Runnable {
    final KeyguardStateHook owner;

    ViewRefreshTaskH(KeyguardStateHook owner) {
        this.owner = owner;
    }

    public void run() {
        brightnessView.initialize();
    }
}
