/*
 * Registers cssd and the DATA disk group and creates standard ASM. It then checks that a volume
 * depends on its disk group alone, with no global or uniform modifier and no ora.proxy_advm,
 * unlike the Flex ASM cluster of VolumeTest.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import oracle.cluster.impl.crs.CRSEntity;

/** A volume of a single-server Oracle Restart, where ASM is standard and there is no ADVM proxy. */
@Tag("restart")
class RestartVolumeTest {
    @Test
    void volumeDependsOnItsDiskGroupOnly() throws Exception {
        ClusterResources.register(CRSEntity.Type.Resource, "ora.cssd", "ora.cssd.type");
        ClusterResources.register(CRSEntity.Type.Resource, "ora.DATA.dg", "ora.diskgroup.type");
        ASMFactory f = FsFixture.factory();
        f.createASM(V);

        Volume vol = f.createVolume(device("rva-1"), "DATA", "RVA");
        assertEquals("hard(ora.DATA.dg) pullup(ora.DATA.dg)", attr(vol, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.DATA.dg)", attr(vol, "STOP_DEPENDENCIES"));
    }
}
