/*
 * Exercises starting ACFS file systems by volume and disk group names, by list and by node, and
 * reading ACFSInfo by mount point, by names or by device. All tests share one factory and one
 * mount directory, so each test uses its own file system names to keep their states apart.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;

/** Starting file systems and reading the information of a mounted ACFS. */
class AcfsInfoTest {
    /**
     * Static, so one directory created before the class holds the mount points of every test.
     */
    @TempDir
    static Path mounts;
    private static ASMFactory f;

    @BeforeAll
    static void cluster() throws Exception {
        f = flexAsm();
    }

    private static String mp(String name) {
        return mounts.resolve(name).toString();
    }

    /**
     * The running state must match the given nodes exactly on all three nodes: runsOn(fs, "node2")
     * is true only if fs runs on node2 and on neither node1 nor node3.
     */
    private static boolean runsOn(AsmBaseFileSystem fs, String... nodes) throws Exception {
        for (String n : List.of("node1", "node2", "node3")) {
            if (fs.isRunning(node(n)) != List.of(nodes).contains(n)) {
                return false;
            }
        }
        return true;
    }

    @Test
    void startFileSystemsByVolumeAndDiskGroupMountsThemOnEveryNode() throws Exception {
        AsmClusterFileSystem a = acfs("IA", mounts);
        AsmClusterFileSystem b = acfs("IB", mounts);
        // The names are given in mixed case and both file systems still start, so they match
        // regardless of case.
        f.startFileSystems(new String[] {"ia", "IB"}, new String[] {"DATA", "data"});
        assertTrue(runsOn(a, "node1", "node2", "node3") && runsOn(b, "node1", "node2", "node3"));
        fails(AlreadyRunningException.class, "CRS-5702", () -> f.startFileSystems(new String[] {"IA"}, new String[] {"DATA"}));
    }

    @Test
    void startFileSystemsOnANodeAndReportingFailures() throws Exception {
        AsmClusterFileSystem c = acfs("IC", mounts);
        AsmClusterFileSystem d = acfs("ID", mounts);
        f.startFileSystems(List.of(c), node("node2"));
        assertTrue(runsOn(c, "node2"));

        d.disable();
        // Starting c together with a disabled d fails as a whole, yet c is still brought up on the
        // nodes where it was not running.
        fails(ASMException.class, "PRCA-START_FILESYSTEMS_FAIL", () -> f.startFileSystems(List.of(c, d)));
        assertTrue(runsOn(c, "node1", "node2", "node3"));
        d.enable();
        // c already runs everywhere, so AlreadyRunningException is thrown, yet d is started all
        // the same, as the next assertion checks.
        fails(AlreadyRunningException.class, "CRS-5702", () -> f.startFileSystems(List.<AsmBaseFileSystem>of(c, d)));
        assertTrue(runsOn(d, "node1", "node2", "node3"));
    }

    @Test
    void startFileSystemsChecksItsInput() throws Exception {
        // An empty list with a null node is refused, while an empty list without a node, at the
        // end, does nothing.
        fails(ASMException.class, "PRCC-INVALID_PARAM_VALUE : node", () -> f.startFileSystems(List.of(), null));
        fsFails("PRCC-PARAM_CANNOT_BE_NULL : volume names", () -> f.startFileSystems(null, new String[] {"DATA"}));
        fsFails("PRCA-UNMATCHING_VOLDG_NAME",
                () -> f.startFileSystems(new String[] {"IA", "IB"}, new String[] {"DATA"}));
        // The missing resource is named in lowercase with an .fs suffix.
        fails(NotExistsException.class, "RES_NOT_EXISTS : ora.data.nofs.fs",
                () -> f.startFileSystems(new String[] {"NOFS"}, new String[] {"DATA"}));
        f.startFileSystems(List.of());
    }

    @Test
    void infoOfAMountedAcfsIsFoundByMountPointVolumeOrDevice() throws Exception {
        AsmClusterFileSystem fs = acfs("IE", mounts);
        fs.start();
        String dev = real(fs.getVolumeDevice());

        // A trailing slash on the mount point still finds the file system.
        ACFSInfo info = f.getACFSInfo(mp("IE") + "/");
        assertEquals(dev, info.getPrimaryVolume().getVolumeDevice());
        assertEquals(dev, f.getACFSInfo("data", "ie").getPrimaryVolumeDevice());
        assertEquals(dev, f.getACFSInfo4VolDevice(fs.getVolumeDevice()).getPrimaryVolumeDevice());
    }

    @Test
    void infoSizesAreThoseOfTheVolumeLessTheFilesOnIt() throws Exception {
        AsmClusterFileSystem fs = f.createAsmClusterFileSystem(asmVolume("IH", 700), "IH", "DATA", mp("IH"), V);
        fs.start();
        // 700 MiB is 734003200 bytes, the size the volume was made with.
        long size = 700L * 1024 * 1024;
        ACFSInfo info = f.getACFSInfo(mp("IH"));
        assertEquals(size, info.getTotalSize());
        long free = info.getTotalFreeSpace();
        assertEquals(free, info.getVolumeFreeSpace());
        assertTrue(free <= size);

        Files.write(mounts.resolve("IH").resolve("data"), new byte[1024 * 1024]);
        // Writing 1048576 bytes lowers the free space by exactly that much.
        assertEquals(free - 1024 * 1024, f.getACFSInfo(mp("IH")).getTotalFreeSpace());
    }

    @Test
    void infoOfAnAcfsMountedElsewhereComesFromThatNode() throws Exception {
        AsmClusterFileSystem fs = acfs("IF", mounts);
        fs.start(node("node3"));
        assertEquals(real(fs.getVolumeDevice()), f.getACFSInfo(mp("IF")).getPrimaryVolumeDevice());
    }

    @Test
    void infoNeedsAMountedFileSystem() throws Exception {
        acfs("IG", mounts);
        // Registered but never started, so not mounted; a path with no file system at all fails
        // with NotExistsException instead.
        fsFails("PRCA-FS_NOT_MOUNTED", () -> f.getACFSInfo(mp("IG")));
        fails(NotExistsException.class, "PRCA-ACFSINFO_INVALID_MOUNTPOINT", () -> f.getACFSInfo(mp("none")));
    }
}
