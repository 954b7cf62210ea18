/*
 * Checks the upgrade steps of the factory: each test blanks or downgrades attributes of a volume,
 * ACFS or proxy resource, runs one upgrade phase and asserts the rewritten values. The tests share
 * one factory and use distinct volume names.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Upgrade steps rewriting volume and ACFS resources left by older releases. */
class AcfsUpgradeTest {
    @TempDir
    static Path mounts;
    private static ASMFactory f;

    @BeforeAll
    static void cluster() throws Exception {
        f = flexAsm();
    }

    @Test
    void acfs11202To11203FillsCanonicalDeviceAndVersion() throws Exception {
        AsmClusterFileSystem fs = acfs("UA", mounts);
        set(fs, "CANONICAL_VOLUME_DEVICE", "");
        set(fs, "VERSION", "11.2.0.2.0");
        // The resource was left with a blank canonical device and an old version; this step fills
        // in the first and raises the second.
        f.upgradeACFS11202To11203FirstPhase();

        assertEquals(real(fs.getVolumeDevice()), fs.getCanonicalVolumeDevice());
        assertEquals(V.toString(), attr(fs, "VERSION"));
    }

    @Test
    void acfs11204To12101RegistersTheVolumeAndTheDependencies() throws Exception {
        AsmClusterFileSystem fs = acfs("UB", mounts);
        // Removing the volume resource makes the upgrade register it again; the first assertion
        // checks that it returns with the same device.
        f.getVolume("UB", "DATA").remove(true);
        set(fs, "START_DEPENDENCIES", "");
        set(fs, "STOP_DEPENDENCIES", "");
        set(fs, "VERSION", "11.2.0.4.0");
        set(fs, "INTERNAL_MOUNTPOINT_PATH", "");
        f.upgradeACFS11204To12101LastPhase();

        assertEquals(fs.getVolumeDevice(), f.getVolume("UB", "DATA").getVolumeDevice());
        // The file system now starts with its volume, pulls up ASM as well, and stops with the
        // volume as an intermediate dependency.
        assertEquals("hard(ora.DATA.UB.advm) pullup(ora.DATA.UB.advm,ora.asm)", attr(fs, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.DATA.UB.advm)", attr(fs, "STOP_DEPENDENCIES"));
        assertEquals(V.toString(), attr(fs, "VERSION"));
        // The internal mount point is restored to the mount point itself.
        assertEquals(fs.getMountPoint(), attr(fs, "INTERNAL_MOUNTPOINT_PATH"));
    }

    @Test
    void volume12101To12102FillsTheCanonicalDevice() throws Exception {
        Volume vol = f.createVolume(device("uc-1"), "DATA", "UC");
        set(vol, "CANONICAL_VOLUME_DEVICE", "");
        f.upgradeVolume12101To12102LastPhase();

        // The canonical device is read back through a fresh lookup of the volume.
        assertEquals(real(vol.getVolumeDevice()), f.getVolume("UC", "DATA").getCanonicalVolumeDevice());
    }

    @Test
    void dependencies12102To12201TieProxyVolumesAndFileSystems() throws Exception {
        AsmClusterFileSystem fs = acfs("UD", mounts);
        Volume vol = f.getVolume("UD", "DATA");
        ProxyASM proxy = f.getProxyASM();
        // Clears both dependency lists of the file system, its volume and the proxy, so the step
        // must rebuild all three.
        for (oracle.cluster.common.SoftwareModule m : new oracle.cluster.common.SoftwareModule[] {fs, vol, proxy}) {
            set(m, "START_DEPENDENCIES", "");
            set(m, "STOP_DEPENDENCIES", "");
        }
        f.updateDependency12102To12201LastPhase();

        assertEquals("pullup(ora.DATA.UD.advm) hard(ora.DATA.UD.advm)", attr(fs, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.DATA.UD.advm)", attr(fs, "STOP_DEPENDENCIES"));
        // The rebuilt chain runs from file system to volume, from volume to both its disk group
        // and the proxy, and from proxy to ASM, every link past the first through global targets.
        assertEquals("hard(global:uniform:ora.DATA.dg,ora.proxy_advm) pullup(global:ora.DATA.dg,ora.proxy_advm)",
                attr(vol, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:global:ora.DATA.dg,ora.proxy_advm)", attr(vol, "STOP_DEPENDENCIES"));
        assertEquals("hard(global:uniform:ora.asm) pullup:always(global:ora.asm)", attr(proxy, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:global:ora.asm)", attr(proxy, "STOP_DEPENDENCIES"));
    }
}
