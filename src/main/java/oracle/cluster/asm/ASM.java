package oracle.cluster.asm;

import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.util.AlreadyStoppedException;

/**
 * An ASM registered in the cluster: standard ASM on every node, or Flex ASM
 * (see {@link ClusterASM}).
 */
public interface ASM extends SoftwareModule {
    /**
     * Gets how ASM is deployed: LEGACY (standard), REMOTE (Flex) or NONE.
     *
     * @return the ASM presence
     * @throws ASMException if it cannot be determined
     */
    ASMPresence getPresence() throws ASMException;

    /**
     * Gets the first listener ASM depends on.
     *
     * @return the listener
     * @throws ASMException if there is no listener or it cannot be read
     */
    Listener listener() throws ASMException;

    /**
     * Gets the listeners ASM depends on.
     *
     * @return the listeners, never empty
     * @throws ASMException if there is no listener or they cannot be read
     */
    List<Listener> listeners() throws ASMException;

    /**
     * Replaces the listener ASM depends on.
     *
     * @param listener the new listener
     * @throws ASMException if the dependency cannot be changed
     */
    void setListener(Listener listener) throws ASMException;

    /**
     * Replaces the listener ASM depends on.
     *
     * @param listener the new listener
     * @param forceFlag true to force the update
     * @throws ASMException if the dependency cannot be changed
     */
    void setListener(Listener listener, boolean forceFlag) throws ASMException;

    /**
     * @return the password file of ASM
     * @throws ASMException if it cannot be read
     */
    String getPWFile() throws ASMException;

    /**
     * @param pwfile the new password file of ASM, not null
     * @throws ASMException if it cannot be set
     */
    void setPWFile(String pwfile) throws ASMException;

    /**
     * @return the server parameter file of ASM (Flex ASM, or outside a cluster)
     * @throws ASMException if it cannot be read, or in a cluster with standard ASM
     */
    String getSPFile() throws ASMException;

    /**
     * @param spfile the new server parameter file of ASM, not null
     * @throws ASMException if it cannot be set, or in a cluster with standard ASM
     */
    void setSPFile(String spfile) throws ASMException;

    /**
     * @return the ASM disk string (outside a cluster only)
     * @throws ASMException if it cannot be read, or in a cluster
     */
    String getDiskString() throws ASMException;

    /**
     * @param diskString the new ASM disk string, not null (outside a cluster only)
     * @throws ASMException if it cannot be set, or in a cluster
     */
    void setDiskString(String diskString) throws ASMException;

    /**
     * @return the instances of ASM, running or not
     * @throws ASMException if they cannot be read
     */
    List<ASMInstance> allInstances() throws ASMException;

    /**
     * @return the running instances of ASM
     * @throws AlreadyStoppedException if no instance runs
     * @throws ASMException if they cannot be read
     */
    List<ASMInstance> instances() throws AlreadyStoppedException, ASMException;

    /**
     * On non-Unix systems, grants the Oracle install user permissions on the
     * ASM resource; does nothing elsewhere.
     *
     * @throws ASMException if the permissions cannot be changed
     */
    void ntGrantAclsForTransparentHA() throws ASMException;
}
