/*
 * Reads the device's OAID from a vendor device ID service. isSupported checks that the service
 * package is installed. fetchOaid binds to that package's service component through ServiceBinder,
 * which hands the connected binder to a converter that returns the ID string for the callback.
 */
package app.oaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import repeackage.com.samsung.android.deviceidservice.IDeviceIdService;

public class OaidServiceClient implements oaidcore.OaidSource {

    public final Context context;

    public OaidServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        // Without a context there is no PackageManager to ask, so the source reports itself
        // unsupported.
        if (context == null) return false;
        try {
            return context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0) != null;
        } catch (Exception e) {
            oaidcore.ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void fetchOaid(oaidcore.OaidCallback callback) {
        // With no context or callback, nothing is bound and no result is delivered.
        if (context == null || callback == null) return;

        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");

        ServiceBinder.bind(context, intent, callback, new ServiceBinder.BinderConverter() {
            @Override
            public String convert(IBinder service) throws RemoteException {
                IDeviceIdService idService = IDeviceIdService.Stub.asInterface(service);
                // asInterface yields null for a null binder, so that case becomes an OaidException
                // instead of a NullPointerException on getOAID.
                if (idService == null) {
                    throw new oaidcore.OaidException("IDeviceIdService is null");
                }
                return idService.getOAID();
            }
        });
    }
}
