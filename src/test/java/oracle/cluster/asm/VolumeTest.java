/*
 * Tests ADVM volume resources on the Flex ASM cluster. It covers their names and dependencies,
 * lookups by device, link, name and disk group, the errors for missing, ambiguous or bad input,
 * and start, enable and disable per node. All tests share one factory, and each uses volume names
 * and device paths of its own.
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
import org.junit.jupiter.api.Test;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;

/** Volumes of a Flex ASM cluster: creation, lookup, start, enable and disable. */
class VolumeTest {
    private static ASMFactory f;

    @BeforeAll
    static void cluster() throws Exception {
        f = flexAsm();
        // FRA is registered as a second disk group so that one volume name can exist in two disk
        // groups, as volumesAreFoundByDeviceLinkNameAndDiskGroup needs.
        ClusterResources.register(CRSEntity.Type.Resource, "ora.FRA.dg", "ora.diskgroup.type");
    }

    /**
     * Sorting makes the comparisons independent of the order in which getVolumes returns the
     * volumes.
     */
    private static List<String> names(List<Volume> volumes) {
        return volumes.stream().map(Volume::getName).sorted().collect(Collectors.toList());
    }

    @Test
    void createVolumeRegistersItOnTheDiskGroupAndTheProxy() throws Exception {
        String dev = device("vola-1");
        // The volume resource name keeps upper case: ora.<DG>.<VOL>.advm.
        assertEquals("ora.DATA.VOLA.advm", f.createVolume(dev, "DATA", "VOLA").getName());

        Volume read = f.getVolume(dev);
        assertEquals("ora.DATA.VOLA.advm", read.getName());
        assertEquals(real(dev), read.getCanonicalVolumeDevice());
        // On this cluster the disk group dependency is global, and also uniform for the hard start
        // dependency, and the volume depends on ora.proxy_advm too. On Oracle Restart neither
        // appears.
        assertEquals("hard(global:uniform:ora.DATA.dg,ora.proxy_advm) pullup(global:ora.DATA.dg,ora.proxy_advm)",
                attr(read, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:global:ora.DATA.dg,ora.proxy_advm)", attr(read, "STOP_DEPENDENCIES"));
        // The duplicate check ignores case: data and vola match the DATA VOLA volume.
        fails(AlreadyExistsException.class, "PRCA-VOLUME_ALREADY_EXISTS", () -> f.createVolume(dev, "data", "vola"));
    }

    @Test
    void createVolumeChecksDiskGroupAndNames() throws Exception {
        String dev = device("volb-1");
        // A disk group without a resource, or a name with a dot, is refused, and neither failed
        // call leaves a volume on the device.
        fails(VolumeException.class, "PRCA-CHECK_DG_EXIST_FOR_FS_FAILED", () -> f.createVolume(dev, "NODG", "VOLB"));
        fails(VolumeException.class, "INVALID_PARAM_VALUE", () -> f.createVolume(dev, "DA.TA", "VOLB"));
        fails(NotExistsException.class, "VOLUME_RES_NOT_EXIST", () -> f.getVolume(dev));
    }

    @Test
    void volumesAreFoundByDeviceLinkNameAndDiskGroup() throws Exception {
        String dev = device("volc-1");
        f.createVolume(dev, "DATA", "VOLC");
        f.createVolume(device("volc-2"), "FRA", "VOLC");
        // The link is deleted first because createSymbolicLink throws when the path already
        // exists. A lookup through the link then finds the volume of the target device.
        Path link = Paths.get(dev + "-link");
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(dev));

        assertEquals("ora.DATA.VOLC.advm", f.getVolume(link.toString()).getName());
        // Name lookups ignore case, and the same name VOLC gives a different volume in each disk
        // group.
        assertEquals("ora.FRA.VOLC.advm", f.getVolume("volc", "fra").getName());
        assertEquals(List.of("ora.FRA.VOLC.advm"), names(f.getVolumes("FRA")));
        assertEquals(List.of("ora.FRA.VOLC.advm"), names(f.getVolumes(null, "VOLC", "FRA")));
        // getVolumes() also lists volumes made by other tests, so only containment is checked.
        assertTrue(names(f.getVolumes()).containsAll(List.of("ora.DATA.VOLC.advm", "ora.FRA.VOLC.advm")));
    }

    @Test
    void lookupsReportMissingAndAmbiguousVolumes() throws Exception {
        String dev = device("vold-1");
        f.createVolume(dev, "DATA", "VOLD1");
        // Two volumes share one device, so a lookup by that device cannot pick one of them.
        f.createVolume(dev, "DATA", "VOLD2");

        fails(VolumeException.class, "PRCA-NOT_UNIQUE_VOLUME_DEVICE", () -> f.getVolume(dev));
        fails(NotExistsException.class, "VOLUME_RES_NOT_EXIST", () -> f.getVolume("NOVOL", "DATA"));
        fails(VolumeException.class, "INVALID_PARAM_VALUE : device", () -> f.getVolume((String) null));
        fails(VolumeException.class, "INVALID_PARAM_VALUE : diskgroup", () -> f.getVolumes((String) null));
    }

    @Test
    void startFillsTheCanonicalDeviceOfAVolumeMadeBeforeItsDevice() throws Exception {
        // The device path under crs.asm.devdir is removed first so that the volume is created
        // before its device exists. Its canonical device is then empty.
        Path dev = Paths.get(System.getProperty("crs.asm.devdir"), "vole-1");
        Files.deleteIfExists(dev);
        Volume vol = f.createVolume(dev.toString(), "DATA", "VOLE");
        assertEquals("", vol.getCanonicalVolumeDevice());

        // Once the device is there, start() fills in the canonical device, seen through a new
        // lookup. The volume then runs on node1 and node3.
        device("vole-1");
        vol.start();
        assertEquals(real(dev.toString()), f.getVolume("VOLE", "DATA").getCanonicalVolumeDevice());
        assertTrue(vol.isRunning(node("node1")) && vol.isRunning(node("node3")));
    }

    @Test
    void disabledNodeIsSkippedByStartUntilEnabled() throws Exception {
        Volume vol = f.createVolume(device("volf-1"), "DATA", "VOLF");
        // Disabling twice throws, and start() then skips node2 while starting the others. After
        // enable, which also throws when repeated, start with a node list starts node2 alone.
        vol.disable(node("node2"));
        assertThrows(AlreadyDisabledException.class, () -> vol.disable(node("node2")));
        vol.start();
        assertFalse(vol.isEnabled(node("node2")) || vol.isRunning(node("node2")));
        assertTrue(vol.isRunning(node("node1")) && vol.isRunning(node("node3")));

        vol.enable(node("node2"));
        assertThrows(AlreadyEnabledException.class, () -> vol.enable(node("node2")));
        vol.start(List.of(node("node2")));
        assertTrue(vol.isRunning(node("node2")));
    }
}
