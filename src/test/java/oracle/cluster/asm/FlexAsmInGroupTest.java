/*
 * Tests Flex ASM and the IOServer as members of the ASM resource group. The setup registers the
 * shared listeners and disk group, plus a second ASM network marked MANDATORY with its own
 * listener. Before each test, a three-instance Flex ASM is created if none exists, and the group
 * is enabled again. This is needed because other tests in the class remove ASM or disable it.
 * Attributes are read with FsFixture.attr, and group attributes with AsmGroupTest.groupAttr.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.AsmGroupTest.groupAttr;
import static oracle.cluster.asm.FsFixture.V;
import static oracle.cluster.asm.FsFixture.attr;
import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.cluster.crs.RelocateException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Flex ASM and the IOServer in the ASM resource group. */
@Tag("asmgroup")
class FlexAsmInGroupTest {
    static ASMFactory factory;
    /**
     * This is fetched again before each test, because one test removes and recreates ASM.
     */
    ClusterASM asm;

    @BeforeAll
    static void registerClusterResources() throws Exception {
        ClusterResources.registerListenersAndData();
        // a second ASM listener, on an ASM network ASM cannot do without
        ClusterResources.register(CRSEntity.Type.Resource, "ora.asmnet2.asmnetwork", "ora.asmnet.type",
                "DEP_TYPE", "MANDATORY");
        // Because its network is MANDATORY, this listener becomes a hard and pullup start
        // dependency of ASM. The ASMNET1 listener drops to a weak dependency.
        ClusterResources.register(CRSEntity.Type.Resource, "ora.ASMNET2LSNR_ASM.lsnr", "ora.asm_listener.type",
                "ENDPOINTS", "TCP:1526", "START_DEPENDENCIES", "hard(ora.asmnet2.asmnetwork)");
        factory = ASMFactory.getInstance();
    }

    /** Flex ASM of three instances in the enabled ASM group. */
    @BeforeEach
    void flexAsmInTheGroup() throws Exception {
        // This rebuilds ASM after the test that removes it.
        if (factory.getASMPresence() == ASMPresence.NONE) {
            factory.createClusterASM("+DATA/orapwasm", 3, V);
        }
        asm = factory.getClusterASM();
        // This undoes the disabling done by the disable and remove tests.
        factory.getASMGroup().enable();
    }

    @Test
    void flexAsmMakesTheGroupAndNeedsOnlyTheListenersOfMandatoryAsmNetworks() throws Exception {
        assertEquals("ora.asmgroup", attr(asm, "RESOURCE_GROUP"));
        assertEquals(3, factory.getASMGroup().getCount());
        assertEquals("weak(ora.ASMNET1LSNR_ASM.lsnr) hard(ora.ASMNET2LSNR_ASM.lsnr) pullup(ora.ASMNET2LSNR_ASM.lsnr) "
                + "dispersion:active(site:type:ora.asm.type)", attr(asm, "START_DEPENDENCIES"));
        assertEquals("hard(intermediate:ora.ASMNET2LSNR_ASM.lsnr)", attr(asm, "STOP_DEPENDENCIES"));
        // the node listener comes from the group's dependencies
        assertEquals("ora.LISTENER.lsnr", asm.listener().getName());
    }

    @Test
    void asmCountIsSetOnTheGroup() throws Exception {
        // The count is written to the group, and both the group and ASM report it back. The
        // finally block stops ASM and restores the count of 3 that the other tests expect.
        asm.setCount(2);
        try {
            assertEquals(2, factory.getASMGroup().getCount());
            assertEquals(2, factory.getClusterASM().getCount());
            asm.start();
            assertEquals(2, asm.instances().size());
            ASMGroup group = factory.getASMGroup();
            assertTrue(group.isEnabled());
            assertTrue(group.isRunning());
            // Stopping the group stops ASM. Starting the group brings ASM back with two instances.
            group.stop(false);
            assertFalse(asm.isRunning());
            group.start();
            assertEquals(2, asm.instances().size());
        } finally {
            asm.stop(true);
            asm.setCount(3);
        }
    }

    @Test
    void disablingAsmDisablesTheGroup() throws Exception {
        asm.disable();
        // Disabling ASM writes ENABLED 0 on the group, and enabling ASM writes 1 again.
        assertEquals("0", groupAttr("ENABLED"));
        assertFalse(factory.getASMGroup().isEnabled());
        asm.enable();
        assertEquals("1", groupAttr("ENABLED"));
    }

    @Test
    void removingAsmDisablesTheGroupAndClearsItsCriticalResources() throws Exception {
        // Critical resources are set first, so the test can show that removing ASM clears them.
        factory.getASMGroup().setCriticalResources("ora.asm", false);
        asm.remove(true);
        assertEquals(ASMPresence.NONE, factory.getASMPresence());
        assertEquals("0", groupAttr("ENABLED"));
        assertEquals("", factory.getASMGroup().getCriticalResources());
    }

    @Test
    void ioServerInTheGroupDoesNotRelocateOnItsOwn() throws Exception {
        IOServer ios;
        try {
            ios = factory.getIOServer();
        } catch (NotExistsException e) {
            // The IOServer is created with two instances only if an earlier test has not made one.
            ios = factory.createIOServer(2, V);
        }
        assertEquals("ora.asmgroup", attr(ios, "RESOURCE_GROUP"));
        assertEquals("hard(global:uniform:ora.asm,ora.ASMNET2LSNR_ASM.lsnr) "
                + "pullup(global:ora.asm,ora.ASMNET2LSNR_ASM.lsnr) attraction(ora.asm) weak(ora.ASMNET1LSNR_ASM.lsnr)",
                attr(ios, "START_DEPENDENCIES"));
        // ios is assigned in both try and catch, so it is not effectively final. The lambda
        // therefore needs this copy.
        IOServer started = ios;
        // Inside the group, the IOServer cannot be relocated on its own.
        fails(RelocateException.class, "FAILED_RELOCATE_IOS_IN_ASMGRP", () -> started.relocate(new Node("node1")));
    }
}
