/*
 * Stand-in for the cluster stack's description of a mounted ACFS file system
 * and of its ADVM volumes. Block sizes come from the mount point directory and
 * the device files through java.io.File and java.nio.file; the file system's
 * size and free space are those of its volumes; the rest is given by the tool
 * that builds it.
 */
package oracle.cluster.deployment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.ops.mgmt.cluster.Version;

public class ACFSInfo {
    /** State of an ADVM volume: enabled while its device is there. */
    public enum ADVMState {
        ENABLED, DISABLED
    }

    /** An ADVM volume of a file system. */
    public static class ADVMInfo {
        private static final String[] REDUNDANCY = {"unprotected", "mirror", "high"};

        private final String m_device;
        private final String m_diskGroup;
        private final ADVMState m_state;
        private final long m_rdev;
        private final int m_sectorSize;
        private final long m_size;
        private final long m_free;
        private final long m_metadataEntries;
        private final int m_stripeColumns;
        private final int m_copies;

        /**
         * @param device volume device path
         * @param diskGroup disk group of the volume, "" when unknown
         * @param size size in bytes
         * @param free free bytes on the volume
         * @param metadataEntries file entries whose metadata the volume holds
         * @param stripeColumns stripe columns of the volume
         * @param copies copies kept of each extent (1 to 3)
         */
        public ADVMInfo(String device, String diskGroup, long size, long free, long metadataEntries,
                int stripeColumns, int copies) throws IOException {
            Path path = Paths.get(device);
            boolean there = Files.exists(path);
            m_device = device;
            m_diskGroup = diskGroup;
            m_state = there ? ADVMState.ENABLED : ADVMState.DISABLED;
            m_rdev = there ? ((Number) Files.getAttribute(path, "unix:rdev")).longValue() : 0;
            m_sectorSize = there ? (int) Files.getFileStore(path).getBlockSize() : 0;
            m_size = size;
            m_free = free;
            m_metadataEntries = metadataEntries;
            m_stripeColumns = stripeColumns;
            m_copies = copies;
        }

        public String getVolumeDevice() {
            return m_device;
        }

        /** No label is given when a device is formatted. */
        public String getLabel() {
            return "";
        }

        public ADVMState getState() {
            return m_state;
        }

        /** Major number of the device (Linux encoding of st_rdev). */
        public long getMajor() {
            return ((m_rdev >>> 8) & 0xfff) | ((m_rdev >>> 32) & ~0xfffL);
        }

        /** Minor number of the device (Linux encoding of st_rdev). */
        public long getMinor() {
            return (m_rdev & 0xff) | ((m_rdev >>> 12) & ~0xffL);
        }

        public int getLogicalSectorSize() {
            return m_sectorSize;
        }

        public long getSize() {
            return m_size;
        }

        public long getFreeSpace() {
            return m_free;
        }

        /** One metadata block read per file entry. */
        public int getMetadataReadCount() {
            return (int) m_metadataEntries;
        }

        /** One metadata block written per file entry. */
        public int getMetadataWriteCount() {
            return (int) m_metadataEntries;
        }

        public long getTotalMetadataBytesRead() {
            return m_metadataEntries * m_sectorSize;
        }

        public long getTotalMetadataBytesWritten() {
            return m_metadataEntries * m_sectorSize;
        }

        public String getDiskgroup() {
            return m_diskGroup;
        }

        /** A volume grows by one stripe across all its columns. */
        public long getResizeIncrement() {
            return m_stripeColumns * getStripeWidth();
        }

        public int getStripeColumns() {
            return m_stripeColumns;
        }

        public String getRedundancy() {
            return REDUNDANCY[Math.max(1, Math.min(m_copies, REDUNDANCY.length)) - 1];
        }

        /** One sector per column. */
        public long getStripeWidth() {
            return m_sectorSize;
        }
    }

    private final String m_mountPoint;
    private final String m_onDiskVersion;
    private final long m_mountTime;
    private final boolean m_nodeLocal;
    private final ADVMInfo m_primary;
    private final List<ADVMInfo> m_auxiliary;
    private final long m_fileEntries;
    private final long m_blockSize;

    /**
     * @param mountPoint directory where the file system is mounted
     * @param onDiskVersion release that formatted the file system
     * @param mountTime when it was mounted (ms since the epoch)
     * @param nodeLocal whether it is a node-local file system
     * @param primary its primary volume
     * @param auxiliary its auxiliary volumes
     * @param fileEntries number of file entries in it
     */
    public ACFSInfo(String mountPoint, String onDiskVersion, long mountTime, boolean nodeLocal,
            ADVMInfo primary, List<ADVMInfo> auxiliary, long fileEntries) throws IOException {
        m_mountPoint = mountPoint;
        m_onDiskVersion = onDiskVersion;
        m_mountTime = mountTime;
        m_nodeLocal = nodeLocal;
        m_primary = primary;
        m_auxiliary = new ArrayList<ADVMInfo>(auxiliary);
        m_fileEntries = fileEntries;
        m_blockSize = Files.getFileStore(Paths.get(mountPoint)).getBlockSize();
    }

    /** The release that answers. */
    public String getACFSVersion() {
        return new Version().toString();
    }

    public String getOnDiskVersion() {
        return m_onDiskVersion;
    }

    /** The file system needs ADVM of the release that formatted it. */
    public String getCompatibleADVM() {
        return m_onDiskVersion;
    }

    /** Comma-separated: mounted, and writable / nodelocal when so. */
    public String getFlags() {
        File dir = new File(m_mountPoint);
        return "mounted" + (dir.canWrite() ? ",writable" : "") + (m_nodeLocal ? ",nodelocal" : "");
    }

    public String getMountTime() {
        return new Date(m_mountTime).toString();
    }

    public long getAllocationUnit() {
        return m_blockSize;
    }

    public int getMetadataBlockSize() {
        return (int) m_blockSize;
    }

    public int getVolumeCount() {
        return 1 + m_auxiliary.size();
    }

    /** The sizes of its volumes, primary and auxiliary. */
    public long getTotalSize() {
        return m_primary.getSize() + m_auxiliary.stream().mapToLong(ADVMInfo::getSize).sum();
    }

    /** The free space of its volumes. */
    public long getTotalFreeSpace() {
        return m_primary.getFreeSpace() + m_auxiliary.stream().mapToLong(ADVMInfo::getFreeSpace).sum();
    }

    /** One block per file entry. */
    public long getFileEntryTableAllocation() {
        return m_fileEntries * m_blockSize;
    }

    /** No snapshot is ever taken by these tools. */
    public int getSnapshotsCount() {
        return 0;
    }

    public long getSnapshotsSpaceUsage() {
        return 0;
    }

    /** Replication is never set up by these tools. */
    public String getReplicationStatus() {
        return "disabled";
    }

    /** Compression is never turned on by these tools. */
    public String getCompressionStatus() {
        return "disabled";
    }

    public boolean isNodeLocal() {
        return m_nodeLocal;
    }

    public ADVMInfo getPrimaryVolume() {
        return m_primary;
    }

    public List<ADVMInfo> getAuxiliaryVolumes() {
        return m_auxiliary;
    }
}
