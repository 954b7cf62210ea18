/*
 * Stand-in for the cluster stack's ServerPoolImpl: a server pool backed by its
 * entity in the cluster registry (attributes SERVER_NAMES, space-separated
 * node names, and SERVER_CATEGORY).
 */
package oracle.cluster.impl.server;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.server.ServerCategory;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.server.ServerPool;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;

public class ServerPoolImpl implements ServerPool {
    private final CRSEntity m_entity;

    ServerPoolImpl(CRSEntity entity) {
        m_entity = entity;
    }

    public CRSEntity crsEntity() {
        return m_entity;
    }

    @Override
    public String getName() {
        return m_entity.getName();
    }

    @Override
    public ServerCategory serverCategory() throws ServerGroupException {
        String category = attribute("SERVER_CATEGORY").trim();
        return category.isEmpty() ? null : new ServerCategory(category);
    }

    @Override
    public int getCurrentSize() throws ServerGroupException {
        String[] nodes;
        try {
            nodes = new ClusterUtil().getNodeNames();
        } catch (ClusterUtilException e) {
            throw new ServerGroupException("cannot read the cluster nodes", e);
        }
        String[] servers = attribute("SERVER_NAMES").trim().split("\\s+");
        int size = 0;
        for (String node : nodes) {
            for (String server : servers) {
                if (node.equalsIgnoreCase(server)) {
                    size++;
                    break;
                }
            }
        }
        return size;
    }

    private String attribute(String name) throws ServerGroupException {
        try {
            return m_entity.getAttribute(name).getValue();
        } catch (CRSException e) {
            throw new ServerGroupException("cannot read " + name + " of server pool " + getName(), e);
        }
    }
}
