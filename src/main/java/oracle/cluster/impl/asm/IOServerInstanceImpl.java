package oracle.cluster.impl.asm;

import oracle.cluster.asm.IOServer;
import oracle.cluster.asm.IOServerInstance;
import oracle.cluster.impl.database.InstanceImpl;
import oracle.cluster.server.Node;

/**
 * IOServer Instance Implementation.
 */
public class IOServerInstanceImpl extends InstanceImpl implements IOServerInstance {
    private String m_state;
    private String m_connectedToInstance;

    IOServerInstanceImpl(IOServer ios, String riID, String instanceName, Node node, String state) {
        m_name = ios.getUserAssignedName();
        m_displayName = instanceName;
        m_isDBInstance = false;
        m_node = node;
        m_state = state;
    }

    @Override
    public String getState() {
        return m_state;
    }

    @Override
    public String getConnectedToInstance() {
        return m_connectedToInstance;
    }

    @Override
    public void setConnectedToInstance(String instanceName) {
        m_connectedToInstance = instanceName;
    }
}
