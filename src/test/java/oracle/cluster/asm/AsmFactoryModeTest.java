/*
 * Checks how the ASM factory behaves in a Flex ASM cluster where only the two listeners and the
 * DATA disk group are registered. It covers the singleton instance, the mode and default counts
 * the factory reports, and the failures that lookups and create calls give before any ASM resource
 * exists. The static set-up registers the cluster resources once, and every test then works on the
 * same shared factory, so a test that registered ASM would change what the others see. Each
 * expected failure goes through FsFixture.fails, which is given the call, the exception type and
 * the text expected in the failure.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.cluster.util.NotExistsException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The factory in a Flex ASM cluster where nothing of ASM is registered yet. */
class AsmFactoryModeTest {
    /**
     * Shared by all tests and set only after the listeners and DATA are registered.
     */
    static ASMFactory factory;

    @BeforeAll
    static void registerClusterResources() throws Exception {
        ClusterResources.registerListenersAndData();
        factory = ASMFactory.getInstance();
    }

    @Test
    void factoryAnswersTheModeAndDefaultsOfAFlexCluster() throws Exception {
        // getInstance is expected to return the same object each time, so state reached through
        // one reference is the same through any other.
        assertSame(factory, ASMFactory.getInstance());
        assertFalse(ASMFactory.isClientMode());
        assertEquals(ASMMode.REMOTE, factory.getASMMode());
        assertTrue(factory.isRemoteASMMode());
        assertFalse(factory.isLegacyASMMode());
        assertFalse(factory.isClientASMMode());
        // Both counts are 3 here. In the extended cluster of AsmGroupTest the default cardinality
        // is 4.
        assertEquals(3, factory.getDefaultASMCount());
        assertEquals(3, factory.getDefaultCardinality());
        // NONE means no ASM resource is registered. It stays NONE only as long as the create calls
        // below keep failing.
        assertEquals(ASMPresence.NONE, factory.getASMPresence());
    }

    @Test
    void lookupsFindNothingBeforeRegistration() {
        // Each lookup failure names the resource it looked for, so getASM and getClusterASM both
        // report ora.asm.
        fails(NotExistsException.class, "ora.asm", () -> factory.getASM());
        fails(NotExistsException.class, "ora.asm", () -> factory.getClusterASM());
        fails(NotExistsException.class, "ora.proxy_advm", () -> factory.getProxyASM());
        fails(NotExistsException.class, "ora.ioserver", () -> factory.getIOServer());
        fails(NotExistsException.class, "ora.asmgroup", () -> factory.getASMGroup());
        fails(NotExistsException.class, "ora.ccmb", () -> factory.getCCMB());
    }

    @Test
    void proxyAndIOServerNeedFlexAsm() {
        // Proxy ASM and IOServer creation are refused here. The lookup that follows shows the
        // failed create left no proxy resource behind.
        fails(ASMException.class, "PROXYASM_CREATE_FAILED", () -> factory.createProxyASM(V));
        fails(ASMException.class, "IOSERVER_CREATE_FAILED", () -> factory.createIOServer(2, V));
        fails(NotExistsException.class, "ora.proxy_advm", () -> factory.getProxyASM());
    }

    @Test
    void clientClusterResourcesNeedAClientCluster() {
        // The three client-cluster helpers are refused outside a client cluster.
        // ClientClusterAsmTest creates them where the cluster is one.
        fails(ASMException.class, "UNSUPPORTED_CCMB_ASM_CLUSTER", () -> factory.createCCMB());
        fails(ASMException.class, "UNSUPPORTED_ACFSREMOTE_ASM_CLUSTER", () -> factory.createACFSRemote());
        fails(ASMException.class, "UNSUPPORTED", () -> factory.createACFSRM());
    }

    @Test
    void spfileAndDiskStringFormsOfStandardAsmAreRefusedInACluster() throws Exception {
        // The spfile and disk-string form is refused in a cluster, and the two-argument form is
        // refused for its null version. The presence check afterwards shows neither call
        // registered an ASM.
        fails(ASMException.class, "API_NOT_SUPPORTED_CLUSTER", () -> factory.createASM("+DATA/spfile", "/dev/sd*", V));
        fails(ASMException.class, "INVALID_PARAM_VALUE", () -> factory.createASM("+DATA/pw", null));
        assertEquals(ASMPresence.NONE, factory.getASMPresence());
    }

    @Test
    void withoutAsmTheConnectionLookupGivesUpAfterItsTries() throws Exception {
        // With one try the lookup gives up and throws an error naming ora.asm. With zero tries it
        // returns a ConnectionInfo whose connection string is null instead of throwing.
        fails(ASMException.class, "ora.asm", () -> factory.getASMConnectionInfo("DATA", 1));
        assertNull(factory.getASMConnectionInfo("DATA", 0).getConnectionString());
    }
}
