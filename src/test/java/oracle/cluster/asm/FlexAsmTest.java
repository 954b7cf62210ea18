/*
 * Tests Flex ASM on three nodes and the ADVM proxy running on it. All tests share one ClusterASM,
 * created once with its password file and spfile on +DATA and a count of 3. After each test, ASM
 * is stopped if it is running. Tests that change the count, password file or enabled state restore
 * them before finishing, so the tests do not depend on their order.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.attr;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyStoppedException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Flex ASM in a cluster of three nodes, and the ADVM proxy on top of it. */
class FlexAsmTest {
    static final Node NODE1 = new Node("node1");
    static final Node NODE3 = new Node("node3");
    static ASMFactory factory;
    static ClusterASM asm;

    @BeforeAll
    static void registerFlexAsm() throws Exception {
        ClusterResources.registerListenersAndData();
        factory = ASMFactory.getInstance();
        // This is the only ASM registration in the class; a second one fails.
        asm = factory.createClusterASM("+DATA/orapwasm", "+DATA/spfileasm.ora", 3, V);
    }

    @AfterEach
    void stopAsm() throws Exception {
        if (asm.isRunning()) {
            asm.stop(true);
        }
    }

    @Test
    void flexAsmReadsBackFromTheRegistry() throws Exception {
        ClusterASM read = factory.getClusterASM();
        assertEquals("ora.asm", read.getName());
        assertEquals(3, read.getCount());
        assertEquals("+DATA/orapwasm", read.getPWFile());
        assertEquals("+DATA/spfileasm.ora", read.getSPFile());
        assertTrue(factory.getASM() instanceof ClusterASM);
        // Flex ASM reports its presence as REMOTE.
        assertEquals(ASMPresence.REMOTE, factory.getASMPresence());
        // Here the ASMNET1 listener is a hard and pullup dependency and the node listener is weak.
        // FlexAsmInGroupTest shows the reverse when a second network is mandatory.
        assertEquals("weak(ora.LISTENER.lsnr) pullup(ora.ASMNET1LSNR_ASM.lsnr) hard(ora.ASMNET1LSNR_ASM.lsnr) "
                + "dispersion:active(site:type:ora.asm.type)", attr(read, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.ASMNET1LSNR_ASM.lsnr)", attr(read, "STOP_DEPENDENCIES"));
        // the OCR is on +DATA, so ASM always starts
        assertEquals("always", attr(read, "AUTO_START"));
    }

    @Test
    void asmIsRegisteredOnlyOnce() {
        fails(AlreadyExistsException.class, "ASM_ALREADY_EXISTS", () -> factory.createClusterASM("+DATA/pw", 2, V));
        // Creating a standard ASM is refused too once any ASM exists.
        fails(AlreadyExistsException.class, "ASM_ALREADY_EXISTS", () -> factory.createASM(V));
    }

    @Test
    void countMustBeAllNodesOrTwoTo1024() {
        // Counts of 1 and 1025 are rejected at creation, and 0 and 1025 in setCount.
        fails(ASMException.class, "TOO_SMALL_COUNT_FOR_ASM", () -> factory.createClusterASM("+DATA/pw", 1, V));
        fails(ASMException.class, "TOO_LARGE_COUNT_FOR_ASM", () -> factory.createClusterASM("+DATA/pw", 1025, V));
        fails(ASMException.class, "TOO_SMALL_COUNT_FOR_ASM", () -> asm.setCount(0));
        fails(ASMException.class, "TOO_LARGE_COUNT_FOR_ASM", () -> asm.setCount(1025));
    }

    @Test
    void setCountChangesCardinalityAndAFixedCountNeedsThePasswordFileOnAsm() throws Exception {
        // setCount accepts -1, which sets INSTANCE_FAILOVER to 0. A fixed count such as 2 sets it
        // to 1.
        asm.setCount(-1);
        assertEquals(-1, factory.getClusterASM().getCount());
        assertEquals("0", attr(asm, "INSTANCE_FAILOVER"));
        asm.setCount(2);
        assertEquals(2, factory.getClusterASM().getCount());
        assertEquals("1", attr(asm, "INSTANCE_FAILOVER"));
        // Once the password file is off +DATA, a fixed count is refused. The finally block
        // restores both the file and the count.
        asm.setPWFile("/u01/orapwasm");
        try {
            fails(ASMException.class, "PWFILE_NOT_ON_ASM", () -> asm.setCount(3));
        } finally {
            asm.setPWFile("+DATA/orapwasm");
            asm.setCount(3);
        }
    }

    @Test
    void listenersAreTheAsmListenersAndTheNodeListener() throws Exception {
        List<String> names = new ArrayList<>();
        for (Listener l : asm.ASMListeners()) {
            names.add(l.getName());
        }
        // ASMListeners lists only the ASM network listener; the node listener comes from
        // listener().
        assertEquals(List.of("ora.ASMNET1LSNR_ASM.lsnr"), names);
        assertEquals("ora.LISTENER.lsnr", asm.listener().getName());
    }

    @Test
    void startedInstancesStopAndRelocatePerNode() throws Exception {
        asm.start();
        assertEquals(3, asm.instances().size());
        // node3's instance is stopped and node1's is relocated to node3. Relocating from node3 to
        // node2 then fails while node2 runs its own instance.
        asm.stop(List.of(NODE3), false);
        assertFalse(asm.isRunning(NODE3));
        asm.relocate(NODE1, NODE3);
        assertTrue(asm.isRunning(NODE3));
        assertFalse(asm.isRunning(NODE1));
        fails(RelocateException.class, "RES_RELOCATE_FAILED", () -> asm.relocate(NODE3, new Node("node2")));

        // allInstances still lists three, including stopped ones. The loop therefore keeps only
        // the ONLINE instance on node3.
        List<ASMInstance> all = asm.allInstances();
        assertEquals(3, all.size());
        ASMInstance onNode3 = null;
        for (ASMInstance inst : all) {
            if ("ONLINE".equals(inst.getState()) && inst.node().equals(NODE3)) {
                onNode3 = inst;
            }
        }
        // The instance now online on node3 is the one named +ASM3.
        assertEquals("+ASM3", onNode3.getUserAssignedName());
        onNode3.stop(false);
        assertFalse(asm.isRunning(NODE3));
        // Stopping one instance through its own handle leaves only node2's instance running.
        assertEquals(1, asm.instances().size());

        asm.stop(false);
        // With nothing running, instances() throws. Separately, an empty node list is rejected by
        // stop.
        fails(AlreadyStoppedException.class, "NO_RUNNING_ASMINSTANCE", () -> asm.instances());
        fails(SoftwareModuleException.class, "INVALID_PARAM_VALUE", () -> asm.stop(List.of(), false));
    }

    @Test
    void disabledAsmDoesNotStartUntilEnabled() throws Exception {
        asm.disable();
        assertFalse(factory.getClusterASM().isEnabled());
        // A disabled ASM cannot start, and enabling an ASM that is already enabled throws.
        assertThrows(SoftwareModuleException.class, () -> asm.start());
        asm.enable();
        assertTrue(factory.getClusterASM().isEnabled());
        assertThrows(AlreadyEnabledException.class, () -> asm.enable());
    }

    @Test
    void proxyDependsGloballyOnFlexAsmAndTheDependencyCanBeRelaxedAndRestored() throws Exception {
        ProxyASM proxy = factory.createProxyASM("+DATA/spfileadvm.ora", V);
        assertEquals("ora.proxy_advm", factory.getProxyASM().getName());
        assertEquals("+DATA/spfileadvm.ora", attr(proxy, "SPFILE"));
        // The proxy first depends on ASM globally and uniformly.
        assertEquals("hard(global:uniform:ora.asm) pullup(global:ora.asm)", attr(proxy, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:global:ora.asm)", attr(proxy, "STOP_DEPENDENCIES"));
        assertThrows(AlreadyExistsException.class, () -> factory.createProxyASM(V));

        // Passing false relaxes both dependencies to a local hard(ora.asm). Passing true restores
        // them, with the pullup becoming pullup:always.
        factory.updateProxyASMDependencyOnASM(proxy, false);
        assertEquals("hard(ora.asm) pullup(global:ora.asm)", attr(proxy, "START_DEPENDENCIES"));
        assertEquals("hard(ora.asm)", attr(proxy, "STOP_DEPENDENCIES"));
        factory.updateProxyASMDependencyOnASM(proxy, true);
        assertEquals("hard(global:uniform:ora.asm) pullup:always(global:ora.asm)",
                attr(factory.getProxyASM(), "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:global:ora.asm)", attr(proxy, "STOP_DEPENDENCIES"));

        asm.start();
        proxy.start();
        // Stopping the proxy instance on node1 leaves the proxy running on node3.
        for (ASMInstance inst : proxy.allInstances()) {
            if (inst.node().equals(NODE1)) {
                inst.stop(false);
            }
        }
        assertFalse(proxy.isRunning(NODE1));
        assertTrue(proxy.isRunning(NODE3));
    }
}
