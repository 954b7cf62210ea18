/*
 * Stand-in for the cluster stack's NodeException: a node could not be resolved.
 */
package oracle.ops.mgmt.nodeapps;

public class NodeException extends Exception {
    public NodeException(String message) {
        super(message);
    }

    public NodeException(Throwable cause) {
        super(cause);
    }
}
