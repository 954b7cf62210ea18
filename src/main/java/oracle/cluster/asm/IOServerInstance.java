package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.database.InstanceException;
import oracle.cluster.server.Node;

/**
 * One IOServer instance on a node.
 */
public interface IOServerInstance extends SoftwareModule {
    /**
     * @return the registry state of the instance, e.g. ONLINE
     */
    String getState();

    /**
     * @return the node the instance is on
     * @throws InstanceException if it cannot be determined
     */
    Node node() throws InstanceException;

    /**
     * @return the number of clients connected, as last reported
     */
    int getClientConnected();

    void setClientConnected(int clientConnected);

    /**
     * @return the names of the clients connected, as last reported
     */
    String getClientNames();

    void setClientNames(String clientNames);

    /**
     * @return the ASM instance the IOServer instance is connected to, as last reported
     */
    String getConnectedToInstance();

    void setConnectedToInstance(String instanceName);
}
