/*
 * Registers file systems as cluster resources in a Flex ASM cluster and checks their names, types,
 * hosting nodes or server pools, dependencies, minimum ACFS sizes and input checks. Set-up adds a
 * hub pool on node2 and node3 and a leaf pool on node1. args builds optional arguments from a
 * device, a mount point under the temporary directory, a type and optional nodes, and pooled adds
 * one server pool. The tests share the registry, so each one uses its own volume names to stay
 * apart.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FSEnums.FSTypeEnum.*;
import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.util.AlreadyExistsException;

/** File systems registered as cluster resources, on nodes or in server pools. */
class ClusterFileSystemTest {
    @TempDir
    static Path mounts;
    private static ASMFactory f;

    @BeforeAll
    static void cluster() throws Exception {
        f = flexAsm();
        // hubpool holds node2 and node3 in the hub category. leafpool holds node1 in the leaf
        // category, which createFileSystem refuses.
        ClusterResources.register(CRSEntity.Type.ServerPool, "hubpool", null,
                "SERVER_NAMES", "node2 node3", "SERVER_CATEGORY", "ora.hub.category");
        ClusterResources.register(CRSEntity.Type.ServerPool, "leafpool", null,
                "SERVER_NAMES", "node1", "SERVER_CATEGORY", "ora.leaf.category");
    }

    private static FileSystemOptionalArgs args(String dev, String mp, FSEnums.FSTypeEnum type, String... nodes) {
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setVolumeDevicePath(dev);
        args.setMountPointPath(mounts.resolve(mp).toString());
        args.setFSType(type);
        // An empty node list becomes null, which createFileSystem treats as a local resource and
        // refuses for non-ACFS types.
        args.setNodeNames(nodes.length == 0 ? null : nodes);
        return args;
    }

    private static FileSystemOptionalArgs pooled(String dev, String mp, FSEnums.FSTypeEnum type, String pool) {
        FileSystemOptionalArgs args = args(dev, mp, type);
        args.setServerPools(new String[] {pool});
        return args;
    }

    @Test
    void createFileSystemRegistersAnotherFileSystemOnTheNodes() throws Exception {
        String dev = volume("CA");
        FileSystem fs = f.createFileSystem(args(dev, "ca", EXT4, "node1", "node2"), V);

        // The name is built from the disk group and volume in lower case: ora.data.ca.fs.
        assertEquals("ora.data.ca.fs", fs.getName());
        // CARDINALITY is 1 even though the file system is hosted on two nodes.
        assertEquals("ora.fs.type EXT4 1", attr(fs, "TYPE") + " " + attr(fs, "FS_TYPE") + " " + attr(fs, "CARDINALITY"));
        assertEquals("node1 node2", attr(fs, "HOSTING_MEMBERS"));
        // The hard dependency is on the volume's ADVM resource, which keeps the upper case, and
        // ASM is pulled up as well.
        assertEquals("hard(ora.DATA.CA.advm) pullup(ora.DATA.CA.advm,ora.asm)", attr(fs, "START_DEPENDENCIES"));
        // Reusing the same device fails whatever the mount point, type or nodes.
        fails(AlreadyExistsException.class, "PRCA-FS_ALREADY_EXISTS", () -> f.createFileSystem(args(dev, "ca2", XFS, "node3"), V));
        String acfsDev = volume("CA3");
        f.createAsmClusterFileSystem(acfsDev, "CA3", "DATA", mounts.resolve("ca3").toString(), V);
        // A device that already carries an ACFS is refused as well.
        fails(AlreadyExistsException.class, "PRCA-FS_ALREADY_EXISTS", () -> f.createFileSystem(args(acfsDev, "ca4", EXT4, "node3"), V));
    }

    @Test
    void clusterAcfsOnNodesNeedsSpaceForThoseNodesOnly() throws Exception {
        // On two nodes 612 MB passes and 611 MB fails, so the minimum is 306 MB for each named
        // node only.
        AsmClusterFileSystem fs = f.createAsmClusterFileSystem(args(asmVolume("CB", 612), "cb", ACFS, "node1", "node3"), V);

        assertEquals("ora.data.cb.acfs", fs.getName());
        assertEquals("ora.acfs_cluster.type", attr(fs, "TYPE"));
        assertEquals("node1 node3", attr(fs, "HOSTING_MEMBERS"));
        String small = asmVolume("CB2", 611);
        fsFails("PRCA-SMALL_VOLUME_SIZE_FOR_ACFS", () -> f.createAsmClusterFileSystem(args(small, "cb2", ACFS, "node1", "node3"), V));
    }

    @Test
    void clusterAcfsInServerPoolsNeedsSpaceForThePoolServers() throws Exception {
        FileSystemOptionalArgs args = pooled(asmVolume("CC", 612), "cc", ACFS, "hubpool");
        args.setApplicationID("app1");
        AsmClusterFileSystem fs = f.createAsmClusterFileSystem(args, V);

        // The server pool is stored in place of hosting members, and the application ID gives the
        // type ora.app1_fs.type.
        assertEquals("hubpool", attr(fs, "SERVER_POOLS"));
        assertEquals("ora.app1_fs.type app1", attr(fs, "TYPE") + " " + attr(fs, "APPLICATION_ID"));
        String small = asmVolume("CC2", 611);
        // 612 MB passes and 611 MB fails again: hubpool has two servers, so the check uses 306 MB
        // for each of them.
        fsFails("PRCA-SMALL_VOLUME_SIZE_FOR_ACFS", () -> f.createAsmClusterFileSystem(pooled(small, "cc2", ACFS, "hubpool"), V));
    }

    @Test
    void createFileSystemChecksTypeNodesAndPools() throws Exception {
        String dev = volume("CD");
        // Every check reuses device CD with one thing wrong: ACFS type, empty aux volumes, no
        // nodes, null version, unknown node9, a missing pool, and a leaf-category pool.
        fsFails("PRCC-FSTYPE_MUST_BE_NON_ACFS", () -> f.createFileSystem(args(dev, "cd", ACFS, "node1"), V));
        FileSystemOptionalArgs aux = args(dev, "cd", EXT3, "node1");
        aux.setAuxVolumes(new String[0]);
        fsFails("PRCA-INVALID_LOCAL_AUX_VOL", () -> f.createFileSystem(aux, V));
        fsFails("PRCC-CANNOT_CREATE_NON_ACFS_LOCAL_RESOURCE", () -> f.createFileSystem(args(dev, "cd", EXT3), V));
        fsFails("PRCC-INVALID_PARAM_VALUE : version", () -> f.createFileSystem(args(dev, "cd", EXT3, "node1"), null));
        fsFails("PRCC-NODE_VALIDATION_ERROR : node9", () -> f.createFileSystem(args(dev, "cd", EXT3, "node1", "node9"), V));
        fsFails("PRCA-SERVERPOOL_NOT_EXISTS", () -> f.createFileSystem(pooled(dev, "cd", EXT3, "nopool"), V));
        fsFails("PRCA-INVALID_SERVER_CATEGORY_FOR_SERVER_POOL",
                () -> f.createFileSystem(pooled(dev, "cd", EXT3, "leafpool"), V));
    }

    @Test
    void mountPointInUseIsCheckedPerNodeOrAgainstLocalAcfs() throws Exception {
        // node2 now uses mount point ce.
        f.createFileSystem(args(volume("CE"), "ce", EXT4, "node2"), V);
        String dev = volume("CE2");
        // The failure names the path and node2. The same path on node3 alone is then accepted, so
        // the mount point check runs per node.
        fsFails("PRCA-FS_MOUNTPOINT_IN_USE_ON_NODE : " + mounts.resolve("ce") + ", node2",
                () -> f.createFileSystem(args(dev, "ce", EXT4, "node1", "node2"), V));
        f.createFileSystem(args(dev, "ce", EXT4, "node3"), V);

        // Against the ACFS that acfs creates at CE3, the pooled request on the same path fails by
        // path alone, with no node named.
        acfs("CE3", mounts);
        fsFails("PRCA-FS_MOUNTPOINT_IN_USE", () -> f.createFileSystem(pooled(volume("CE4"), "CE3", EXT4, "hubpool"), V));
    }
}
