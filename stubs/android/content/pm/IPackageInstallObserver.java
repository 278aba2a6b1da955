// Stand-in for the framework's hidden android.content.pm.IPackageInstallObserver (the binder callback
// of PackageManager.installPackage, gone from the platform jars this builds against).
package android.content.pm;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
