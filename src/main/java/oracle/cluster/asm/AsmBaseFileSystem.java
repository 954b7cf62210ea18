package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;

/**
 * A file system on an ADVM volume registered in the cluster: an ACFS
 * ({@link AsmClusterFileSystem}) or another file system ({@link FileSystem}).
 */
public interface AsmBaseFileSystem extends SoftwareModule {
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
     * @throws AsmClusterFileSystemException if it cannot be read
     */
    String getVolumeDevice() throws AsmClusterFileSystemException;

    /**
     * @return the canonical volume device path
     * @throws AsmClusterFileSystemException if it cannot be read
     */
    String getCanonicalVolumeDevice() throws AsmClusterFileSystemException;

    /**
     * @return the mount point path
     * @throws AsmClusterFileSystemException if it cannot be read
     */
    String getMountPoint() throws AsmClusterFileSystemException;

    /**
     * @return the auxiliary volume devices
     * @throws AsmClusterFileSystemException if they cannot be read
     */
    String[] getAuxVolumes() throws AsmClusterFileSystemException;

    /**
     * Allows a user to use the file system.
     *
     * @param user the user name
     * @throws AlreadyExistsException if the user is already allowed
     * @throws AsmClusterFileSystemException on any other error
     */
    void addUser(String user) throws AlreadyExistsException, AsmClusterFileSystemException;

    /**
     * Registers the file system as a cluster resource.
     *
     * @param fsOptionalArgs the settings of the file system
     * @param version the version of the resource
     * @throws AlreadyExistsException if the resource is already registered
     * @throws AsmClusterFileSystemException on any other error
     */
    void createClusterResource(FileSystemOptionalArgs fsOptionalArgs, Version version)
        throws AlreadyExistsException, AsmClusterFileSystemException;

    /**
     * @return the registered resource of the file system
     * @throws NotExistsException if it is not registered
     * @throws AsmClusterFileSystemException on any other error
     */
    CRSResource crsResource() throws NotExistsException, AsmClusterFileSystemException;
}
