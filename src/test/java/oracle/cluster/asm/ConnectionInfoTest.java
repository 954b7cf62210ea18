/*
 * Reads connection information for a running Flex ASM of three instances and an IOServer of two,
 * with node1 as the local node. Set-up stores an ASMSNMP credential in the OCR under the ASM root
 * key, then creates and starts both. The tests then ask the factory for connection strings in
 * host:port/service/instance form. One test stops node1's instances and restarts them in a finally
 * block, so later tests again see every instance running.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import oracle.cluster.server.Node;
import oracle.ops.mgmt.asm.operation.ASMTreeDefinition;
import oracle.ops.mgmt.rawdevice.OCR;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connection information of a running Flex ASM (+ASM1..+ASM3, ASM listener on
 * port 1525, node listener on 1521) and IOServer (+IOS1, +IOS2), local node node1.
 */
class ConnectionInfoTest {
    static ASMFactory factory;

    @BeforeAll
    static void startAsmAndIOServer() throws Exception {
        ClusterResources.registerListenersAndData();
        // The credential is stored under the ASM root key's CREDENTIALS.ASMSNMP entry, and
        // getCredentials later returns it as the ASMSNMP map entry.
        OCR.setValue(new ASMTreeDefinition().getASMRootKey() + ".CREDENTIALS.ASMSNMP", "secret");
        factory = ASMFactory.getInstance();
        factory.createClusterASM("+DATA/orapwasm", 3, V).start();
        // The IOServer is started on node1 and node2 only, giving +IOS1 and +IOS2, so +IOS3 never
        // runs.
        factory.createIOServer(2, V).start(List.of(new Node("node1"), new Node("node2")));
    }

    @Test
    void asmConnectionNamesTheInstanceNodeAndAsmListenerPort() throws Exception {
        ConnectionInfo info = factory.getASMConnectionInfo("DATA");
        // Local node node1 hosts +ASM1. The port is the ASM listener's 1525, not the node
        // listener's 1521.
        assertEquals("node1:1525/DATA/+ASM1", info.getConnectionString());
        assertEquals(ASMMode.REMOTE, info.getASMMode());
        assertEquals(Map.of("ASMSNMP", "secret"), info.getCredentials());
        // Naming +ASM2 moves the host to node2.
        assertEquals("node2:1525/DATA/+ASM2", factory.getASMConnectionInfo("DATA", "+ASM2").getConnectionString());
        // The second argument comes back as the connection ID.
        assertEquals("db1", factory.getASMConnectionInfo3("+ASM3", "db1").getConnectionID());
    }

    @Test
    void throughTheAsmListenerTheStringNamesItsPort() throws Exception {
        // Going through the ASM listener with one try gives the same string as
        // getASMConnectionInfo.
        ConnectionInfo info = factory.getConnectionInfoFromASMListener(false, "DATA", null, null, 1);
        assertEquals("node1:1525/DATA/+ASM1", info.getConnectionString());
    }

    @Test
    void aNodeWithoutAnInstanceConnectsToOneOnAnotherNode() throws Exception {
        List<Node> node1 = List.of(new Node("node1"));
        // Stops ASM and the IOServer on node1 only, after which both lookups use node2's
        // instances.
        factory.getClusterASM().stop(node1, false);
        factory.getIOServer().stop(node1, false);
        try {
            assertEquals("node2:1525/DATA/+ASM2", factory.getASMConnectionInfo("DATA").getConnectionString());
            assertEquals("node2:1525/DATA/+IOS2", factory.getIOSConnectionInfo("DATA").getConnectionString());
        } finally {
            factory.getClusterASM().start(node1);
            factory.getIOServer().start(node1);
        }
    }

    @Test
    void ioServerConnectionNamesTheIOServerInstance() throws Exception {
        // With no disk group the service part is the instance name, so +IOS1 appears twice.
        assertEquals("node1:1525/+IOS1/+IOS1", factory.getIOSConnectionInfo().getConnectionString());
        assertEquals("node2:1525/DATA/+IOS2", factory.getIOSConnectionInfo("DATA", "+IOS2").getConnectionString());
    }

    @Test
    void anInstanceThatDoesNotRunHasNoConnection() {
        // +ASM9 and +IOS3 never run, so neither has a running instance to connect to.
        fails(ASMException.class, "NO_RUNNING_ASMINSTANCE", () -> factory.getASMConnectionInfo2("+ASM9"));
        fails(ASMException.class, "NO_RUNNING_IOSINSTANCE", () -> factory.getIOSConnectionInfo2("+IOS3"));
    }
}
