package oaidcore;

/**
 * An OAID fetch that failed. Unchecked, so a converter that declares only RemoteException can throw it.
 */
public class OaidException extends RuntimeException {
    public OaidException(String message) {
        super(message);
    }

    public OaidException(Throwable cause) {
        super(cause);
    }
}
