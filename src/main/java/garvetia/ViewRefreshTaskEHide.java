package garvetia;

import static garvetia.StatusBarTweaks.statsInfoView;

class ViewRefreshTaskEHide implements Runnable {
    final KeyguardHideHook owner;

    ViewRefreshTaskEHide(KeyguardHideHook owner) {
        this.owner = owner;
    }

    public void run() {
        statsInfoView.stopUpdating();
    }
}
