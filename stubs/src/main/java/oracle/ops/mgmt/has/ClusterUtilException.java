/*
 * Stand-in for the cluster stack's ClusterUtilException: a cluster-wide fact
 * (node list, ASM mode, node numbers) could not be read.
 */
package oracle.ops.mgmt.has;

public class ClusterUtilException extends Exception {
    public ClusterUtilException(String message) {
        super(message);
    }

    public ClusterUtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
