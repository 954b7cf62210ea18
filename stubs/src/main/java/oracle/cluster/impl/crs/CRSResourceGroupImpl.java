/*
 * Stand-in for a resource group of the cluster registry. Its members are the
 * resources whose RESOURCE_GROUP names it; they take the group's CARDINALITY,
 * placement limits and ENABLED. The group runs where its members run:
 * starting, stopping and relocating it does so to its members.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotRunningException;

public class CRSResourceGroupImpl extends CRSResourceImpl implements CRSResourceGroup {
    CRSResourceGroupImpl(String name) {
        super(name, CRSEntity.Type.ResourceGroup);
    }

    /** Stops the members on the nodes. */
    public void stop(List<Node> nodes, boolean force, boolean unused, ResourceAttribute[] options)
            throws AlreadyStoppedException, CompositeOperationException, CRSException {
        stop(nodes, force, options);
    }

    /** Moves the members running on src to tgt, or to a node chosen here when tgt is null. */
    public void relocate(Node src, Node tgt, boolean force) throws NotRunningException, RelocateException, CRSException {
        live().relocate(nodeName(src), tgt == null ? null : nodeName(tgt));
    }

    private List<CRSResourceImpl> members() throws CRSException {
        List<CRSResourceImpl> members = new ArrayList<CRSResourceImpl>();
        for (CRSResourceImpl resource : CRSFactoryImpl.getInstance().entities(CRSEntity.Type.Resource)) {
            if (resource.groupOf() == this) {
                members.add(resource);
            }
        }
        return members;
    }

    @Override
    void startAll(ResourceAttribute[] options) throws AlreadyRunningException, CRSException {
        checkEnabled(null);
        int already = 0;
        List<CRSResourceImpl> members = members();
        for (CRSResourceImpl member : members) {
            try {
                member.startAll(options);
            } catch (AlreadyRunningException e) {
                already++;
            }
        }
        if (already == members.size()) {
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, "CRS-5702", getName());
        }
    }

    @Override
    void startOn(String node, ResourceAttribute[] options) throws AlreadyRunningException, CRSException {
        checkEnabled(node);
        int already = 0;
        List<CRSResourceImpl> members = members();
        for (CRSResourceImpl member : members) {
            try {
                member.startOn(node, options);
            } catch (AlreadyRunningException e) {
                already++;
            }
        }
        if (already == members.size()) {
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, "CRS-5702", getName(), node);
        }
    }

    @Override
    void stopAll() throws AlreadyStoppedException, CRSException {
        if (runningNodes().isEmpty()) {
            throw new AlreadyStoppedException(PrCrMsgID.RES_ALREADY_STOPPED, getName());
        }
        for (CRSResourceImpl member : members()) {
            if (!member.runningNodes().isEmpty()) {
                member.stopAll();
            }
        }
    }

    @Override
    void stopOn(String node) throws AlreadyStoppedException, CRSException {
        if (!runningNodes().contains(node)) {
            throw new AlreadyStoppedException(PrCrMsgID.RES_ALREADY_STOPPED, getName(), node);
        }
        for (CRSResourceImpl member : members()) {
            if (member.runningNodes().contains(node)) {
                member.stopOn(node);
            }
        }
    }

    @Override
    List<String> runningNodes() throws CRSException {
        List<String> running = new ArrayList<String>();
        for (CRSResourceImpl member : members()) {
            for (String node : member.runningNodes()) {
                if (!running.contains(node)) {
                    running.add(node);
                }
            }
        }
        List<String> ordered = new ArrayList<String>(CRSFactoryImpl.getInstance().nodes());
        ordered.retainAll(running);
        return ordered;
    }

    @Override
    String relocate(String src, String tgt) throws NotRunningException, RelocateException, CRSException {
        String to = tgt;
        boolean moved = false;
        for (CRSResourceImpl member : members()) {
            if ((src == null || member.runningNodes().contains(src)) && !member.isLocal()) {
                to = member.relocate(src, to);
                moved = true;
            }
        }
        if (!moved) {
            throw new NotRunningException(PrCrMsgID.RES_NOT_RUNNING, getName(), src == null ? "" : src);
        }
        return to;
    }
}
