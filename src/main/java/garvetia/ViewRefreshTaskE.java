/*
 * Posted by KeyguardStateHook to resume the stats view; the owner reference is unused.
 */
package garvetia;

import static garvetia.bar.statsInfoView;

class ViewRefreshTaskE implements Runnable {
    final KeyguardStateHook owner;

    ViewRefreshTaskE(KeyguardStateHook owner) {
        this.owner = owner;
    }

    public void run() {
        statsInfoView.resume();
    }
}
