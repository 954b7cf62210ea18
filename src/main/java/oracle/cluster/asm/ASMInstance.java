package oracle.cluster.asm;

import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.database.DatabaseInstance;
import oracle.cluster.database.InstanceException;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;

/**
 * One instance of an ASM (standard, Flex or ADVM proxy) on a node.
 */
public interface ASMInstance extends SoftwareModule {
    /**
     * @return the ASM this instance belongs to
     * @throws ASMException if it cannot be found
     */
    ASM getASM() throws ASMException;

    /**
     * @return the registry id of a Flex ASM instance, otherwise null
     */
    String getID();

    /**
     * @return the registry state of a Flex ASM instance (e.g. ONLINE), otherwise null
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
     * @return the server parameter file of the instance
     */
    String getSPFile() throws NotExistsException, ASMInstanceException;

    /**
     * @param spfile the new server parameter file of the instance
     */
    void setSPFile(String spfile) throws ASMInstanceException;

    /**
     * @return the database instances served by this instance
     */
    List<DatabaseInstance> instances() throws NotExistsException, ASMInstanceException;

    /**
     * @return the disk groups mounted by this instance
     */
    List<DiskGroup> diskgroups() throws ASMInstanceException;
}
