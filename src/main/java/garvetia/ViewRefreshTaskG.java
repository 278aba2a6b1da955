package garvetia;

import static garvetia.StatusBarTweaks.weatherView;

class ViewRefreshTaskG implements Runnable {
    final KeyguardStateHook owner;

    ViewRefreshTaskG(KeyguardStateHook owner) {
        this.owner = owner;
    }

    public void run() {
        weatherView.update();
    }
}
