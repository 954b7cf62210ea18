/*
 * Tests the IOServer on a Flex ASM of three instances, started once in the setup along with a
 * second node listener, LISTENER2. Before each test, the IOServer is fetched, or created with two
 * instances. It is then stopped if running and started on node1 and node2, so every test begins
 * with +IOS1 and +IOS2 online. targets() maps each online IOServer instance to the ASM instance it
 * is connected to. The target-update tests compare that map against expected values.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.attr;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.NotExistsException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The IOServer on a running Flex ASM of three instances (+ASM1..+ASM3 on node1..node3). */
class IOServerTest {
    static ASMFactory factory;
    IOServer ios;

    @BeforeAll
    static void startFlexAsm() throws Exception {
        ClusterResources.registerListenersAndData();
        ClusterResources.register(CRSEntity.Type.Resource, "ora.LISTENER2.lsnr", "ora.listener.type",
                "ENDPOINTS", "TCP:1522");
        factory = ASMFactory.getInstance();
        // The IOServer depends on ASM, so ASM must be running first, for the whole class.
        factory.createClusterASM("+DATA/orapwasm", 3, V).start();
    }

    /** An IOServer of two instances, running (on node1 and node2). */
    @BeforeEach
    void runIOServer() throws Exception {
        // One test removes the IOServer and recreates it with an spfile and LISTENER2. Later tests
        // reuse whatever exists.
        try {
            ios = factory.getIOServer();
        } catch (NotExistsException e) {
            ios = factory.createIOServer(2, V);
        }
        if (ios.isRunning()) {
            // A forced stop lets the start place the instances on exactly node1 and node2,
            // whatever the previous test left running.
            ios.stop(true);
        }
        ios.start(List.of(new Node("node1"), new Node("node2")));
    }

    /** Instance name to the ASM instance it is connected to, from the detailed IOServer status. */
    static Map<String, String> targets() throws Exception {
        Map<String, String> targets = new LinkedHashMap<>();
        // Only the detailed status carries the connected-to instance. Offline entries are skipped,
        // so stopped instances never show up as targets.
        for (IOServerInstance inst : factory.getIOSStatus(true)) {
            if ("ONLINE".equals(inst.getState())) {
                targets.put(inst.getUserAssignedName(), inst.getConnectedToInstance());
            }
        }
        return targets;
    }

    @Test
    void createIOServerSetsCountSpfileListenerAndDependsOnFlexAsm() throws Exception {
        // Counts of -1 and 3 are both accepted. Each IOServer is removed before the next create,
        // because a second create throws AlreadyExists.
        ios.remove(true);
        factory.createIOServer(-1, V);
        assertEquals(-1, factory.getIOServer().getCount());
        factory.getIOServer().remove(true);
        factory.createIOServer(3, V);
        assertEquals(3, factory.getIOServer().getCount());
        factory.getIOServer().remove(true);

        // Passing LISTENER2 adds it as a weak start dependency, alongside the global dependencies
        // on ASM and its network listener.
        factory.createIOServer("+DATA/spfileios", 2, NodeAppsFactory.getInstance().getListener("LISTENER2"), V);
        IOServer read = factory.getIOServer();
        assertEquals("ora.ioserver", read.getName());
        assertEquals(2, read.getCount());
        assertEquals("+DATA/spfileios", read.getSPFile());
        assertEquals("hard(global:uniform:ora.asm,ora.ASMNET1LSNR_ASM.lsnr) weak(ora.LISTENER2.lsnr) "
                + "pullup(global:ora.asm,ora.ASMNET1LSNR_ASM.lsnr) attraction(ora.asm)",
                attr(read, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:global:ora.asm,shutdown:ora.asm,intermediate:ora.ASMNET1LSNR_ASM.lsnr)",
                attr(read, "STOP_DEPENDENCIES"));
        assertThrows(AlreadyExistsException.class, () -> factory.createIOServer(2, V));
    }

    @Test
    void ioServerInstancesStopRelocateAndFollowTheCount() throws Exception {
        assertEquals(2, ios.instances().size());
        // Relocating with no target moves the instance from node1 to node3, the node that had
        // none.
        ios.relocate(new Node("node1"));
        assertFalse(ios.isRunning(new Node("node1")));
        assertTrue(ios.isRunning(new Node("node3")));
        ios.stop(List.of(new Node("node3")), false);
        assertEquals(1, ios.instances().size());
        fails(SoftwareModuleException.class, "INVALID_PARAM_VALUE", () -> ios.stop(List.of(), false));
        // A count of 0 is rejected. The count of 3 is reset to 2 in finally, so the next setup
        // again starts two instances.
        fails(ASMException.class, "INVALID_PARAM_VALUE", () -> ios.setCount(0));
        ios.setCount(3);
        try {
            assertEquals(3, factory.getIOServer().getCount());
            assertEquals(3, factory.getIOServer().allInstances().size());
        } finally {
            ios.setCount(2);
        }
        ios.stop(true);
        // After a forced stop, instances() throws.
        fails(AlreadyStoppedException.class, "NO_RUNNING_IOSINSTANCE", () -> ios.instances());
    }

    @Test
    void anInstanceActsOnTheIOServerOnItsOwnNode() throws Exception {
        Node node1 = new Node("node1");
        Node node2 = new Node("node2");
        IOServerInstance onNode2 = null;
        for (IOServerInstance inst : factory.getIOSStatus(false)) {
            // +IOS2 runs on node2; the non-detailed status is enough to find it by name.
            if (inst.getUserAssignedName().equals("+IOS2")) {
                onNode2 = inst;
            }
        }
        // The instance acts on the shared ora.ioserver resource, limited to its own node. Stopping
        // and disabling it therefore leave node1 running and enabled.
        assertEquals("ora.ioserver", onNode2.crsResource().getName());
        onNode2.stop(false);
        assertFalse(ios.isRunning(node2));
        assertTrue(ios.isRunning(node1));
        assertFalse(onNode2.isRunning());
        onNode2.disable();
        assertFalse(onNode2.isEnabled());
        assertTrue(ios.isEnabled(node1));
        onNode2.enable();
        onNode2.start();
        assertTrue(onNode2.isRunning());
        assertTrue(onNode2.isEnabled());
    }

    @Test
    void updateIosTargetConnectsEveryRunningInstanceToTheTarget() throws Exception {
        factory.updateIosTarget("+ASM3");
        // Every running instance is moved to +ASM3.
        assertEquals(Map.of("+IOS1", "+ASM3", "+IOS2", "+ASM3"), targets());
    }

    @Test
    void updateIosTargetForInstancesMovesOnlyTheNamedRunningInstances() throws Exception {
        // Pointing everything at +ASM3 first shows that only +IOS1 moves. Naming the stopped +IOS3
        // fails the call, and the message names that instance.
        factory.updateIosTarget("+ASM3");
        factory.updateIosTargetForInstances("+ASM2", new String[] {"+IOS1"});
        assertEquals(Map.of("+IOS1", "+ASM2", "+IOS2", "+ASM3"), targets());
        fails(ASMException.class, "IOS_INSTANCES_NOT_RUNNING : +IOS3",
                () -> factory.updateIosTargetForInstances("+ASM2", new String[] {"+IOS2", "+IOS3"}));
    }

    @Test
    void updateIosTargetOnNodesMovesOnlyTheInstancesOnThoseNodes() throws Exception {
        factory.updateIosTarget("+ASM3");
        // The upper-case NODE2 still selects node2's instance, so only +IOS2 moves. node3 runs no
        // instance and is reported by name.
        factory.updateIosTargetOnNodes("+ASM1", new String[] {"NODE2"});
        assertEquals(Map.of("+IOS1", "+ASM3", "+IOS2", "+ASM1"), targets());
        fails(ASMException.class, "NO_RUNNING_IOS_INSTANCE_ON_NODES : node3",
                () -> factory.updateIosTargetOnNodes("+ASM1", new String[] {"node1", "node3"}));
    }

    @Test
    void iosTargetMustBeGivenAndRunning() throws Exception {
        // A target that is not a running ASM instance is refused. Null arguments are refused with
        // the parameter named in the message.
        fails(ASMException.class, "ERROR_UPDATE_IOS_TARGET_INSTANCE", () -> factory.updateIosTarget("+ASM9"));
        fails(ASMException.class, "INVALID_PARAM_VALUE : targetInst", () -> factory.updateIosTarget(null));
        fails(ASMException.class, "INVALID_PARAM_VALUE : instNames",
                () -> factory.updateIosTargetForInstances("+ASM1", null));
        fails(ASMException.class, "INVALID_PARAM_VALUE : nodeNames",
                () -> factory.updateIosTargetOnNodes("+ASM1", null));
    }

    @Test
    void statusListsInstancesAndTheClientsConnectedToThem() throws Exception {
        // Once both instances target +ASM2, that ASM instance reports two clients, "+IOS1,+IOS2".
        // The other two report zero clients and an empty name list.
        factory.updateIosTarget("+ASM2");
        List<ASMInstance> asmStatus = factory.getASMStatus(true);
        assertEquals(3, asmStatus.size());
        for (ASMInstance inst : asmStatus) {
            assertEquals("ONLINE", inst.getState());
            boolean target = inst.getUserAssignedName().equals("+ASM2");
            assertEquals(target ? 2 : 0, inst.getClientConnected(), inst.getUserAssignedName());
            assertEquals(target ? "+IOS1,+IOS2" : "", inst.getClientNames());
        }
        // The non-detailed status still counts two IOServer instances and three ASM instances.
        assertEquals(2, factory.getIOSStatus(false).size());
        assertEquals(3, factory.getASMStatus(false).size());
    }
}
