package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.NotExistsException;

/**
 * The ASM resource group, which holds the resources of Flex ASM and runs on
 * a given number of nodes.
 */
public interface ASMGroup extends SoftwareModule {
    /**
     * Enables the ASM group.
     *
     * @throws AlreadyEnabledException if it is already enabled
     * @throws ASMException on any other error
     */
    void enable() throws AlreadyEnabledException, ASMException;

    /**
     * Disables the ASM group.
     *
     * @throws AlreadyDisabledException if it is already disabled
     * @throws ASMException on any other error
     */
    void disable() throws AlreadyDisabledException, ASMException;

    /**
     * @return the number of nodes the group runs on, or -1 for every hub node
     * @throws ASMException if it cannot be read
     */
    int getCount() throws ASMException;

    /**
     * @param count the number of nodes, or -1 for every hub node
     * @throws ASMException if the count is out of range or cannot be set
     */
    void setCount(int count) throws ASMException;

    /**
     * @param count the number of nodes, or -1 for every hub node
     * @param forceFlag true to force the update
     * @throws ASMException if the count is out of range or cannot be set
     */
    void setCount(int count, boolean forceFlag) throws ASMException;

    /**
     * @return the critical resources of the group, separated by spaces
     * @throws ASMException if they cannot be read
     */
    String getCriticalResources() throws ASMException;

    /**
     * @param criticalRes the critical resources of the group, separated by spaces
     * @param forceFlag true to force the update
     * @throws ASMException if they cannot be set
     */
    void setCriticalResources(String criticalRes, boolean forceFlag) throws ASMException;

    /**
     * @return the registered resource group
     * @throws NotExistsException if it is not registered
     * @throws ASMException on any other error
     */
    CRSResourceGroup crsResourceGroup() throws NotExistsException, ASMException;
}
