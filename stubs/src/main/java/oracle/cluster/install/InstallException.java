/*
 * Stand-in for the cluster stack's InstallException: the installation layout
 * could not be determined.
 */
package oracle.cluster.install;

public class InstallException extends Exception {
    public InstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
