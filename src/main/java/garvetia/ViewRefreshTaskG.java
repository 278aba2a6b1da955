/*
 * Posted by KeyguardStateHook to refresh the weather view; the owner reference is unused.
 */
package garvetia;

import static garvetia.bar.weatherView;

class ViewRefreshTaskG implements Runnable {
    final KeyguardStateHook owner;

    ViewRefreshTaskG(KeyguardStateHook owner) {
        this.owner = owner;
    }

    public void run() {
        weatherView.updateWeather();
    }
}
