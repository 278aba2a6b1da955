package garvetia;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the bound billing service through its binder, in the service's own transaction order
 * (isBillingSupported, getSkuDetails, getBuyIntent, ...).
 */
public class RemoteServiceStub implements ServiceBinder {

    private static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;

    private final IBinder remote;

    private RemoteServiceStub(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Null for a null binder (no service); a binder of this process hands back its own object.
     */
    public static ServiceBinder fromBinder(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ServiceBinder) {
            return (ServiceBinder) local;
        }
        return new RemoteServiceStub(binder);
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(apiVersion);
            data.writeString(packageName);
            data.writeString(type);
            writeBundle(data, skusBundle);
            remote.transact(TRANSACTION_getSkuDetails, data, reply, 0);
            reply.readException();
            return readBundle(reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(apiVersion);
            data.writeString(packageName);
            data.writeString(sku);
            data.writeString(type);
            data.writeString(developerPayload);
            remote.transact(TRANSACTION_getBuyIntent, data, reply, 0);
            reply.readException();
            return readBundle(reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // A bundle travels behind a flag: 1 when one follows, 0 for null.
    private static void writeBundle(Parcel parcel, Bundle bundle) {
        if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    private static Bundle readBundle(Parcel parcel) {
        return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
    }
}
