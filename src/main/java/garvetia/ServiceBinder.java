package garvetia;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's in-app billing service as Main holds it once bound (Main.boundService): KeysFragment
 * reads the keys' details and asks for a buy intent through it. RemoteServiceStub talks to it.
 */
public interface ServiceBinder extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;
}
