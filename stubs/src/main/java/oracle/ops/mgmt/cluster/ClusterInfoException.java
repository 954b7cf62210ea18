/*
 * Stand-in for the cluster stack's ClusterInfoException: cluster
 * configuration could not be read.
 */
package oracle.ops.mgmt.cluster;

public class ClusterInfoException extends Exception {
    public ClusterInfoException(String message) {
        super(message);
    }
}
