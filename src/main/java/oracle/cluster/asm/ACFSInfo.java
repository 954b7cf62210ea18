/*
 * Declares the getters a caller uses to read an ACFS file system's properties, space figures and
 * volumes. The file-system-wide values come without checked exceptions. Every volume getter from
 * getVolumeLabel through getAuxiliaryVolumes declares AsmClusterFileSystemException;
 * getPrimaryVolumeDevice is the only volume getter that does not.
 */
package oracle.cluster.asm;

import java.util.List;

/**
 * Information about a mounted ACFS file system and its volumes. The
 * getVolume* methods describe the primary volume; they throw
 * AsmClusterFileSystemException if there is none.
 */
public interface ACFSInfo {
    String getACFSVersion();

    String getOnDiskVersion();

    String getCompatibleADVM();

    String getFlags();

    String getMountTime();

    long getAllocationUnit();

    int getMetadataBlockSize();

    int getVolumeCount();

    long getTotalSize();

    long getTotalFreeSpace();

    long getFileEntryTableAllocation();

    int getSnapshotsCount();

    long getSnapshotsSpaceUsage();

    String getReplicationStatus();

    String getCompressionStatus();

    /**
     * @return the device path of the primary volume
     */
    String getPrimaryVolumeDevice();

    String getVolumeLabel() throws AsmClusterFileSystemException;

    String getVolumeState() throws AsmClusterFileSystemException;

    long getVolumeMajor() throws AsmClusterFileSystemException;

    long getVolumeMinor() throws AsmClusterFileSystemException;

    int getVolumeLogicalSectorSize() throws AsmClusterFileSystemException;

    long getVolumeSize() throws AsmClusterFileSystemException;

    long getVolumeFreeSpace() throws AsmClusterFileSystemException;

    String getVolumeDiskgroup() throws AsmClusterFileSystemException;

    long getVolumeResizeIncrement() throws AsmClusterFileSystemException;

    int getVolumeStripeColumns() throws AsmClusterFileSystemException;

    String getVolumeRedundancy() throws AsmClusterFileSystemException;

    long getVolumeStripeWidth() throws AsmClusterFileSystemException;

    /**
     * Returns the primary volume as one object that carries the disk group, stripe and redundancy
     * fields along with the common ADVMInfo ones.
     */
    PrimaryADVMInfo getPrimaryVolume() throws AsmClusterFileSystemException;

    /**
     * Auxiliary volumes come back as a list typed as AuxiliaryADVMInfo, with no disk group or
     * stripe fields.
     */
    List<AuxiliaryADVMInfo> getAuxiliaryVolumes() throws AsmClusterFileSystemException;
}
