package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;

/**
 * An ADVM volume of an ASM disk group registered in the cluster.
 */
public interface Volume extends SoftwareModule {
    /**
     * @return the name of the disk group of the volume
     */
    String getDiskGroup();

    /**
     * @return the name of the volume
     */
    String getVolumeName();

    /**
     * @return the volume device path
     * @throws VolumeException if it cannot be read
     */
    String getVolumeDevice() throws VolumeException;

    /**
     * @return the canonical volume device path
     * @throws VolumeException if it cannot be read
     */
    String getCanonicalVolumeDevice() throws VolumeException;

    /**
     * @return the registered resource of the volume
     * @throws NotExistsException if it is not registered
     * @throws VolumeException on any other error
     */
    CRSResource crsResource() throws NotExistsException, VolumeException;

    /**
     * Enables the volume on a node.
     *
     * @param node the node
     */
    void enable(Node node)
        throws AlreadyEnabledException, CompositeOperationException, SoftwareModuleException;

    /**
     * Disables the volume on a node.
     *
     * @param node the node
     */
    void disable(Node node)
        throws AlreadyDisabledException, CompositeOperationException, SoftwareModuleException;
}
