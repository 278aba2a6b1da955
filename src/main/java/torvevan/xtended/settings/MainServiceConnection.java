/*
 * Keeps the static Main.boundService in step with the service binding: it wraps the binder on
 * connect and returns to null on disconnect, so readers must allow for null.
 */
package torvevan.xtended.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import garvetia.RemoteServiceStub;

class MainServiceConnection implements ServiceConnection {
    final Main main;

    MainServiceConnection(Main main) {
        this.main = main;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Main.boundService = RemoteServiceStub.fromBinder(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Main.boundService = null;
    }
}
