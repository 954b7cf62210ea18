/*
 * Stand-in for the cluster registry's results of an action, one per node.
 */
package oracle.cluster.crs;

import java.util.Map;
import oracle.cluster.server.Node;

public interface CompositeActionStatus {
    Map<Node, ActionStatus> getAllActionStatus();
}
