/*
 * Reads an OAID from a vendor service through the static bind entry point. The caller's
 * BinderConverter is the only vendor-specific part. No state is kept between calls; each bind
 * builds its own connection.
 */
package app.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import oaidcore.ErrorLogger;
import oaidcore.OaidCallback;
import oaidcore.OaidException;

/**
 * Binds a vendor's id service once, turns its IBinder into the OAID with the converter, tells the
 * callback, and unbinds. A failed bind, a failed conversion or an empty id reach onOaidError.
 */
public final class ServiceBinder {
    /**
     * A RemoteException or any runtime exception thrown here ends in onOaidError.
     */
    public interface BinderConverter {
        String convert(IBinder service) throws RemoteException;
    }

    private ServiceBinder() {
    }

    public static void bind(Context context, Intent intent, OaidCallback callback, BinderConverter converter) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String oaid = converter.convert(service);
                    // Turns a null or empty id into an error, so onOaidResult only ever gets a
                    // non-empty value.
                    if (oaid == null || oaid.isEmpty()) throw new OaidException("OAID is empty");
                    callback.onOaidResult(oaid);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    callback.onOaidError(e);
                } finally {
                    try {
                        context.unbindService(this);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ErrorLogger.log(e);
            bound = false;
        }
        // A refused bind never leads to onServiceConnected, so this is the callback's only report
        // in that case.
        if (!bound) callback.onOaidError(new OaidException("service not bound: " + intent.getComponent()));
    }
}
