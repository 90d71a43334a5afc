package oaidcore;

/**
 * A device service that can give the OAID.
 */
public interface OaidSource {
    boolean isSupported();

    void fetchOaid(OaidCallback callback);
}
