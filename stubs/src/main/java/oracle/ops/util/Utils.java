/*
 * Stand-in for the cluster stack's shared Utils. Setting: crs.sandbox
 * ("true" when running in a sandbox without ADVM tools; default "false").
 */
package oracle.ops.util;

public class Utils {
    public static boolean isSandboxEnv() {
        return Boolean.parseBoolean(System.getProperty("crs.sandbox", "false"));
    }

    public static String getString(String[] values, String separator) {
        return values == null ? "" : String.join(separator, values);
    }
}
