package garvetia;

import static garvetia.StatusBarTweaks.statsInfoView;

class ViewRefreshTaskE implements Runnable {
    final KeyguardStateHook owner;

    ViewRefreshTaskE(KeyguardStateHook owner) {
        this.owner = owner;
    }

    public void run() {
        statsInfoView.startUpdating();
    }
}
