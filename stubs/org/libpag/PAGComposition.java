// Stand-in for libpag (org.libpag.PAGComposition; the native renderer cannot load on a JVM): a
// composition nothing is drawn from. Its timeline is nominal (1 second) because the file is not
// decoded.
package org.libpag;

public class PAGComposition {
    /** Nominal duration in microseconds. */
    public static final long NOMINAL_DURATION_US = 1_000_000L;

    protected PAGComposition() {
    }

    public int width() {
        return 0;
    }

    public int height() {
        return 0;
    }

    public long duration() {
        return NOMINAL_DURATION_US;
    }
}
