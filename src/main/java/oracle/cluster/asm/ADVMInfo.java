package oracle.cluster.asm;

import oracle.cluster.deployment.ACFSInfo.ADVMState;

/**
 * Information about an ADVM volume of an ACFS file system.
 */
public interface ADVMInfo {
    String getVolumeDevice();

    String getLabel();

    ADVMState getState();

    long getMajor();

    long getMinor();

    int getLogicalSectorSize();

    long getSize();

    long getFreeSpace();

    int getMetadataReadCount();

    int getMetadataWriteCount();

    long getTotalMetadataBytesRead();

    long getTotalMetadataBytesWritten();
}
