/*
 * Stand-in for the cluster stack's node applications configuration of one
 * node: the user and group that own the cluster software there.
 */
package oracle.ops.mgmt.nodeapps.config;

import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.NodeException;

public class NodeApps {
    public NodeApps(String nodeName) throws NodeException {
        try {
            for (String node : new ClusterUtil().getNodeNames()) {
                if (node.equalsIgnoreCase(nodeName)) {
                    return;
                }
            }
        } catch (ClusterUtilException e) {
            throw new NodeException(e);
        }
        throw new NodeException("\"" + nodeName + "\" is not a cluster node");
    }

    public String getUserName() throws NodeException {
        try {
            return new Util().getCRSUser();
        } catch (UtilException e) {
            throw new NodeException(e);
        }
    }

    public String getGroupName() throws NodeException {
        try {
            Util util = new Util();
            return util.getOracleGroup(util.getCRSHome());
        } catch (UtilException e) {
            throw new NodeException(e);
        }
    }
}
