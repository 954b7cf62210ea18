/*
 * Tests changes to a file system's users, mount ACL, server category and cluster settings, plus
 * relocating and removing it. All tests share one Flex ASM with the ADVM proxy, built once through
 * FsFixture. Each test makes its own file system on a new volume, so volume names must differ
 * between tests. That file system is either a node-local ACFS (localAcfs) or an ext4 cluster file
 * system (clusterFs). Results are read back as resource attributes with attr. Failures are matched
 * by the message id carried by the exception that fails or fsFails catches.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.crs.RelocateException;
import oracle.cluster.impl.asm.AsmBaseFileSystemImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.server.ServerCategory;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;

/** Changing users, mount ACL, category and settings of file systems; relocating and removing them. */
class FileSystemSettingsTest {
    /**
     * The class shares one temporary directory, and mp resolves every mount point under it.
     */
    @TempDir
    static Path mounts;
    private static ASMFactory f;

    @BeforeAll
    static void cluster() throws Exception {
        f = flexAsm();
        // hubpool holds node2 and node3 in the hub category. clusterFs places a file system in
        // this pool when it is given no nodes. The category test later changes this pool's
        // category and checks that it is empty.
        ClusterResources.register(CRSEntity.Type.ServerPool, "hubpool", null,
                "SERVER_NAMES", "node2 node3", "SERVER_CATEGORY", "ora.hub.category");
    }

    private static String mp(String name) {
        return mounts.resolve(name).toString();
    }

    private static AsmBaseFileSystemImpl localAcfs(String vol, String... users) throws Exception {
        // The ACFS is created in disk group DATA, named after its volume and mounted at
        // mounts/<vol>. The given users fill the users argument, and the remaining optional
        // arguments are null.
        return (AsmBaseFileSystemImpl) f.createAsmClusterFileSystem(volume(vol), vol, "DATA", mp(vol), users, null, null, null, V);
    }

    /** An ext4 file system on the nodes, or in the pool when no node is given. */
    private static AsmBaseFileSystemImpl clusterFs(String vol, String... nodes) throws Exception {
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setVolumeDevicePath(volume(vol));
        args.setMountPointPath(mp(vol));
        args.setFSType(FSEnums.FSTypeEnum.EXT4);
        // With nodes, the file system is pinned to them as hosting members. Without nodes, it goes
        // into hubpool, and the two placements are never combined.
        if (nodes.length > 0) {
            args.setNodeNames(nodes);
        } else {
            args.setServerPools(new String[] {"hubpool"});
        }
        return (AsmBaseFileSystemImpl) f.createFileSystem(args, V);
    }

    @Test
    void usersAreAddedRemovedAndReplacedKeepingTheMountOwnerLast() throws Exception {
        AsmBaseFileSystemImpl fs = localAcfs("SA", "daemon");
        fs.addUser("bin");
        // The file system was created with daemon, and bin is then added. root comes first and
        // daemon stays last.
        assertArrayEquals(new String[] {"root", "bin", "daemon"}, fs.getUsers());
        fails(AlreadyExistsException.class, "PRCC-USER_ALREADY_ADDED : bin", () -> fs.addUser("bin"));
        fs.removeUser("bin");
        fails(NotExistsException.class, "PRCC-USER_NOT_PRESENT : bin", () -> fs.removeUser("bin"));

        // Plain names replace the listed users, yet daemon is still kept at the end. The result is
        // sys, nobody, daemon.
        fs.setUsers(List.of("sys", "nobody"));
        assertArrayEquals(new String[] {"sys", "nobody", "daemon"}, fs.getUsers());
        // A "/+" prefix appends a user and "/-" removes one. Starting from sys, nobody, daemon,
        // adding bin and then dropping sys leaves nobody, bin, daemon.
        fs.setUsers(List.of("/+bin"));
        fs.setUsers(List.of("/-sys"));
        assertArrayEquals(new String[] {"nobody", "bin", "daemon"}, fs.getUsers());
    }

    @Test
    void userChangesCheckTheirInput() throws Exception {
        AsmBaseFileSystemImpl fs = localAcfs("SB");
        fsFails("PRCC-INVALID_PARAM_VALUE : users", () -> fs.setUsers(null));
        // One call cannot mix prefixed and plain entries.
        fsFails("PRCA-FS_REMOVE_APPEND_USER_LIST", () -> fs.setUsers(List.of("/+bin", "sys")));
        // An unknown user is rejected in both the append form and the replace form.
        fsFails("PRCA-INVALID_USER : nouser", () -> fs.setUsers(List.of("/+nouser")));
        fsFails("PRCA-INVALID_USER : nouser", () -> fs.setUsers(List.of("sys", "nouser")));
        fsFails("PRCC-INVALID_PARAM_VALUE : mount user", () -> fs.addUser(" "));
    }

    @Test
    void mountOwnerGroupAndPermissionsChangeOneAtATime() throws Exception {
        AsmBaseFileSystemImpl fs = localAcfs("SC");
        fs.setMountOwner("bin");
        fs.setMountGroup("sys", false);
        // Each setter changes one part of the ACL. The mode 0750 becomes rwx for the owner, r-x
        // for the group and --- for others.
        fs.setMountACLPermissions("0750", false);
        assertEquals("owner:bin:rwx,pgrp:sys:r-x,other::---", attr(fs, "MOUNT_ACL"));
        assertEquals("bin", fs.getMountOwner());
        set(fs, "MOUNT_ACL", "");
        fs.setMountOwner("daemon");
        assertEquals("owner:daemon:rwx,pgrp:root:r-x,other::r-x", attr(fs, "MOUNT_ACL"));
    }

    @Test
    void modifyClusterResourceRewritesTheGivenSettings() throws Exception {
        AsmBaseFileSystemImpl fs = clusterFs("SD", "node1", "node2");
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setNodeNames(new String[] {"node2", "node3"});
        args.setMountPointPath(mp("sd-new"));
        args.setFSOptions("noatime");
        args.setDescription("scratch");
        args.setAutostart(FSEnums.AutostartEnum.NEVER);
        args.setUsers(new String[] {"nobody"});
        args.setMountOwner("nobody");
        // A single modify call rewrites the hosting nodes, mount point, options, description,
        // autostart, users and owner. Settings left unset in the args are not part of the call.
        fs.modifyClusterResource(args);

        assertEquals("node2 node3", attr(fs, "HOSTING_MEMBERS"));
        assertEquals(mp("sd-new"), fs.getMountPoint());
        assertEquals(mp("sd-new"), fs.getInternalMountPoint());
        assertEquals("noatime scratch never nobody", attr(fs, "FS_OPTIONS") + " " + attr(fs, "FS_DESCRIPTION") + " "
                + attr(fs, "AUTO_START") + " " + fs.getMountOwner());
        // The new user list is nobody, followed by root.
        assertArrayEquals(new String[] {"nobody", "root"}, fs.getUsers());

        fs.start();
        FileSystemOptionalArgs move = new FileSystemOptionalArgs();
        move.setMountPointPath(mp("sd-other"));
        // The mount point of a running file system cannot be moved.
        fsFails("PRCA-FS_RUNNING_MOD_MTPT", () -> fs.modifyClusterResource(move));
        FileSystemOptionalArgs dropRunning = new FileSystemOptionalArgs();
        // This picks whichever of node2 and node3 is not running the file system. The new node
        // list therefore drops the node it is running on, and the change is refused.
        dropRunning.setNodeNames(new String[] {fs.crsResource().fetchRunningNodes().get(0).getName().equals("node2") ? "node3" : "node2"});
        fsFails("PRCA-MODIFY_HOSTING_MEMBERS_ERROR", () -> fs.modifyClusterResource(dropRunning));
        FileSystemOptionalArgs badNode = new FileSystemOptionalArgs();
        badNode.setNodeNames(new String[] {"node9"});
        fsFails("PRCC-NODE_VALIDATION_ERROR : node9", () -> fs.modifyClusterResource(badNode));
    }

    @Test
    void serverCategoryReplacesNodesOrEmptiesThePoolsOrIsSetOnALocalFileSystem() throws Exception {
        AsmBaseFileSystemImpl onNodes = clusterFs("SE", "node1");
        // Setting a category on a file system pinned to nodes clears HOSTING_MEMBERS.
        onNodes.setCategory(new ServerCategory("ora.hub.category"));
        assertEquals("", attr(onNodes, "HOSTING_MEMBERS"));
        assertEquals("ora.hub.category", attr(onNodes, "SERVER_CATEGORY"));

        // SE2 sits in hubpool, and giving it the leaf category changes the pool itself. The pool
        // then reports that category and a current size of 0.
        clusterFs("SE2").setCategory(new ServerCategory("ora.leaf.category"));
        AsmBaseFileSystemImpl local = localAcfs("SE3");
        local.setCategory(new ServerCategory("ora.hub.category"));
        assertEquals("ora.hub.category", attr(local, "SERVER_CATEGORY"));
        assertEquals("ora.leaf.category", ServerFactory.getInstance().getServerPool("hubpool").serverCategory().getName());
        assertEquals(0, ServerFactory.getInstance().getServerPool("hubpool").getCurrentSize());
    }

    @Test
    void runningClusterFileSystemIsRelocatedAmongItsNodes() throws Exception {
        AsmBaseFileSystemImpl fs = clusterFs("SF", "node1", "node2");
        // A file system that is not started cannot be relocated.
        assertThrows(NotRunningException.class, () -> fs.relocate(false));
        fs.start();
        assertTrue(fs.isRunning(node("node1")));
        // It starts on node1. Relocating with no target moves it to node2, its only other hosting
        // member.
        fs.relocate(false);
        assertTrue(fs.isRunning(node("node2")));
        fs.relocateTo(node("node1"), true);
        assertTrue(fs.isRunning(node("node1")));
        // node3 is not a hosting member, so relocating there fails.
        assertThrows(RelocateException.class, () -> fs.relocateTo(node("node3"), false));

        AsmBaseFileSystemImpl local = localAcfs("SF2");
        fsFails("PRCA-INVALID_RELOCATE_FS", () -> local.relocate(false));
    }

    @Test
    void runningFileSystemIsRemovedOnlyWithForce() throws Exception {
        AsmBaseFileSystemImpl fs = clusterFs("SG", "node3");
        fs.start();
        // Without force, removing a running file system throws. With force, it stops the file
        // system and removes it, after which the lookup reports ora.data.sg.fs as missing.
        assertThrows(AlreadyRunningException.class, () -> fs.remove(false));
        fs.remove(true);
        fails(NotExistsException.class, "RES_NOT_EXISTS : ora.data.sg.fs", () -> f.getFileSystem("SG", "DATA"));
    }
}
