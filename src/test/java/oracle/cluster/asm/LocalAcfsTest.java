/*
 * Drives the creation of node-local ACFS file system resources through one Flex ASM factory built
 * before all tests. It checks the resource name, attributes and dependencies read back, and the
 * error code each create form gives for bad input. The forms covered are the positional
 * createAsmClusterFileSystem overloads, the FileSystemOptionalArgs form and the one-step
 * createACFSFileSystem, which makes the volume itself. All tests share the factory and one
 * temporary directory for mount points, so each test picks volume names and mount points of its
 * own. Two tests change system properties and restore them in finally blocks, so the tests after
 * them see the usual settings.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.util.AlreadyExistsException;

/** Node-local ACFS resources on volumes of a Flex ASM cluster, and the one-step ACFS. */
class LocalAcfsTest {
    @TempDir
    static Path mounts;
    private static ASMFactory f;

    @BeforeAll
    static void cluster() throws Exception {
        f = flexAsm();
    }

    /**
     * Turns a short name into an absolute path under the temporary directory; for example mp("la")
     * gives <tempdir>/la. The create calls reject relative mount points, as the "rel/ld" case in
     * createChecksItsInputAgainstTheVolume shows.
     */
    private static String mp(String name) {
        return mounts.resolve(name).toString();
    }

    /**
     * A null device, volume or disk group is passed straight to its setter, which leaves the
     * create to resolve the missing parts from the others. The mount point always goes through
     * mp().
     */
    private static FileSystemOptionalArgs args(String dev, String vol, String dg, String mp) {
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setVolumeDevicePath(dev);
        args.setVolumeName(vol);
        args.setDiskGroupName(dg);
        args.setMountPointPath(mp(mp));
        return args;
    }

    @Test
    void createWithMountPointRegistersAnAcfsOnTheVolume() throws Exception {
        String dev = volume("LA");
        // The ACFS resource name is lower case, ora.<dg>.<volume>.acfs, so DATA and LA give
        // ora.data.la.acfs. The volume resource it depends on keeps upper case, as
        // ora.DATA.LA.advm.
        assertEquals("ora.data.la.acfs", f.createAsmClusterFileSystem(dev, "LA", "DATA", mp("la"), V).getName());

        AsmBaseFileSystem read = f.getAsmClusterFileSystem(dev);
        assertEquals("ora.acfs.type", attr(read, "TYPE"));
        assertEquals(mp("la"), read.getMountPoint());
        assertEquals(real(dev), read.getCanonicalVolumeDevice());
        // The file system needs its volume resource to start and pulls up both the volume and ASM.
        // For stop, only the volume is a dependency, marked intermediate.
        assertEquals("hard(ora.DATA.LA.advm) pullup(ora.DATA.LA.advm,ora.asm)", attr(read, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.DATA.LA.advm)", attr(read, "STOP_DEPENDENCIES"));
        // With no user, group or permissions given, the mount ACL falls back to root as owner and
        // group, with others allowed r-x.
        assertEquals("owner:root:rwx,pgrp:root:r-x,other::r-x", attr(read, "MOUNT_ACL"));

        // A device takes only one ACFS resource, so a second create on it fails even with a
        // different mount point.
        fails(AlreadyExistsException.class, "PRCA-ACFS_ALREADY_EXISTS",
                () -> f.createAsmClusterFileSystem(dev, "LA", "DATA", mp("other"), V));
        String dev2 = volume("LA2");
        // A trailing slash does not make a new mount point: mp("la") + "/" still counts as the
        // mount point of LA, so the LA2 volume cannot take it.
        fsFails("PRCA-FS_MOUNTPOINT_IN_USE", () -> f.createAsmClusterFileSystem(dev2, "LA2", "DATA", mp("la") + "/", V));
    }

    @Test
    void mountSettingsAndUsersAreWritten() throws Exception {
        // This overload gets owner daemon, group bin, permissions 0750, extra user nobody, options
        // ro and description logs. The permissions 0750 split into owner 7 (rwx), group 5 (r-x)
        // and others 0 (---), as the mount ACL below shows.
        AsmBaseFileSystem fs = f.createAsmClusterFileSystem(volume("LB"), "LB", "DATA", mp("lb"), "daemon", "bin",
                "0750", new String[] {"nobody"}, "ro", "logs", null, true, V);
        assertEquals("owner:daemon:rwx,pgrp:bin:r-x,other::---", attr(fs, "MOUNT_ACL"));
        // The separate ACL attribute keeps root as owner and group, gives others r--, and adds an
        // r-x entry for root and for each listed user.
        assertEquals("owner:root:rwx,pgrp:root:r-x,other::r--,user:root:r-x,user:nobody:r-x", attr(fs, "ACL"));
        assertEquals("ro logs true", attr(fs, "FS_OPTIONS") + " " + attr(fs, "FS_DESCRIPTION") + " " + attr(fs, "GH_CREATED"));

        // The overload with only a user changes the owner alone; group and others keep the root
        // defaults.
        AsmBaseFileSystem owned = f.createAsmClusterFileSystem(volume("LB2"), "LB2", "DATA", mp("lb2"), "nobody", V);
        assertEquals("owner:nobody:rwx,pgrp:root:r-x,other::r-x", attr(owned, "MOUNT_ACL"));
    }

    @Test
    void nestedMountPointDependsOnTheParentFileSystem() throws Exception {
        // The child mount point LC/sub lies under the LC file system made just before. As a
        // result, the child depends on ora.data.lc.acfs as well as on its own volume.
        acfs("LC", mounts);
        AsmBaseFileSystem child = f.createAsmClusterFileSystem(volume("LC2"), "LC2", "DATA", mp("LC/sub"), V);
        // The child needs both its volume and the parent file system to start, and it pulls up
        // both plus ora.asm. For stop, it lists both as intermediate.
        assertEquals("hard(ora.DATA.LC2.advm,ora.data.lc.acfs) pullup(ora.DATA.LC2.advm,ora.data.lc.acfs,ora.asm)",
                attr(child, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.DATA.LC2.advm,intermediate:ora.data.lc.acfs)", attr(child, "STOP_DEPENDENCIES"));
    }

    @Test
    void createChecksItsInputAgainstTheVolume() throws Exception {
        String dev = volume("LD");
        // Parameter errors share this prefix followed by the parameter name; for example, an empty
        // volume name gives "PRCC-INVALID_PARAM_VALUE : volName".
        String bad = "PRCC-INVALID_PARAM_VALUE : ";
        // A blank string counts as missing, the same as an empty string or null, for the device,
        // the names and the mount point.
        fsFails(bad + "volDevice", () -> f.createAsmClusterFileSystem(" ", "LD", "DATA", mp("ld"), V));
        fsFails(bad + "volName", () -> f.createAsmClusterFileSystem(dev, "", "DATA", mp("ld"), V));
        fsFails(bad + "dgName", () -> f.createAsmClusterFileSystem(dev, "LD", null, mp("ld"), V));
        fsFails(bad + "version", () -> f.createAsmClusterFileSystem(dev, "LD", "DATA", mp("ld"), null));
        fsFails(bad + "mountPoint", () -> f.createAsmClusterFileSystem(dev, "LD", "DATA", " ", V));
        // The cast to String picks the overload that takes a user, and a null user is rejected
        // under the name user.
        fsFails(bad + "user", () -> f.createAsmClusterFileSystem(dev, "LD", "DATA", V, (String) null));
        // The names must match the device: the volume on dev is LD in DATA, so LX fails as a
        // volume and FRA fails as a disk group.
        fsFails("PRCA-INVALID_VOLUME", () -> f.createAsmClusterFileSystem(dev, "LX", "DATA", mp("ld"), V));
        fsFails("PRCA-INVALID_DISKGROUP", () -> f.createAsmClusterFileSystem(dev, "LD", "FRA", mp("ld"), V));
        fsFails("PRCC-INVALID_MOUNTPOINT_PATH", () -> f.createAsmClusterFileSystem(dev, "LD", "DATA", "rel/ld", V));
        // A device path with no volume resource registered is rejected, even though every
        // parameter check passes.
        fsFails("PRCA-VOLUME_RES_NOT_EXIST", () -> f.createAsmClusterFileSystem(device("ld-2"), "LD", "DATA", mp("ld"), V));
    }

    @Test
    void auxiliaryVolumesMustBeFormattedForThePrimary() throws Exception {
        String dev = volume("LE");
        String other = volume("LE2");
        String used = acfs("LE3", mounts).getVolumeDevice();
        // Each row pairs an auxiliary device with its expected error: the primary device itself, a
        // device already primary of another ACFS, and a volume never formatted as an auxiliary of
        // dev.
        for (String[] aux : new String[][] {{dev, "PRCA-PRIMARY_VOLUME_IN_AUX_LIST"},
                {used, "PRCA-AUXILIARY_VOLUME_IS_PRIMARY"}, {other, "PRCA-AUXILIARY_VOLUME_NOT_FORMATTED"}}) {
            // This overload takes user root, two nulls and the auxiliary list; only the list
            // changes from row to row.
            fsFails(aux[1], () -> f.createAsmClusterFileSystem(dev, "LE", "DATA", mp("le"), "root", null, null,
                    new String[] {aux[0]}, V));
        }
    }

    @Test
    void acfsSupportIsCheckedUnlessTheCallerOptsOut() throws Exception {
        String dev = volume("LF");
        // With crs.acfs set to none, ACFS counts as unsupported. The finally block clears the
        // property, so the checks after it and later tests see support again.
        System.setProperty("crs.acfs", "none");
        try {
            assertFalse(f.isACFSSupported(null));
            fsFails("PRCA-ACFS_NOT_SUPPORTED_MSG", () -> f.createAsmClusterFileSystem(dev, "LF", "DATA", mp("lf"), V));
            // The trailing false skips the support check, so this create succeeds while the
            // property is still set. The lookup after the finally block finds the resource this
            // call made.
            f.createAsmClusterFileSystem(dev, "LF", "DATA", mp("lf"), "root", V, false);
        } finally {
            System.clearProperty("crs.acfs");
        }
        assertTrue(f.isACFSSupported(null));
        assertEquals("ora.data.lf.acfs", f.getAsmClusterFileSystem(dev).getName());
    }

    @Test
    void optionalArgsFormResolvesTheVolumeInASM() throws Exception {
        // A device made by asmVolume with size 918 passes. 918 is the smallest size accepted: the
        // 917 case in the next test fails with 918 in its message.
        FileSystemOptionalArgs byDevice = args(asmVolume("LG", 918), null, null, "lg");
        // AUTO_START takes the lower-case enum name. Without a setting it is restore, as the
        // name-only create below shows.
        byDevice.setAutostart(FSEnums.AutostartEnum.ALWAYS);
        AsmClusterFileSystem fs = f.createAsmClusterFileSystem(byDevice, V);
        assertEquals("ora.data.lg.acfs", fs.getName());
        assertEquals("always", attr(fs, "AUTO_START"));

        String dev = asmVolume("LG2", 918);
        // Given only volume and disk group names, here in lower case, the create looks up the
        // device and records it in the form real() gives.
        AsmClusterFileSystem byName = f.createAsmClusterFileSystem(args(null, "lg2", "data", "lg2"), V);
        assertEquals(real(dev), byName.getVolumeDevice());
        assertEquals("restore", attr(byName, "AUTO_START"));
    }

    @Test
    void optionalArgsFormChecksTypeAuxVolumesAndSize() throws Exception {
        // EXT4 is rejected even though no device or names are set, so the type is checked before
        // any volume lookup.
        FileSystemOptionalArgs ext4 = args(null, null, null, "lh");
        ext4.setFSType(FSEnums.FSTypeEnum.EXT4);
        fsFails("PRCC-FSTYPE_MUST_BE_ACFS : EXT4", () -> f.createAsmClusterFileSystem(ext4, V));
        FileSystemOptionalArgs aux = args(null, null, null, "lh");
        aux.setAuxVolumes(new String[] {"a", "b"});
        // More than one auxiliary volume is refused in this form.
        fsFails("PRCA-UNSUPPORTED_MULTI_AUX_VOLS", () -> f.createAsmClusterFileSystem(aux, V));

        String small = asmVolume("LH", 917);
        // The message names the device and the minimum, 918, which its size of 917 falls short of.
        fsFails("PRCA-SMALL_VOLUME_SIZE_FOR_ACFS : " + small + ", 918",
                () -> f.createAsmClusterFileSystem(args(small, null, null, "lh"), V));
        String notInAsm = volume("LH2");
        // A device made by volume() rather than asmVolume() fails the device check in this form.
        fsFails("PRCA-VOLDEVICE_CHECK_FAILED", () -> f.createAsmClusterFileSystem(args(notInAsm, null, null, "lh"), V));
        String dev = asmVolume("LH3", 918);
        // Names given together with a device must match it: the volume of LH3 is not LH, and its
        // disk group is not FRA.
        fsFails("PRCA-INVALID_VOLUME", () -> f.createAsmClusterFileSystem(args(dev, "LH", null, "lh"), V));
        fsFails("PRCA-INVALID_DISKGROUP", () -> f.createAsmClusterFileSystem(args(dev, null, "FRA", "lh"), V));
    }

    @Test
    void createACFSFileSystemMakesTheVolumeRegistersAndMountsIt() throws Exception {
        // The one-step create makes volume LOS of 1024 in DATA, registers an ACFS on it and mounts
        // it at mp("los"), as the checks below confirm.
        f.createACFSFileSystem("DATA", "LOS", mp("los"), 1024);

        // Lookup by volume and disk group name accepts lower case.
        AsmClusterFileSystem fs = f.getAsmClusterFileSystem("los", "data");
        assertEquals(f.getVolume("LOS", "DATA").getVolumeDevice(), fs.getVolumeDevice());
        assertTrue(fs.isRunning());
        // getACFSInfo reads the mount point back and reports the resolved device as the primary
        // volume.
        assertEquals(real(fs.getVolumeDevice()), f.getACFSInfo(mp("los")).getPrimaryVolumeDevice());
    }

    @Test
    void createACFSFileSystemNeedsRootThenNamesThenAFreshVolume() throws Exception {
        // Setting user.name to oracle makes the root check fail before any argument is looked at,
        // even when all of them are null. The finally block restores the original name.
        String user = System.getProperty("user.name");
        System.setProperty("user.name", "oracle");
        try {
            fsFails("NOT_ROOT_USER", () -> f.createACFSFileSystem(null, null, null, 1));
        } finally {
            System.setProperty("user.name", user);
        }
        fsFails("PRCC-INVALID_PARAM_VALUE : fsName", () -> f.createACFSFileSystem("DATA", " ", mp("lot"), 1024));
        // A disk group without a registered resource is rejected.
        fsFails("PRCA-DG_RES_NOT_EXIST", () -> f.createACFSFileSystem("NODG", "LOT", mp("lot"), 1024));
        // 900 is below the minimum size, so this call fails.
        fsFails("PRCA-SMALL_VOLUME_SIZE_FOR_ACFS", () -> f.createACFSFileSystem("DATA", "LOT", mp("lot"), 900));
        // This expects volume LOT in DATA to exist already. Within this test, only the 900 MB call
        // above could have made it, so that call fails on size after the volume is made.
        fsFails("PRCA-VOLUME_ALREADY_EXISTS", () -> f.createACFSFileSystem("DATA", "LOT", mp("lot2"), 1024));
    }
}
