/*
 * Looks file systems up by device, by volume and disk group, and as a full list. Three kinds are
 * registered: a node-local ACFS on FA, a cluster ACFS on FC across all three nodes, and an XFS
 * file system on FB on node1. FD is a volume with no file system. Volumes are made once, while the
 * file systems are registered before each test only if missing, because the last test removes all
 * of them.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.util.NotExistsException;

/** Looking file systems up: a node-local ACFS, a cluster ACFS and another file system. */
class FileSystemLookupTest {
    @TempDir
    static Path mounts;
    private static ASMFactory f;
    /**
     * Device paths kept from set-up: local is FA, cluster is FC, other is FB, and bare is FD with
     * no file system.
     */
    private static String local;
    private static String cluster;
    private static String other;
    private static String bare;

    @BeforeAll
    static void volumes() throws Exception {
        f = flexAsm();
        local = volume("FA");
        other = volume("FB");
        bare = volume("FD");
        // 918 MB gives the three-node cluster ACFS the 306 MB per node that the size check
        // requires.
        cluster = asmVolume("FC", 918);
    }

    @BeforeEach
    void fileSystems() throws Exception {
        if (!registered("ora.data.fa.acfs")) {
            // The short form, taking volume, disk group and mount point, registers
            // ora.data.fa.acfs.
            f.createAsmClusterFileSystem(local, "FA", "DATA", mounts.resolve("fa").toString(), V);
        }
        if (!registered("ora.data.fb.fs")) {
            FileSystemOptionalArgs args = new FileSystemOptionalArgs();
            args.setVolumeDevicePath(other);
            args.setMountPointPath(mounts.resolve("fb").toString());
            args.setFSType(FSEnums.FSTypeEnum.XFS);
            args.setNodeNames(new String[] {"node1"});
            f.createFileSystem(args, V);
        }
        if (!registered("ora.data.fc.acfs")) {
            FileSystemOptionalArgs args = new FileSystemOptionalArgs();
            args.setVolumeDevicePath(cluster);
            args.setMountPointPath(mounts.resolve("fc").toString());
            args.setNodeNames(new String[] {"node1", "node2", "node3"});
            f.createAsmClusterFileSystem(args, V);
        }
    }

    private static boolean registered(String name) throws Exception {
        return CRSFactoryImpl.getInstance().isRegistered(name, CRSEntity.Type.Resource);
    }

    @Test
    void acfsIsFoundByDeviceOrByVolumeAndDiskGroup() throws Exception {
        // A fresh symbolic link to the FA device is made each time, and a lookup through it still
        // finds ora.data.fa.acfs.
        Path link = Paths.get(local + "-link");
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(local));

        assertEquals("ora.data.fa.acfs", f.getAsmClusterFileSystem(link.toString()).getName());
        assertEquals("ora.data.fc.acfs", f.getAsmClusterFileSystem(cluster).getName());
        assertEquals("ora.data.fa.acfs", f.getAsmClusterFileSystem("fa", "data").getName());
        // FB holds XFS rather than ACFS, so the ACFS lookup by device fails, with the path given
        // by real(other) in the message.
        fails(NotExistsException.class, "PRCA-ACFS_RES_NOT_EXIST : " + real(other), () -> f.getAsmClusterFileSystem(other));
        // By volume and disk group, the name tried is ora.data.fb.acfs, which is absent although
        // ora.data.fb.fs exists.
        fails(NotExistsException.class, "RES_NOT_EXISTS : ora.data.fb.acfs", () -> f.getAsmClusterFileSystem("FB", "DATA"));
    }

    @Test
    void getFileSystemFindsEitherKind() throws Exception {
        // getFileSystem returns the ACFS type for an ACFS device and a plain FileSystem for the
        // XFS one.
        assertInstanceOf(AsmClusterFileSystem.class, f.getFileSystem(local));
        assertInstanceOf(FileSystem.class, f.getFileSystem(other));
        assertEquals("ora.data.fb.fs", f.getFileSystem("fb", "DATA").getName());
        assertEquals("ora.data.fa.acfs", f.getFileSystem("FA", "DATA").getName());
        List<String> all = f.getFileSystems().stream().map(AsmBaseFileSystem::getName).sorted().collect(Collectors.toList());
        // The names are sorted before comparing, so the order of the factory's list does not
        // matter.
        assertEquals(List.of("ora.data.fa.acfs", "ora.data.fb.fs", "ora.data.fc.acfs"), all);
    }

    @Test
    void lookupsCheckTheirInputAndReportMissingFileSystems() {
        // A blank device, a null volume and a blank disk group are each refused as invalid input.
        fsFails("PRCC-INVALID_PARAM_VALUE : volDevice", () -> f.getAsmClusterFileSystem(" "));
        fsFails("PRCC-PARAM_CANNOT_BE_NULL", () -> f.getAsmClusterFileSystem(null, "DATA"));
        fsFails("PRCC-INVALID_PARAM_VALUE", () -> f.getFileSystem("FA", " "));
        // FD exists as a volume but carries no file system, so the device lookup finds none.
        fails(NotExistsException.class, "PRCA-NO_FILESYSTEM_FOUND_FOR_VOLUME_DEVICE", () -> f.getFileSystem(bare));
        fails(NotExistsException.class, "RES_NOT_EXISTS : ora.data.fd.fs", () -> f.getFileSystem("FD", "DATA"));
    }

    @Test
    void noFileSystemIsReportedOnceAllAreRemoved() throws Exception {
        // Removes all three file systems. The next test's set-up registers them again.
        for (AsmBaseFileSystem fs : f.getFileSystems()) {
            fs.remove(true);
        }
        // With nothing registered, getFileSystems throws rather than returning an empty list.
        fails(NotExistsException.class, "PRCA-FILESYSTEM_RES_NOT_FOUND", f::getFileSystems);
        fails(NotExistsException.class, "PRCA-ACFS_RES_NOT_EXIST_CLUSTER", () -> f.getAsmClusterFileSystem(local));
    }
}
