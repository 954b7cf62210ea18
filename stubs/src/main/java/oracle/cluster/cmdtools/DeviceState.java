/*
 * Stand-in for the ADVM/ACFS kernel state of the cluster nodes, kept in memory
 * for the life of the JVM: ADVM volumes (disk group, name, device, size),
 * devices formatted with ACFS, and the mounts of devices on each node. The
 * command-tool classes of this package read and change it; the registry mounts
 * and unmounts ACFS file systems through mount() and unmount().
 *
 * Devices are keyed by their real path (links resolved) when the file exists,
 * else by their absolute normalised path. Volume devices are made as files in
 * the directory named by the system property "crs.asm.devdir" (default
 * /dev/asm).
 */
package oracle.cluster.cmdtools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.ops.mgmt.trace.Trace;

public final class DeviceState {
    /** An ADVM volume. Made without striping or mirroring options: one column, one copy. */
    static final class Volume {
        final String diskGroup;
        final String name;
        final String device;
        final int sizeMb;
        final int stripeColumns = 1;
        final int copies = 1;

        Volume(String diskGroup, String name, String device, int sizeMb) {
            this.diskGroup = diskGroup;
            this.name = name;
            this.device = device;
            this.sizeMb = sizeMb;
        }
    }

    /** An ACFS file system written on a device. */
    static final class FileSystem {
        final String primaryDevice; // for an auxiliary volume its primary device, else null
        final String version;       // release that formatted the device

        FileSystem(String primaryDevice, String version) {
            this.primaryDevice = primaryDevice;
            this.version = version;
        }
    }

    /** A device mounted on one node. */
    static final class Mount {
        final String mountPoint;
        final long time;

        Mount(String mountPoint, long time) {
            this.mountPoint = mountPoint;
            this.time = time;
        }
    }

    private static final Map<String, Volume> s_volumes = new LinkedHashMap<String, Volume>();
    private static final Map<String, FileSystem> s_fileSystems = new HashMap<String, FileSystem>();
    private static final Map<String, Map<String, Mount>> s_mounts = new HashMap<String, Map<String, Mount>>();

    private DeviceState() {
    }

    /** The key of a device or mount point: its real path if it exists, else its absolute normalised path. */
    static String path(String file) {
        Path p = Paths.get(file).toAbsolutePath().normalize();
        try {
            return p.toRealPath().toString();
        } catch (IOException e) {
            return p.toString();
        }
    }

    /** Mounts a device at a mount point on a node, creating the mount point directory if needed. */
    public static synchronized void mount(String volumeDevice, String mountPoint, String node) {
        if (blank(volumeDevice) || blank(mountPoint) || blank(node)) {
            Trace.out("mount: device, mount point and node are needed: " + volumeDevice + ", " + mountPoint + ", " + node);
            return;
        }
        try {
            Files.createDirectories(Paths.get(mountPoint));
            String device = path(volumeDevice);
            String mp = path(mountPoint);
            Map<String, Mount> nodes = s_mounts.get(device);
            if (nodes == null) {
                nodes = new HashMap<String, Mount>();
                s_mounts.put(device, nodes);
            }
            Mount old = nodes.get(node.toLowerCase());
            if (old == null || !old.mountPoint.equals(mp)) {
                nodes.put(node.toLowerCase(), new Mount(mp, System.currentTimeMillis()));
            }
            Trace.out("mounted " + device + " at " + mp + " on " + node);
        } catch (IOException | InvalidPathException e) {
            Trace.out("mount of " + volumeDevice + " at " + mountPoint + " failed: " + e.getMessage());
        }
    }

    /** Unmounts a device on a node (on every node when node is null). */
    public static synchronized void unmount(String volumeDevice, String node) {
        if (blank(volumeDevice)) {
            return;
        }
        try {
            String device = path(volumeDevice);
            Map<String, Mount> nodes = s_mounts.get(device);
            if (nodes != null) {
                if (node == null) {
                    nodes.clear();
                } else {
                    nodes.remove(node.toLowerCase());
                }
                if (nodes.isEmpty()) {
                    s_mounts.remove(device);
                }
            }
            Trace.out("unmounted " + device + " on " + (node == null ? "all nodes" : node));
        } catch (InvalidPathException e) {
            Trace.out("unmount of " + volumeDevice + " failed: " + e.getMessage());
        }
    }

    /** Makes a volume and its device file <devdir>/<name>-<n>, n the lowest number free for that name. */
    static synchronized Volume createVolume(String diskGroup, String name, int sizeMb)
            throws AlreadyExistsException, CmdToolUtilException {
        if (volume(diskGroup, name) != null) {
            throw new AlreadyExistsException(PrCaMsgID.VOLUME_ALREADY_EXISTS, diskGroup, name);
        }
        Path dir = Paths.get(System.getProperty("crs.asm.devdir", "/dev/asm"));
        int n = 1;
        while (usedDevice(dir.resolve(name.toLowerCase() + "-" + n).toString())) {
            n++;
        }
        Path device = dir.resolve(name.toLowerCase() + "-" + n);
        try {
            Files.createDirectories(dir);
            if (!Files.exists(device)) {
                Files.createFile(device);
            }
        } catch (IOException e) {
            throw new CmdToolUtilException("cannot create volume device " + device, e);
        }
        Volume volume = new Volume(diskGroup.toUpperCase(), name.toUpperCase(), device.toString(), sizeMb);
        s_volumes.put(path(volume.device), volume);
        Trace.out("created volume " + volume.diskGroup + "." + volume.name + " on " + volume.device);
        return volume;
    }

    private static boolean usedDevice(String device) {
        for (Volume v : s_volumes.values()) {
            if (v.device.equals(device)) {
                return true;
            }
        }
        return false;
    }

    static synchronized Volume volume(String device) {
        return s_volumes.get(path(device));
    }

    static synchronized Volume volume(String diskGroup, String name) {
        for (Volume v : s_volumes.values()) {
            if (v.diskGroup.equalsIgnoreCase(diskGroup) && v.name.equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }

    static synchronized List<Volume> volumes() {
        return new ArrayList<Volume>(s_volumes.values());
    }

    /** Writes an ACFS file system on an existing, unmounted device that holds none yet. */
    static synchronized void format(String volumeDevice, String version) throws CmdToolUtilException {
        String device = path(volumeDevice);
        if (!Files.exists(Paths.get(device))) {
            throw new CmdToolUtilException("device " + volumeDevice + " does not exist");
        }
        if (s_mounts.containsKey(device)) {
            throw new CmdToolUtilException("device " + volumeDevice + " is mounted");
        }
        if (s_fileSystems.containsKey(device)) {
            throw new CmdToolUtilException("device " + volumeDevice + " already holds an ACFS file system");
        }
        s_fileSystems.put(device, new FileSystem(null, version));
    }

    static synchronized FileSystem fileSystem(String device) {
        return s_fileSystems.get(path(device));
    }

    /** Devices formatted as auxiliary volumes of the given primary device. */
    static synchronized List<String> auxiliaryVolumes(String primaryDevice) {
        String primary = path(primaryDevice);
        List<String> aux = new ArrayList<String>();
        for (Map.Entry<String, FileSystem> e : s_fileSystems.entrySet()) {
            if (primary.equals(e.getValue().primaryDevice)) {
                aux.add(e.getKey());
            }
        }
        return aux;
    }

    /** The device mounted at a mount point on a node, or null. */
    static synchronized String mountedDevice(String mountPoint, String node) {
        String mp = path(mountPoint);
        for (Map.Entry<String, Map<String, Mount>> e : s_mounts.entrySet()) {
            Mount m = e.getValue().get(node.toLowerCase());
            if (m != null && m.mountPoint.equals(mp)) {
                return e.getKey();
            }
        }
        return null;
    }

    static synchronized Mount mountOn(String device, String node) {
        Map<String, Mount> nodes = s_mounts.get(path(device));
        return nodes == null ? null : nodes.get(node.toLowerCase());
    }

    /** Number of nodes where a device is mounted. */
    static synchronized int mountCount(String device) {
        Map<String, Mount> nodes = s_mounts.get(path(device));
        return nodes == null ? 0 : nodes.size();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
