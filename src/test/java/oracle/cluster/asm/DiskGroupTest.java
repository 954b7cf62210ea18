/*
 * Checks disk groups the cluster registered: listing, lookup by name, and starting them everywhere
 * or on one node. Before each test DATA and FRA are registered if missing, because one test
 * unregisters both. Tests that start a group stop it again before ending, so the next test sees it
 * stopped.
 */
package oracle.cluster.asm;

import static oracle.cluster.asm.FsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;

/** Disk groups the cluster registered: listing, lookup and start. */
class DiskGroupTest {
    private ASMFactory f;

    @BeforeEach
    void diskGroups() throws Exception {
        f = ASMFactory.getInstance();
        for (String dg : List.of("DATA", "FRA")) {
            // Checks first so that repeated set-up does not register a group twice.
            if (!CRSFactoryImpl.getInstance().isRegistered("ora." + dg + ".dg", CRSEntity.Type.Resource)) {
                ClusterResources.register(CRSEntity.Type.Resource, "ora." + dg + ".dg", "ora.diskgroup.type");
            }
        }
    }

    @Test
    void registeredDiskGroupsAreListedAndFoundByName() throws Exception {
        List<String> names = f.getDiskGroups().stream().map(DiskGroup::getName).collect(Collectors.toList());
        // Both groups are listed in this order under their full resource names.
        assertEquals(List.of("ora.DATA.dg", "ora.FRA.dg"), names);
        // Lookup ignores case: fra finds ora.FRA.dg.
        assertEquals("ora.FRA.dg", f.getDiskGroup("fra").getName());
        fails(NotExistsException.class, "RES_NOT_EXISTS", () -> f.getDiskGroup("NODG"));
        // A null name fails as an invalid dgName, not as a missing group.
        fails(ASMException.class, "PRCC-INVALID_PARAM_VALUE : dgName", () -> f.getDiskGroup(null));
    }

    @Test
    void noDiskGroupIsReportedWhenASMMountedNone() throws Exception {
        // Unregisters both groups directly through the registry. The next test's set-up registers
        // them again.
        for (String dg : List.of("ora.DATA.dg", "ora.FRA.dg")) {
            ((CRSResourceImpl) CRSFactoryImpl.getInstance().get(new ResourceAttribute("NAME", dg))).unregister(true);
        }
        // With no disk group registered, the list call throws rather than returning an empty list.
        fails(NotExistsException.class, "PRCA-DG_RES_NOT_EXIST", f::getDiskGroups);
    }

    @Test
    void startDiskGroupStartsItEverywhereOnce() throws Exception {
        // The lower-case name still starts ora.DATA.dg, and it runs on all three nodes.
        f.startDiskGroup("data");
        DiskGroup dg = f.getDiskGroup("DATA");
        assertTrue(dg.isRunning(node("node1")) && dg.isRunning(node("node2")) && dg.isRunning(node("node3")));

        assertThrows(AlreadyRunningException.class, () -> f.startDiskGroup("DATA"));
        // startDiskGroupByName wraps the already-running failure in an ASMException with it as the
        // cause, whereas startDiskGroup throws AlreadyRunningException directly.
        ASMException e = assertThrows(ASMException.class, () -> f.startDiskGroupByName("DATA"));
        assertInstanceOf(AlreadyRunningException.class, e.getCause());
        // Stopped so the other tests see it stopped.
        dg.stop(false);
    }

    @Test
    void startDiskGroupOnANodeStartsItThereOnly() throws Exception {
        // Both forms that take a node start FRA on that node only, so node1 stays stopped.
        f.startDiskGroup("FRA", node("node2"));
        f.startDiskGroupByName("FRA", node("node3"));
        DiskGroup dg = f.getDiskGroup("FRA");
        assertTrue(dg.isRunning(node("node2")) && dg.isRunning(node("node3")));
        assertFalse(dg.isRunning(node("node1")));

        assertThrows(AlreadyRunningException.class, () -> f.startDiskGroup("FRA", node("node2")));
        dg.stop(false);
    }

    @Test
    void startDiskGroupChecksItsInput() {
        fails(ASMException.class, "PRCC-INVALID_PARAM_VALUE : dgName", () -> f.startDiskGroup(null));
        // A blank name is as invalid as null.
        fails(ASMException.class, "PRCC-INVALID_PARAM_VALUE : dgName", () -> f.startDiskGroup(" ", node("node1")));
        fails(ASMException.class, "PRCC-INVALID_PARAM_VALUE : node", () -> f.startDiskGroup("DATA", null));
        // The ByName form reports a missing group as an ASMException with RES_NOT_EXISTS, where
        // getDiskGroup throws NotExistsException.
        fails(ASMException.class, "RES_NOT_EXISTS", () -> f.startDiskGroupByName("NODG"));
    }
}
