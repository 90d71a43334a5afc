package oaidcore;

import android.util.Log;

/**
 * Logs the errors of the OAID sources, which report them instead of throwing.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Exception e) {
        Log.w("OAID", String.valueOf(e));
    }
}
