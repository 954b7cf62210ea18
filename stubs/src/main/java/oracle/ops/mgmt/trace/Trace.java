/*
 * Stand-in for the cluster stack's tracing. Silent unless the system property
 * "asm.trace" is "true"; then each line goes to standard error.
 */
package oracle.ops.mgmt.trace;

import java.util.IllegalFormatException;

public final class Trace {
    private static final boolean ON = Boolean.getBoolean("asm.trace");

    private Trace() {
    }

    public static void out(String text) {
        if (ON) {
            System.err.println(text);
        }
    }

    public static void out(String format, Object... args) {
        if (ON) {
            try {
                System.err.println(String.format(format, args));
            } catch (IllegalFormatException e) {
                System.err.println(format);
            }
        }
    }

    public static void out(Throwable t) {
        if (ON) {
            t.printStackTrace();
        }
    }
}
