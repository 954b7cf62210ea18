/*
 * Drives the factory through upgrade phases, conversion of database dependencies for Flex ASM,
 * recreation of ASM for a given source and target release, and setting OHASD dependencies. Cluster
 * resources are registered once for the class, and before every test ASM is set back to a Flex
 * cluster ASM of three instances outside any upgrade, since several tests remove, stop or replace
 * it.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.attr;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.cluster.common.UpgradePhase;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.asm.operation.ASMTreeDefinition;
import oracle.ops.mgmt.cluster.Version.VersionEnum;
import oracle.ops.mgmt.rawdevice.OCR;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Upgrade phase, Standard/Flex conversion and recreation of ASM in a Flex cluster of three nodes. */
class AsmConversionTest {
    static ASMFactory factory;

    @BeforeAll
    static void registerClusterResources() throws Exception {
        ClusterResources.registerListenersAndData();
        factory = ASMFactory.getInstance();
    }

    /** Flex ASM of three instances, out of any upgrade. */
    @BeforeEach
    void flexAsm() throws Exception {
        // Resets the phase first, because a test may leave FIRST set. Unless presence is REMOTE,
        // any existing ASM is removed and a cluster ASM of three instances is created; with
        // presence NONE there is nothing to remove.
        ASMFactory.setUpgradePhase(UpgradePhase.NONE);
        if (factory.getASMPresence() != ASMPresence.REMOTE) {
            if (factory.getASMPresence() != ASMPresence.NONE) {
                factory.getASM().remove(true);
            }
            factory.createClusterASM("+DATA/orapwasm", "+DATA/spfileasm.ora", 3, V);
        }
    }

    /**
     * Reads an attribute straight from the registered resource, for resources such as databases
     * that these tests register by name only.
     */
    static String registryAttr(String resource, String name) throws Exception {
        return registered(resource).getAttribute(name).getValue();
    }

    static CRSResourceImpl registered(String resource) throws Exception {
        return (CRSResourceImpl) CRSFactoryImpl.getInstance().get(new ResourceAttribute("NAME", resource));
    }

    @Test
    void inTheFirstUpgradePhaseAsmAndProxyAreRegisteredWithoutPlacementRules() throws Exception {
        // The ASM made before the test must go before it is created again in the first phase.
        factory.getASM().remove(true);
        ASMFactory.setUpgradePhase(UpgradePhase.FIRST);
        assertEquals(UpgradePhase.FIRST, ASMFactory.getUpgradePhase());
        ClusterASM asm = factory.createClusterASM("+DATA/orapwasm", 3, V);
        // In the first phase no server category is set, and the start dependencies name only
        // listeners.
        assertEquals("", attr(asm, "SERVER_CATEGORY"));
        assertEquals("weak(ora.LISTENER.lsnr) pullup(ora.ASMNET1LSNR_ASM.lsnr) hard(ora.ASMNET1LSNR_ASM.lsnr)",
                attr(asm, "START_DEPENDENCIES"));
        ProxyASM proxy = factory.createProxyASM(V);
        try {
            assertEquals("hard(ora.asm) pullup(ora.asm)", attr(proxy, "START_DEPENDENCIES"));
            assertEquals("hard(ora.asm)", attr(proxy, "STOP_DEPENDENCIES"));
        } finally {
            // Removed in finally, so that a failing assertion does not leave the proxy registered
            // for later tests.
            proxy.remove(true);
        }
    }

    @Test
    void conversionToFlexMakesDatabaseDependenciesOnDiskGroupsAndAsmGlobal() throws Exception {
        // The database depends on two disk groups, only one of which survives the conversion.
        ClusterResources.register(CRSEntity.Type.Resource, "ora.orcl.db", "ora.database.type",
                "START_DEPENDENCIES", "hard(ora.DATA.dg,ora.OLD.dg) pullup(ora.DATA.dg,ora.OLD.dg)",
                "STOP_DEPENDENCIES", "hard(ora.DATA.dg,ora.OLD.dg)");
        ClusterResources.register(CRSEntity.Type.Resource, "ora.mgmtdb", "ora.mgmtdb.type",
                "START_DEPENDENCIES", "hard(ora.DATA.dg) pullup(ora.DATA.dg)",
                "STOP_DEPENDENCIES", "hard(ora.DATA.dg)");
        factory.updateDependenciesASMConversion();
        // the dependencies on the disk group OLD, which is not registered, are dropped
        assertEquals("hard(global:uniform:ora.DATA.dg) pullup(global:ora.DATA.dg)",
                registryAttr("ora.orcl.db", "START_DEPENDENCIES"));
        // Stop dependencies also gain a global dependency on ASM, while start dependencies do not.
        assertEquals("hard(global:ora.DATA.dg,global:ora.asm)", registryAttr("ora.orcl.db", "STOP_DEPENDENCIES"));
        assertEquals("hard(global:uniform:ora.DATA.dg) pullup(global:ora.DATA.dg)",
                registryAttr("ora.mgmtdb", "START_DEPENDENCIES"));
        assertEquals("hard(global:ora.DATA.dg,global:ora.asm)", registryAttr("ora.mgmtdb", "STOP_DEPENDENCIES"));
    }

    @Test
    void recreatingAsmFromPre12cForFlexAsmGivesOneInstancePerNodeInTheFirstUpgradePhase() throws Exception {
        // Started first, so the later check shows that recreation leaves ASM stopped.
        factory.getClusterASM().start();
        factory.recreateASM(VersionEnum.V11204, VersionEnum.V19000);
        ClusterASM asm = factory.getClusterASM();
        // From a pre-12c source the recreated ASM gets a count of 3, one per node of this cluster,
        // and keeps both of its files.
        assertEquals(3, asm.getCount());
        assertEquals("+DATA/orapwasm", asm.getPWFile());
        assertEquals("+DATA/spfileasm.ora", asm.getSPFile());
        assertEquals("", attr(asm, "SERVER_CATEGORY"));
        assertFalse(asm.isRunning());
    }

    @Test
    void recreatingAsmFrom12cForFlexAsmRunsItOnAllNodes() throws Exception {
        factory.recreateASM(VersionEnum.V12200, VersionEnum.V19000);
        // From a 12c source the count is -1, which the test name reads as running on all nodes.
        assertEquals(-1, factory.getClusterASM().getCount());
    }

    @Test
    void recreatingAsmForABefore12_2ReleaseGivesStandardAsmStartedForItsDiskGroups() throws Exception {
        factory.recreateASM(VersionEnum.V11204, VersionEnum.V12102);
        // A target of V12102 gives LEGACY presence, and no cluster ASM resource can be looked up
        // afterwards.
        assertEquals(ASMPresence.LEGACY, factory.getASMPresence());
        assertEquals("+DATA/orapwasm", factory.getASM().getPWFile());
        assertTrue(factory.getASM().isRunning());
        fails(NotExistsException.class, "RES_LOOKUP_FAILED", () -> factory.getClusterASM());
        // standard ASM connects only to the instance of its own node
        factory.getASM().stop(List.of(new Node("node1")), false);
        fails(ASMException.class, "NO_RUNNING_ASMINSTANCE : node1", () -> factory.getASMConnectionInfo("DATA"));
    }

    @Test
    void ohasdDependenciesAreSetForAKnownAsmMode() throws Exception {
        // The mode is passed as its ordinal, and OCR stores its name under the OHASD ASM_MODE key
        // of the ASM root.
        factory.setOHASDDependencies(ASMMode.REMOTE.ordinal());
        assertEquals("REMOTE", OCR.getValue(new ASMTreeDefinition().getASMRootKey() + ".OHASD.ASM_MODE"));
        // The value 7 is refused with SET_OHASD_DEP_FAILED.
        fails(ASMException.class, "SET_OHASD_DEP_FAILED", () -> factory.setOHASDDependencies(7));
    }
}
