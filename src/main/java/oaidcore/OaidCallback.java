package oaidcore;

/**
 * Hears the outcome of one OAID fetch: the id, or the error.
 */
public interface OaidCallback {
    void onOaidResult(String oaid);

    void onOaidError(Exception error);
}
