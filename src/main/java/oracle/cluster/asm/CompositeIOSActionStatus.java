package oracle.cluster.asm;

import oracle.cluster.crs.CompositeActionStatus;
import oracle.cluster.server.Node;

/**
 * The results of an IOServer action, one per node.
 */
public interface CompositeIOSActionStatus extends CompositeActionStatus {
    /**
     * @param node the node
     * @return the result on the node, or null if the action did not run there
     */
    IOSActionStatus getIOSActionStatus(Node node);
}
