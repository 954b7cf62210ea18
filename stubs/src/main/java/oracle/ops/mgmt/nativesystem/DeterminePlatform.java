/*
 * Stand-in for the cluster stack's DeterminePlatform: the operating system,
 * from the JVM's os.name. The group is "Windows" or "Unix".
 */
package oracle.ops.mgmt.nativesystem;

public class DeterminePlatform {
    static final String WINDOWS = "Windows";
    static final String UNIX = "Unix";

    public static String getOSName() {
        return System.getProperty("os.name");
    }

    public static String getOSGroup() {
        return getOSName().startsWith(WINDOWS) ? WINDOWS : UNIX;
    }
}
