/*
 * Stand-in for the cluster stack's ClusterException: the cluster could not
 * answer a question about itself.
 */
package oracle.ops.mgmt.cluster;

public class ClusterException extends Exception {
    public ClusterException(String message) {
        super(message);
    }

    public ClusterException(String message, Throwable cause) {
        super(message, cause);
    }
}
