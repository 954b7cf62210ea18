package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.util.AlreadyExistsException;

/** ACFS in a client cluster: named from the device, depending on the client-cluster helpers. */
@Tag("client")
class ClientClusterFileSystemTest {
    /**
     * Static so the one directory serves the static helpers and every test.
     */
    @TempDir
    static Path mounts;
    private static ASMFactory f;
    /**
     * Collects each device path made by dev and args, so removeDevices can delete them after all
     * tests.
     */
    private static final List<String> DEVICES = new ArrayList<>();

    @BeforeAll
    static void clientCluster() throws Exception {
        f = FsFixture.factory();
        // DATA and the three helpers must exist before any client ACFS, whose start dependencies
        // name those helpers.
        ClusterResources.register(CRSEntity.Type.Resource, "ora.DATA.dg", "ora.diskgroup.type");
        f.createCCMB();
        f.createACFSRemote();
        f.createACFSRM();
    }

    @AfterAll
    static void removeDevices() throws Exception {
        for (String dev : DEVICES) {
            // deleteIfExists also covers any path that is already gone.
            Files.deleteIfExists(Paths.get(dev));
        }
    }

    private static String mp(String name) {
        return mounts.resolve(name).toString();
    }

    /**
     * Records the device so it is deleted once all tests have run.
     */
    private static String dev(String name) throws Exception {
        String dev = device(name);
        DEVICES.add(dev);
        return dev;
    }

    /** Options for an ACFS on a new volume of ASM. */
    private static FileSystemOptionalArgs args(String vol, int sizeMb) throws Exception {
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setVolumeDevicePath(asmVolume(vol, sizeMb));
        DEVICES.add(args.getVolumeDevicePath());
        args.setMountPointPath(mp(vol));
        return args;
    }

    private static AsmClusterFileSystem clientAcfs(String dev, String mp) throws Exception {
        // Passes only the device, a mount point under the temporary directory and the version. The
        // other arguments are null, and the two flags are false and true.
        return f.createAsmClusterFileSystem(dev, mp(mp), null, null, null, null, false, true, V);
    }

    @Test
    void clientAcfsIsNamedFromItsDeviceAndFoundByIt() throws Exception {
        String dev = dev("tca-7");
        AsmClusterFileSystem fs = clientAcfs(dev, "tca");

        // The device tca-7 gives ora.7.tca.acfs: the number after the dash, then the part before
        // it.
        assertEquals("ora.7.tca.acfs", fs.getName());
        assertEquals("ora.dbaasfs.type", attr(fs, "TYPE"));
        // The file system has hard and pullup start dependencies on all three helpers.
        assertEquals("hard(ora.ccmb,ora.acfsremote,ora.acfsrm) pullup(ora.ccmb,ora.acfsremote,ora.acfsrm)",
                attr(fs, "START_DEPENDENCIES"));
        assertEquals("ora.7.tca.acfs", f.getAsmClusterFileSystem(dev).getName());
        assertEquals("ora.7.tca.acfs", f.getFileSystem(dev).getName());
        assertTrue(f.getFileSystems().stream().anyMatch(x -> x.getName().equals("ora.7.tca.acfs")));
        // A second ACFS on the same device fails even with a different mount point.
        fails(AlreadyExistsException.class, "PRCA-ACFS_ALREADY_EXISTS", () -> clientAcfs(dev, "tca2"));
    }

    @Test
    void optionalArgsFormSizesTheVolumeThroughADVM() throws Exception {
        // 918 MB is accepted with no node names and 917 MB is refused further down. Together with
        // 306 MB for one node, that points to a minimum of 306 MB per node across three nodes.
        assertEquals("ora.dbaasfs.type", attr(f.createAsmClusterFileSystem(args("TCB", 918), V), "TYPE"));

        FileSystemOptionalArgs onNodes = args("TCC", 306);
        onNodes.setNodeNames(new String[] {"node2"});
        AsmClusterFileSystem clustered = f.createAsmClusterFileSystem(onNodes, V);
        // Naming a node switches the type to the cluster variant and stores the node as
        // HOSTING_MEMBERS. 306 MB is enough for that one node.
        assertEquals("ora.dbaasfs_cluster.type node2", attr(clustered, "TYPE") + " " + attr(clustered, "HOSTING_MEMBERS"));

        FileSystemOptionalArgs small = args("TCD", 917);
        fsFails("PRCA-SMALL_VOLUME_SIZE_FOR_ACFS", () -> f.createAsmClusterFileSystem(small, V));
    }

    @Test
    void clientClustersNeedAnAsmDeviceAndAcfs() throws Exception {
        // A device that does not exist is refused with its path in the message.
        fsFails("PRCA-VOLDEVICE_NOT_EXIST : /dev/asm/tce-1", () -> clientAcfs("/dev/asm/tce-1", "tce"));
        String odd = dev("Tce_1");
        // The device made from Tce_1 is refused as an invalid device parameter, unlike tca-7
        // above.
        fsFails("INVALID_PARAM_VALUE : device", () -> clientAcfs(odd, "tce"));
        FileSystemOptionalArgs ext4 = args("TCE", 918);
        ext4.setFSType(FSEnums.FSTypeEnum.EXT4);
        ext4.setNodeNames(new String[] {"node1"});
        // A non-ACFS type such as EXT4 is refused in a client cluster even when a node is named.
        fsFails("PRCA-NONACFS_UNSUPPORTED_DOMU", () -> f.createFileSystem(ext4, V));
    }

    @Test
    void acfsUpgradeTo12101LeavesClientFileSystemsAlone() throws Exception {
        AsmClusterFileSystem fs = clientAcfs(dev("tcf-1"), "tcf");
        set(fs, "VERSION", "11.2.0.4.0");
        // The version was set to 11.2.0.4.0 just before this call, yet the upgrade leaves it
        // unchanged.
        f.upgradeACFS11204To12101LastPhase();
        assertEquals("11.2.0.4.0", attr(fs, "VERSION"));
    }
}
