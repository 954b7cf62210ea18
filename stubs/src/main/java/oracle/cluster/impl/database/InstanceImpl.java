/*
 * Stand-in for the cluster stack's InstanceImpl: the base of the objects that
 * stand for one instance of a resource (a database or ASM instance) on a
 * node, with the client information last reported for it.
 */
package oracle.cluster.impl.database;

import oracle.cluster.database.DatabaseInstance;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.server.Node;

public class InstanceImpl extends SoftwareModuleImpl implements DatabaseInstance {
    /** Whether this is an instance of a database (not of ASM). */
    protected boolean m_isDBInstance;
    /** The node the instance is on. */
    protected Node m_node;
    private int m_clientConnected;
    private String m_clientNames;

    public InstanceImpl() {
    }

    public Node node() {
        return m_node;
    }

    public boolean isDBInstance() {
        return m_isDBInstance;
    }

    /** Number of clients connected to the instance. */
    public int getClientConnected() {
        return m_clientConnected;
    }

    public void setClientConnected(int clientConnected) {
        m_clientConnected = clientConnected;
    }

    /** Names of the clients connected to the instance. */
    public String getClientNames() {
        return m_clientNames;
    }

    public void setClientNames(String clientNames) {
        m_clientNames = clientNames;
    }
}
