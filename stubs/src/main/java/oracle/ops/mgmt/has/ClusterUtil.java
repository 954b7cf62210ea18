/*
 * Stand-in for the cluster stack's ClusterUtil: cluster-wide facts read from
 * system properties.
 *   crs.asmmode   LEGACY, REMOTE or CLIENT (default REMOTE, Flex ASM, in a
 *                 cluster; LEGACY without one)
 *   crs.nodes     comma-separated node names (default: the local node)
 *   crs.nodenum0  "true" when some node has CSS node number 0 (default "false")
 */
package oracle.ops.mgmt.has;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.asm.ASMMode;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;

public class ClusterUtil {
    public ASMMode getASMMode() throws ClusterUtilException {
        String mode = System.getProperty("crs.asmmode");
        if (mode == null) {
            return Cluster.isCluster() ? ASMMode.REMOTE : ASMMode.LEGACY;
        }
        try {
            return ASMMode.valueOf(mode.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new ClusterUtilException("unknown ASM mode \"" + mode + "\"", e);
        }
    }

    public String[] getNodeNames() throws ClusterUtilException {
        String setting = System.getProperty("crs.nodes");
        List<String> nodes = new ArrayList<String>();
        if (setting != null) {
            for (String node : setting.split(",")) {
                if (!node.trim().isEmpty() && !nodes.contains(node.trim())) {
                    nodes.add(node.trim());
                }
            }
        }
        if (nodes.isEmpty()) {
            try {
                nodes.add(Cluster.getLocalNode());
            } catch (ClusterException e) {
                throw new ClusterUtilException("cannot determine the cluster nodes", e);
            }
        }
        return nodes.toArray(new String[0]);
    }

    public boolean isNodeNum0Exists() throws ClusterUtilException {
        return Boolean.parseBoolean(System.getProperty("crs.nodenum0", "false"));
    }
}
