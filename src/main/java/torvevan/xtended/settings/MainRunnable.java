package torvevan.xtended.settings;

import android.content.Context;
import android.content.Intent;

/**
 * Binds the store's in-app billing service; MainServiceConnection keeps it in Main.boundService
 * for the keys screen, and Main.onDestroy unbinds it.
 */
class MainRunnable implements Runnable {
    final Main main;

    MainRunnable(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        main.bindService(intent, main.serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
