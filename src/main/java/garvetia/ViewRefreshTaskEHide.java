/*
 * Posted by KeyguardHideHook to pause the stats view; the owner reference is unused.
 */
package garvetia;

import static garvetia.bar.statsInfoView;

class ViewRefreshTaskEHide implements Runnable {
    final KeyguardHideHook owner;

    ViewRefreshTaskEHide(KeyguardHideHook owner) {
        this.owner = owner;
    }

    public void run() {
        statsInfoView.pause();
    }
}
