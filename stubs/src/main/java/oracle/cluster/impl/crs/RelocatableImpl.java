/*
 * Stand-in for the cluster registry's relocation of a running cluster
 * resource from one node to another.
 */
package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotRunningException;

public class RelocatableImpl {
    private final CRSResourceImpl m_resource;

    RelocatableImpl(CRSResourceImpl resource) {
        m_resource = resource;
    }

    /** Moves the instance running on srcNode to a node the registry chooses. */
    public void relocate(Node srcNode) throws NotRunningException, RelocateException, CRSException {
        m_resource.live().relocate(CRSResourceImpl.nodeName(srcNode), null);
    }

    public void relocate(Node srcNode, Node tgtNode) throws NotRunningException, RelocateException, CRSException {
        m_resource.live().relocate(CRSResourceImpl.nodeName(srcNode), CRSResourceImpl.nodeName(tgtNode));
    }

    /** Moves a running instance to a node the registry chooses. */
    public void relocate(boolean force) throws NotRunningException, RelocateException, CRSException {
        m_resource.live().relocate(null, null);
    }

    /** Moves a running instance to tgtNode, or to a node the registry chooses when it is null. */
    public void relocateTo(Node tgtNode, boolean force) throws NotRunningException, RelocateException, CRSException {
        m_resource.live().relocate(null, tgtNode == null ? null : CRSResourceImpl.nodeName(tgtNode));
    }
}
