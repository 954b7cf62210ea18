/*
 * Stand-in for the cluster stack's ClusterLockException: a cluster lock could
 * not be taken or given back.
 */
package oracle.ops.mgmt.has;

public class ClusterLockException extends Exception {
    public ClusterLockException(String message) {
        super(message);
    }

    public ClusterLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
