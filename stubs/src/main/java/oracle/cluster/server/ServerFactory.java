/*
 * Stand-in for the cluster stack's ServerFactory: nodes, server pools and
 * sites of the cluster.
 */
package oracle.cluster.server;

import java.util.List;

import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nodeapps.NodeException;

public abstract class ServerFactory {
    public static ServerFactory getInstance() throws ServerException {
        return ServerFactoryImpl.getInstance();
    }

    /** The cluster node of that name; NodeException when there is none. */
    public abstract Node getNode(String nodeName) throws NodeException;

    public abstract ServerPool getServerPool(String name) throws NotExistsException, ServerException;

    /** The distinct sites the given nodes belong to. */
    public abstract List<Site> getSitesForNodes(List<Node> nodes) throws SiteException;

    /** True when the cluster's nodes are spread over more than one site. */
    public abstract boolean isExtendedCluster();
}
