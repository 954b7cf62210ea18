/*
 * Exercises the ASM resource group on its own in an extended cluster. The group is created once
 * with a count of 2, and the tests then read it back and change its count, enablement and critical
 * resources. All tests share that one group, so the count test restores 2 in a finally block
 * before it ends. groupAttr reads attributes straight off the underlying CRS resource group rather
 * than through ASMGroup getters.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.fails;
import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.cluster.impl.crs.CRSResourceGroupImpl;
import oracle.cluster.util.AlreadyExistsException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** The ASM resource group on its own, in an extended cluster (node1 on one site, node2 and node3 on another). */
@Tag("asmgroup")
class AsmGroupTest {
    static ASMFactory factory;

    @BeforeAll
    static void createGroup() throws Exception {
        ClusterResources.registerListenersAndData();
        factory = ASMFactory.getInstance();
        // A count of 2 is the smallest accepted, and 1 is refused as too small.
        factory.createASMGroup(2);
    }

    /**
     * Fetches the group again on every call and reads the named attribute from its CRS resource
     * group. The cast expects that group to be a CRSResourceGroupImpl.
     */
    static String groupAttr(String name) throws Exception {
        ASMGroup group = ASMFactory.getInstance().getASMGroup();
        return ((CRSResourceGroupImpl) group.crsResourceGroup()).getAttribute(name).getValue();
    }

    @Test
    void asmGroupReadsBackAndStartsAfterTheNodeListener() throws Exception {
        ASMGroup group = factory.getASMGroup();
        assertEquals("ora.asmgroup", group.getName());
        assertEquals(2, group.getCount());
        // The group has a weak start dependency on the node listener registered in set-up.
        assertEquals("weak(ora.LISTENER.lsnr)", groupAttr("START_DEPENDENCIES"));
        fails(AlreadyExistsException.class, "ASMGROUP_ALREADY_EXISTS", () -> factory.createASMGroup(2));
    }

    @Test
    void groupCountIsAllNodesOrTwoTo1024() throws Exception {
        fails(ASMException.class, "TOO_SMALL_COUNT_FOR_ASM_GROUP", () -> factory.createASMGroup(1));
        fails(ASMException.class, "TOO_LARGE_COUNT_FOR_ASM_GROUP", () -> factory.createASMGroup(1025));
        ASMGroup group = factory.getASMGroup();
        fails(ASMException.class, "TOO_SMALL_COUNT_FOR_ASM_GROUP", () -> group.setCount(0));
        // -1 is accepted although 0 and 1 are not: it means all nodes and is written as
        // CARDINALITY %CRS_HUB_SIZE% rather than as a number.
        group.setCount(-1);
        try {
            assertEquals(-1, factory.getASMGroup().getCount());
            assertEquals("%CRS_HUB_SIZE%", groupAttr("CARDINALITY"));
        } finally {
            // Restored so the other tests still see a count of 2.
            group.setCount(2);
        }
    }

    @Test
    void disablingTheGroupTurnsItsDebugFlagOn() throws Exception {
        ASMGroup group = factory.getASMGroup();
        // Disabling writes ENABLED 0 and DEBUG 1, and enabling flips both back.
        group.disable();
        assertEquals("0", groupAttr("ENABLED"));
        assertEquals("1", groupAttr("DEBUG"));
        group.enable();
        assertEquals("1", groupAttr("ENABLED"));
        assertEquals("0", groupAttr("DEBUG"));
    }

    @Test
    void criticalResourcesAreKept() throws Exception {
        factory.getASMGroup().setCriticalResources("ora.asm ora.DATA.dg", false);
        assertEquals("ora.asm ora.DATA.dg", factory.getASMGroup().getCriticalResources());
    }

    @Test
    void anExtendedClusterExpectsTwoInstancesPerSite() throws Exception {
        // Two sites at two instances each gives 4, against 3 in the single-site cluster of
        // AsmFactoryModeTest.
        assertEquals(4, factory.getDefaultCardinality());
    }
}
