/*
 * Stand-in for the cluster stack's ServerFactoryImpl. Nodes are those of
 * ClusterUtil.getNodeNames(); server pools are entities of the cluster
 * registry; sites come from the system property crs.sites
 * ("node=site,node=site", unset when the cluster has no sites).
 */
package oracle.cluster.impl.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.server.ServerPool;
import oracle.cluster.server.Site;
import oracle.cluster.server.SiteException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;

public class ServerFactoryImpl extends ServerFactory {
    private static final ServerFactoryImpl s_instance = new ServerFactoryImpl();

    private ServerFactoryImpl() {
    }

    public static ServerFactoryImpl getInstance() throws ServerException {
        return s_instance;
    }

    @Override
    public Node getNode(String nodeName) throws NodeException {
        try {
            for (String node : new ClusterUtil().getNodeNames()) {
                if (node.equalsIgnoreCase(nodeName)) {
                    return new Node(node);
                }
            }
        } catch (ClusterUtilException e) {
            throw new NodeException(e);
        }
        throw new NodeException("\"" + nodeName + "\" is not a cluster node");
    }

    /** The node of that name, checked against the cluster nodes only when validate is true. */
    public Node getNode(String nodeName, boolean validate) throws NodeException {
        return validate ? getNode(nodeName) : new Node(nodeName);
    }

    @Override
    public ServerPool getServerPool(String name) throws NotExistsException, ServerGroupException {
        try {
            return new ServerPoolImpl(CRSFactoryImpl.getInstance().getServerPool(new ResourceAttribute("NAME", name)));
        } catch (CRSException e) {
            throw new ServerGroupException("cannot read server pool " + name, e);
        }
    }

    @Override
    public List<Site> getSitesForNodes(List<Node> nodes) throws SiteException {
        Map<String, String> siteOfNode = siteOfNode();
        List<Site> sites = new ArrayList<Site>();
        for (Node node : nodes) {
            String site;
            try {
                site = siteOfNode.get(node.getName().toLowerCase());
            } catch (NodeException e) {
                throw new SiteException("cannot name node " + node, e);
            }
            if (site == null) {
                throw new SiteException("node " + node + " belongs to no site");
            }
            if (!sites.contains(new Site(site))) {
                sites.add(new Site(site));
            }
        }
        return sites;
    }

    @Override
    public boolean isExtendedCluster() {
        return new HashSet<String>(siteOfNode().values()).size() > 1;
    }

    /** The crs.sites setting: lower-case node name to site name. */
    private static Map<String, String> siteOfNode() {
        Map<String, String> sites = new HashMap<String, String>();
        for (String entry : System.getProperty("crs.sites", "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && !entry.substring(eq + 1).trim().isEmpty()) {
                sites.put(entry.substring(0, eq).trim().toLowerCase(), entry.substring(eq + 1).trim());
            }
        }
        return sites;
    }
}
