package oracle.cluster.asm;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.database.StartOptions;
import oracle.cluster.database.StopOptions;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotRunningException;

/**
 * The IOServer: a given number of IOServer instances that serve ASM storage
 * to client clusters.
 */
public interface IOServer extends SoftwareModule {
    /**
     * Starts IOServer on the given nodes in the given start modes.
     *
     * @param nodes the nodes; null or empty to start it everywhere
     * @param startupOptions the start modes; null or empty for the default
     */
    void start(List<Node> nodes, List<StartOptions> startupOptions)
        throws AlreadyRunningException, CompositeOperationException, SoftwareModuleException;

    /**
     * Stops IOServer on the given nodes in the given stop modes.
     *
     * @param nodeList the nodes; null or empty to stop it everywhere
     * @param stopOptions the stop modes; null or empty for the default
     * @param force true to force the stop
     */
    void stop(List<Node> nodeList, List<StopOptions> stopOptions, boolean force)
        throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException;

    /**
     * Stops IOServer everywhere in the given stop modes.
     *
     * @param stopOptions the stop modes, not empty
     * @param force true to force the stop
     */
    void stop(ArrayList<StopOptions> stopOptions, boolean force)
        throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException;

    /**
     * @return the server parameter file of IOServer
     * @throws ASMException if it cannot be read
     */
    String getSPFile() throws ASMException;

    /**
     * @param spfile the new server parameter file of IOServer
     * @throws ASMException if it cannot be set
     */
    void setSPFile(String spfile) throws ASMException;

    /**
     * @return the number of IOServer instances, or -1 for one on every hub node
     * @throws ASMException if it cannot be read
     */
    int getCount() throws ASMException;

    /**
     * @param count the number of IOServer instances, or -1 for one on every hub node
     * @throws ASMException if the count is out of range or cannot be set
     */
    void setCount(int count) throws ASMException;

    /**
     * @param count the number of IOServer instances, or -1 for one on every hub node
     * @param forceFlag true to force the update
     * @throws ASMException if the count is out of range or cannot be set
     */
    void setCount(int count, boolean forceFlag) throws ASMException;

    /**
     * Replaces the listener IOServer depends on.
     *
     * @param listener the new listener
     * @throws ASMException if the dependency cannot be changed
     */
    void setListener(Listener listener) throws ASMException;

    /**
     * Replaces the listener IOServer depends on.
     *
     * @param listener the new listener
     * @param forceFlag true to force the update
     * @throws ASMException if the dependency cannot be changed
     */
    void setListener(Listener listener, boolean forceFlag) throws ASMException;

    /**
     * Moves the IOServer instance running on a node to another node.
     *
     * @param srcNode the node the instance runs on
     * @throws NotRunningException if no instance runs on the node
     * @throws RelocateException if the instance cannot be moved
     */
    void relocate(Node srcNode) throws NotRunningException, RelocateException;

    /**
     * Moves the IOServer instance running on a node to the given node.
     *
     * @param srcNode the node the instance runs on
     * @param tgtNode the node to move it to
     * @throws NotRunningException if no instance runs on the source node
     * @throws RelocateException if the instance cannot be moved
     */
    void relocate(Node srcNode, Node tgtNode) throws NotRunningException, RelocateException;

    /**
     * @return the running IOServer instances
     * @throws AlreadyStoppedException if no instance runs
     * @throws ASMException if they cannot be read
     */
    List<IOServerInstance> instances() throws AlreadyStoppedException, ASMException;

    /**
     * @return all IOServer instances, running or not
     * @throws ASMException if they cannot be read
     */
    List<IOServerInstance> allInstances() throws ASMException;
}
