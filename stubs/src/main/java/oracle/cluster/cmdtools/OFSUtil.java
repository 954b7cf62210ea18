/*
 * Stand-in for the cluster stack's acfsutil / mkfs wrapper: formats devices and
 * describes mounted file systems from the ADVM/ACFS device state and the mount
 * point directory.
 */
package oracle.cluster.cmdtools;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.cluster.deployment.ACFSInfo;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;

public class OFSUtil {
    public OFSUtil(String acfsutilPath) {
    }

    public OFSUtil(boolean useDefaultPath) {
    }

    /** Writes an ACFS file system on a volume device. */
    public void createACFSfs(String volumeDevice) throws CmdToolUtilException {
        if (volumeDevice == null || volumeDevice.trim().isEmpty()) {
            throw new CmdToolUtilException("no volume device given");
        }
        DeviceState.format(volumeDevice, new Version().toString());
    }

    /** The file system mounted at a mount point on the local node. */
    public ACFSInfo getACFSInformation(String mountPoint) throws CmdToolUtilException {
        try {
            return getACFSInformation(mountPoint, Cluster.getLocalNode());
        } catch (ClusterException e) {
            throw new CmdToolUtilException("cannot determine the local node", e);
        }
    }

    /** The file system mounted at a mount point on a node. */
    public ACFSInfo getACFSInformation(String mountPoint, String node) throws CmdToolUtilException {
        if (mountPoint == null || mountPoint.trim().isEmpty() || node == null) {
            throw new CmdToolUtilException("a mount point and a node are needed");
        }
        String device = DeviceState.mountedDevice(mountPoint, node);
        DeviceState.Mount mount = device == null ? null : DeviceState.mountOn(device, node);
        if (mount == null) {
            throw new CmdToolUtilException("no ACFS file system is mounted at " + mountPoint + " on " + node);
        }
        try {
            File dir = new File(mount.mountPoint);
            List<Path> files;
            try (Stream<Path> walk = Files.walk(dir.toPath())) {
                files = walk.collect(Collectors.toList());
            }
            long used = files.stream().filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
            // the files fill the primary volume first, then the auxiliary ones
            ACFSInfo.ADVMInfo primary = advmInfo(device, used, files.size());
            used = Math.max(0, used - primary.getSize());
            List<ACFSInfo.ADVMInfo> aux = new ArrayList<ACFSInfo.ADVMInfo>();
            for (String auxDevice : DeviceState.auxiliaryVolumes(device)) {
                ACFSInfo.ADVMInfo volume = advmInfo(auxDevice, used, 0);
                aux.add(volume);
                used = Math.max(0, used - volume.getSize());
            }
            DeviceState.FileSystem fs = DeviceState.fileSystem(device);
            boolean nodeLocal = DeviceState.mountCount(device) == 1 && new ClusterUtil().getNodeNames().length > 1;
            return new ACFSInfo(mount.mountPoint, fs != null ? fs.version : new Version().toString(), mount.time,
                    nodeLocal, primary, aux, files.size());
        } catch (IOException | UncheckedIOException | InvalidPathException e) {
            throw new CmdToolUtilException("cannot read the file system at " + mountPoint, e);
        } catch (ClusterUtilException e) {
            throw new CmdToolUtilException("cannot determine the cluster nodes", e);
        }
    }

    /** A volume whose free space is its size less the bytes of files it holds. */
    private static ACFSInfo.ADVMInfo advmInfo(String device, long used, long entries) throws IOException {
        DeviceState.Volume v = DeviceState.volume(device);
        long size = v == null ? new File(device).length() : v.sizeMb * 1024L * 1024L;
        long free = Math.max(0, size - used);
        if (v == null) {
            return new ACFSInfo.ADVMInfo(device, "", size, free, entries, 1, 1);
        }
        return new ACFSInfo.ADVMInfo(v.device, v.diskGroup, size, free, entries, v.stripeColumns, v.copies);
    }

    /** Devices formatted as auxiliary volumes of a primary device. */
    public List<String> getAuxiliaryVolumes(String primaryDevice) throws CmdToolUtilException {
        if (primaryDevice == null || primaryDevice.trim().isEmpty()) {
            throw new CmdToolUtilException("no primary volume device given");
        }
        return DeviceState.auxiliaryVolumes(primaryDevice);
    }

    /** Whether a device is formatted as an auxiliary volume. */
    public boolean isAuxiliaryVolume(String volumeDevice) throws CmdToolUtilException {
        if (volumeDevice == null || volumeDevice.trim().isEmpty()) {
            throw new CmdToolUtilException("no volume device given");
        }
        DeviceState.FileSystem fs = DeviceState.fileSystem(volumeDevice);
        return fs != null && fs.primaryDevice != null;
    }
}
