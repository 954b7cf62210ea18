package oracle.cluster.asm;

import java.util.List;

import oracle.cluster.crs.RelocateException;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotRunningException;

/**
 * Flex ASM: a given number of ASM instances running on some nodes of the
 * cluster.
 */
public interface ClusterASM extends ASM {
    /**
     * @return the number of ASM instances, or -1 for one on every hub node
     * @throws ASMException if it cannot be read
     */
    int getCount() throws ASMException;

    /**
     * @param count the number of ASM instances, or -1 for one on every hub node
     * @throws ASMException if the count is out of range or cannot be set
     */
    void setCount(int count) throws ASMException;

    /**
     * @param count the number of ASM instances, or -1 for one on every hub node
     * @param forceFlag true to force the update
     * @throws ASMException if the count is out of range or cannot be set
     */
    void setCount(int count, boolean forceFlag) throws ASMException;

    /**
     * @return the ASM listeners registered in the cluster
     * @throws ASMException if they cannot be read
     */
    List<Listener> ASMListeners() throws ASMException;

    /**
     * Moves the ASM instance running on a node to another node.
     *
     * @param srcNode the node the instance runs on
     * @throws NotRunningException if no instance runs on the node
     * @throws RelocateException if the instance cannot be moved
     */
    void relocate(Node srcNode) throws NotRunningException, RelocateException;

    /**
     * Moves the ASM instance running on a node to another node.
     *
     * @param srcNode the node the instance runs on
     * @param force true to force the move
     * @throws NotRunningException if no instance runs on the node
     * @throws RelocateException if the instance cannot be moved
     */
    void relocate(Node srcNode, boolean force) throws NotRunningException, RelocateException;

    /**
     * Moves the ASM instance running on a node to the given node.
     *
     * @param srcNode the node the instance runs on
     * @param tgtNode the node to move it to
     * @throws NotRunningException if no instance runs on the source node
     * @throws RelocateException if the instance cannot be moved
     */
    void relocate(Node srcNode, Node tgtNode) throws NotRunningException, RelocateException;

    /**
     * Moves the ASM instance running on a node to the given node.
     *
     * @param srcNode the node the instance runs on
     * @param tgtNode the node to move it to
     * @param force true to force the move
     * @throws NotRunningException if no instance runs on the source node
     * @throws RelocateException if the instance cannot be moved
     */
    void relocate(Node srcNode, Node tgtNode, boolean force) throws NotRunningException, RelocateException;
}
