/*
 * Holds one process-wide float factor in a volatile static field, read and written through the
 * shared instance's getter and setter.
 */
package app.util;

public final class FactorHolder {
    public volatile static float factor = 0;
    public static final FactorHolder instance = new FactorHolder();
    public static final int LIMIT = 8;

    public final float getFactor() {
        return factor;
    }

    public final void setFactor(float value) {
        factor = value;
    }
}
