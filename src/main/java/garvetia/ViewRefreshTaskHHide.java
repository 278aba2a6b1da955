package garvetia;

import static garvetia.StatusBarTweaks.brightnessView;

class ViewRefreshTaskHHide implements Runnable {
    final KeyguardHideHook owner;

    ViewRefreshTaskHHide(KeyguardHideHook owner) {
        this.owner = owner;
    }

    public void run() {
        brightnessView.hide();
    }
}
