/*
 * Covers a client cluster that uses another cluster's ASM. It checks the mode the factory reports,
 * the one-time registration of the three client-cluster helpers and of the client ASM, and the
 * connection information taken from the running client instance. The tests share one factory and
 * registry and do not depend on their order. clientAsm and the presence check in the registration
 * test let each test work whether or not another test already registered the client ASM.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.attr;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** A client cluster (node1..node3, local node node1) that uses the ASM of another cluster. */
@Tag("client")
class ClientClusterAsmTest {
    static ASMFactory factory;

    @BeforeAll
    static void registerClusterResources() throws Exception {
        ClusterResources.registerListenersAndData();
        factory = ASMFactory.getInstance();
    }

    /** The client ASM, registered once. */
    static ASM clientAsm() throws Exception {
        // createClientASM returns null when a client ASM is already registered, as the
        // registration test's last assert shows, so the existing ASM is looked up instead.
        ASM asm = factory.createClientASM("+DATA/orapwclient", V);
        return asm != null ? asm : factory.getASM();
    }

    @Test
    void theModeIsClient() throws Exception {
        assertTrue(ASMFactory.isClientMode());
        assertEquals(ASMMode.CLIENT, factory.getASMMode());
        assertTrue(factory.isClientASMMode());
        assertFalse(factory.isRemoteASMMode());
    }

    @Test
    void clientClusterResourcesAreRegisteredOnceAndReadableByOthers() throws Exception {
        // All three helpers are created first so the name and ACL checks can follow. The second
        // createCCMB and createACFSRM calls then fail because those resources already exist.
        factory.createCCMB();
        factory.createACFSRemote();
        factory.createACFSRM();
        assertEquals("ora.ccmb", factory.getCCMB().getName());
        assertEquals("ora.acfsremote", factory.getACFSRemote().getName());
        assertEquals("ora.acfsrm", factory.getACFSRM().getName());
        // The ACL must grant read to others. The ACL text is passed as the failure message so a
        // mismatch shows the actual value.
        assertTrue(attr(factory.getCCMB(), "ACL").contains("other::r--"), attr(factory.getCCMB(), "ACL"));
        assertThrows(AlreadyExistsException.class, () -> factory.createCCMB());
        assertThrows(AlreadyExistsException.class, () -> factory.createACFSRM());
    }

    @Test
    void clientAsmIsRegisteredOnceAndFoundAfterwards() throws Exception {
        // Removes any client ASM another test registered, so the not-exists check below starts
        // with no ASM.
        if (factory.getASMPresence() != ASMPresence.NONE) {
            factory.getASM().remove(true);
        }
        fails(NotExistsException.class, "ASM_CLIENT_CLUSTER", () -> factory.getASM());
        // A null version is rejected, and the message names the version parameter.
        fails(ASMException.class, "INVALID_PARAM_VALUE : version",
                () -> factory.createClientASM("+DATA/orapwclient", null));
        factory.createClientASM("+DATA/orapwclient", V);
        ASM asm = factory.getASM();
        assertEquals("+DATA/orapwclient", asm.getPWFile());
        // A registered client ASM is reported as LEGACY presence.
        assertEquals(ASMPresence.LEGACY, factory.getASMPresence());
        // A second create with another password file returns null rather than throwing.
        assertNull(factory.createClientASM("+DATA/other", V));
    }

    @Test
    void connectionInfoComesStraightFromTheRunningInstance() throws Exception {
        ASM asm = clientAsm();
        // Starts the instance only when it is stopped, because another test may already have
        // started it.
        if (!asm.isRunning()) {
            asm.start();
        }
        ConnectionInfo info = factory.getASMConnectionInfo("DATA");
        // The string reads host node1, ASM listener port 1525, disk group DATA and instance +ASM1.
        assertEquals("node1:1525/DATA/+ASM1", info.getConnectionString());
        assertEquals(ASMMode.CLIENT, info.getASMMode());
        fails(ASMException.class, "NO_RUNNING_ASMINSTANCE", () -> factory.getASMConnectionInfo2("+ASM9"));
    }
}
