/*
 * Stand-in for the cluster stack's Cluster: facts about the cluster this
 * program runs in, read from system properties.
 *   crs.cluster   "true" (default) for a cluster, "false" for a single-server
 *                 Oracle Restart
 *   crs.asmgroup  "true" when ASM, its listeners and disk groups live in the
 *                 ASM resource group (default "false")
 *   crs.localnode name of this node (default: the short host name, lower case)
 */
package oracle.ops.mgmt.cluster;

import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.cluster.impl.util.Utils;

public class Cluster {
    public static boolean isCluster() {
        return Boolean.parseBoolean(System.getProperty("crs.cluster", "true"));
    }

    public static boolean useASMGrp() {
        return Boolean.parseBoolean(System.getProperty("crs.asmgroup", "false"));
    }

    public static String getLocalNode() throws ClusterException {
        String node = System.getProperty("crs.localnode");
        if (node == null) {
            try {
                node = Utils.convertToCSSNodeName(InetAddress.getLocalHost().getHostName());
            } catch (UnknownHostException e) {
                throw new ClusterException("cannot determine the local host name", e);
            }
        }
        node = node.trim();
        if (node.isEmpty()) {
            throw new ClusterException("the local node name is empty");
        }
        return node;
    }
}
