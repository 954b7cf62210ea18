/*
 * Tests standard ASM on a single server through the shared ASMFactory. It covers the mode,
 * creation with files, disk string and listener, start, stop, disable and removal, the need for
 * cssd, and the rewriting of database dependencies on conversion to standard ASM. Resources are
 * registered once before all tests. Each test starts from no ASM, because the method run before
 * each test force-removes any ASM left by the previous one.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.AsmConversionTest.registryAttr;
import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.attr;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version.VersionEnum;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Standard ASM on a single server (Oracle Restart, node node1). */
@Tag("restart")
class StandardAsmTest {
    static ASMFactory factory;

    @BeforeAll
    static void registerClusterResources() throws Exception {
        ClusterResources.registerListenersAndData();
        ClusterResources.register(CRSEntity.Type.Resource, "ora.cssd", "ora.cssd.type");
        // ora.LISTENER2.lsnr is registered here so that asmDependsOnTheListenerItIsGiven can fetch
        // a second listener. Without an explicit listener, ASM depends weakly on
        // ora.LISTENER.lsnr.
        ClusterResources.register(CRSEntity.Type.Resource, "ora.LISTENER2.lsnr", "ora.listener.type",
                "ENDPOINTS", "TCP:1522");
        factory = ASMFactory.getInstance();
    }

    @BeforeEach
    void noAsm() throws Exception {
        // Force is needed because an earlier test may leave ASM running, and remove(false) on a
        // running ASM throws AlreadyRunningException.
        if (factory.getASMPresence() != ASMPresence.NONE) {
            factory.getASM().remove(true);
        }
    }

    @Test
    void outsideAClusterTheModeIsStandardAndNoInstanceIsExpected() throws Exception {
        // Outside a cluster the factory reports legacy mode, neither client nor remote, and a
        // default cardinality of 0. There is no ASM until a test creates one.
        assertFalse(ASMFactory.isClientMode());
        assertEquals(ASMMode.LEGACY, factory.getASMMode());
        assertTrue(factory.isLegacyASMMode());
        assertFalse(factory.isRemoteASMMode());
        assertEquals(0, factory.getDefaultCardinality());
        assertEquals(ASMPresence.NONE, factory.getASMPresence());
    }

    @Test
    void standardAsmKeepsItsFilesAndDependsOnCssd() throws Exception {
        // The arguments are the password file, the spfile and the disk string. Standard ASM
        // depends hard on cssd for both start and stop, and weakly on the listener only at start.
        factory.createASM("+DATA/orapwasm", "+DATA/spfileasm.ora", "/dev/sd*", V);
        ASM asm = factory.getASM();
        assertEquals(ASMPresence.LEGACY, asm.getPresence());
        assertEquals("+DATA/orapwasm", asm.getPWFile());
        assertEquals("+DATA/spfileasm.ora", asm.getSPFile());
        assertEquals("/dev/sd*", asm.getDiskString());
        assertEquals("hard(ora.cssd) weak(ora.LISTENER.lsnr)", attr(asm, "START_DEPENDENCIES"));
        assertEquals("hard(ora.cssd)", attr(asm, "STOP_DEPENDENCIES"));

        // Each setter writes through: a fresh getASM() sees all three new values.
        asm.setPWFile("+DATA/orapw2");
        asm.setSPFile("+DATA/spfile2.ora");
        asm.setDiskString("/dev/asm*");
        ASM read = factory.getASM();
        assertEquals("+DATA/orapw2", read.getPWFile());
        assertEquals("+DATA/spfile2.ora", read.getSPFile());
        assertEquals("/dev/asm*", read.getDiskString());
        // A null value is refused with the parameter name in the message, for example
        // "INVALID_PARAM_VALUE : pwfile".
        fails(ASMException.class, "INVALID_PARAM_VALUE : pwfile", () -> asm.setPWFile(null));
        fails(ASMException.class, "INVALID_PARAM_VALUE : spfile", () -> asm.setSPFile(null));
        fails(ASMException.class, "INVALID_PARAM_VALUE : diskString", () -> asm.setDiskString(null));
    }

    @Test
    void asmDependsOnTheListenerItIsGiven() throws Exception {
        Listener second = NodeAppsFactory.getInstance().getListener("LISTENER2");
        // The given listener becomes the weak start dependency. setListener switches it back to
        // LISTENER, which is read from a new ASM object.
        ASM asm = factory.createASM(second, V);
        assertEquals("ora.LISTENER2.lsnr", factory.getASM().listener().getName());
        asm.setListener(NodeAppsFactory.getInstance().getListener("LISTENER"));
        assertEquals("hard(ora.cssd) weak(ora.LISTENER.lsnr)", attr(factory.getASM(), "START_DEPENDENCIES"));
        // A second create fails once ASM exists, and the null checks report listener and version.
        assertThrows(AlreadyExistsException.class, () -> factory.createASM(second, V));
        fails(ASMException.class, "INVALID_PARAM_VALUE : listener", () -> factory.createASM((Listener) null, V));
        fails(ASMException.class, "INVALID_PARAM_VALUE : version", () -> factory.createASM(second, null));
    }

    @Test
    void asmStartsStopsIsDisabledAndRemovedOnlyWithForceWhileRunning() throws Exception {
        ASM asm = factory.createASM(V);
        asm.start();
        // On this server ASM runs one instance, on node1, named +ASM1.
        assertTrue(asm.isRunning(new Node("node1")));
        List<ASMInstance> running = factory.getASM().instances();
        assertEquals(1, running.size());
        assertEquals("+ASM1", running.get(0).getUserAssignedName());
        asm.stop(false);
        assertFalse(asm.isRunning());

        // While disabled, start throws. After enable it starts again, and a running ASM is removed
        // only with force, after which getASM() throws NotExistsException.
        asm.disable();
        assertThrows(SoftwareModuleException.class, () -> asm.start());
        asm.enable();
        asm.start();
        assertThrows(AlreadyRunningException.class, () -> asm.remove(false));
        asm.remove(true);
        assertThrows(NotExistsException.class, () -> factory.getASM());
    }

    @Test
    void standardAsmNeedsCssd() throws Exception {
        // Unregisters cssd so that the create fails on it and leaves no ASM behind. The finally
        // block registers cssd again, because the registration in the method run before all tests
        // is not repeated.
        AsmConversionTest.registered("ora.cssd").unregister(true);
        try {
            fails(ASMException.class, "RES_NOT_EXISTS : ora.cssd", () -> factory.createASM(V));
            assertEquals(ASMPresence.NONE, factory.getASMPresence());
        } finally {
            ClusterResources.register(CRSEntity.Type.Resource, "ora.cssd", "ora.cssd.type");
        }
    }

    @Test
    void proxyNeedsFlexAsm() throws Exception {
        factory.createASM(V);
        // Proxy ASM is refused on a standard ASM.
        fails(ASMException.class, "PROXYASM_CREATE_FAILED", () -> factory.createProxyASM(V));
    }

    @Test
    void conversionToStandardTakesTheGlobalModifiersOffDatabaseDependencies() throws Exception {
        factory.createASM(V);
        // The database resource carries global and uniform modifiers on its dependencies. The
        // conversion drops them and keeps the rest; for example, hard(global:uniform:ora.DATA.dg)
        // becomes hard(ora.DATA.dg) and global:ora.asm becomes ora.asm.
        ClusterResources.register(CRSEntity.Type.Resource, "ora.orcl.db", "ora.database.type",
                "START_DEPENDENCIES", "hard(global:uniform:ora.DATA.dg) pullup(global:ora.DATA.dg,global:ora.asm)",
                "STOP_DEPENDENCIES", "hard(global:ora.DATA.dg,global:ora.asm)");
        factory.updateDependenciesASMConversion();
        assertEquals("hard(ora.DATA.dg) pullup(ora.DATA.dg,ora.asm)",
                registryAttr("ora.orcl.db", "START_DEPENDENCIES"));
        assertEquals("hard(ora.DATA.dg,ora.asm)", registryAttr("ora.orcl.db", "STOP_DEPENDENCIES"));
    }

    @Test
    void recreatedStandardAsmKeepsItsSpfileAndDiskString() throws Exception {
        factory.createASM("+DATA/orapwasm", "+DATA/spfileasm.ora", "/dev/sd*", V);
        // Recreating between the two versions keeps legacy presence, the spfile and the disk
        // string.
        factory.recreateASM(VersionEnum.V12102, VersionEnum.V19000);
        ASM asm = factory.getASM();
        assertEquals(ASMPresence.LEGACY, asm.getPresence());
        assertEquals("+DATA/spfileasm.ora", asm.getSPFile());
        assertEquals("/dev/sd*", asm.getDiskString());
    }
}
