/*
 * Stand-in for the cluster stack's ListenerImpl: a listener resource
 * "ora.<name>.lsnr" of the cluster registry, of the listener type or the ASM
 * listener type. Its network number, subnet and Oracle home are its NETNUM,
 * SUBNET and ORACLE_HOME attributes; its ASM network is the ASM network
 * resource it has a hard start dependency on, else (for an ASM listener) the
 * ASM network on its subnet.
 */
package oracle.cluster.impl.nodeapps;

import java.util.Collections;
import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.Subnet;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class ListenerImpl extends SoftwareModuleImpl implements Listener {
    private static final String PREFIX = "ora.";
    private static final String SUFFIX = "." + ResourceLiterals.LSNR;

    /** A listener of the registered resource of that name. */
    ListenerImpl(CRSResourceImpl res) {
        m_crsResource = res;
        m_name = res.getName();
        m_displayName = getUserAssignedName(m_name);
    }

    /** "LISTENER" -> "ora.LISTENER.lsnr". */
    public static String getResourceName(String userName) {
        return PREFIX + userName + SUFFIX;
    }

    /** "ora.LISTENER.lsnr" -> "LISTENER"; a name of another form is returned as it is. */
    public static String getUserAssignedName(String resName) {
        if (resName != null && resName.startsWith(PREFIX) && resName.endsWith(SUFFIX)
                && resName.length() > PREFIX.length() + SUFFIX.length()) {
            return resName.substring(PREFIX.length(), resName.length() - SUFFIX.length());
        }
        return resName;
    }

    static ListenerException wrap(Exception e) {
        return e instanceof ListenerException ? (ListenerException) e : new ListenerException(e);
    }

    private String attribute(String name) throws ListenerException {
        try {
            return resource().getAttribute(name).getValue().trim();
        } catch (CRSException | NotExistsException | SoftwareModuleException e) {
            throw wrap(e);
        }
    }

    public String getOracleHome() throws ListenerException {
        return attribute(ResourceType.Listener.ORACLE_HOME.name());
    }

    public Network network() throws ListenerException {
        String netnum = attribute(ResourceType.Listener.NETNUM.name());
        try {
            return new Network(Integer.parseInt(netnum), subnet());
        } catch (NumberFormatException e) {
            throw new ListenerException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.Listener.NETNUM.name(), netnum);
        }
    }

    public Subnet subnet() throws ListenerException {
        return new Subnet(attribute(ResourceType.Listener.SUBNET.name()));
    }

    public ASMNetwork asmnetwork() throws ListenerException {
        try {
            NodeAppsFactoryImpl factory = NodeAppsFactoryImpl.getInstance();
            ResourceAttribute startDeps = resource().getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
            for (String target : ResourceDependency.getResourceNames(startDeps, ResourceDependency.DepType.HARD_DEP)) {
                ASMNetwork net = factory.findASMNetwork(target);
                if (net != null) {
                    return net;
                }
            }
            String type = resource().getAttribute(ResourceLiterals.TYPE_ATTR.toString()).getValue();
            String subnet = subnet().getName();
            if (type.equals(ResourceLiterals.ASM_LISTENER_TYPE.toString()) && !subnet.isEmpty()) {
                for (ASMNetwork net : factory.asmNetworks()) {
                    if (net.subnetStr().equals(subnet)) {
                        return net;
                    }
                }
            }
            return null;
        } catch (CRSException | NotExistsException | SoftwareModuleException e) {
            throw wrap(e);
        }
    }

    /** Stops the listener on that node. */
    public void stop(Node node, boolean force) throws AlreadyStoppedException, NodeException, ListenerException {
        Trace.out("Stopping listener %s on node %s", m_name, node.getName());
        try {
            resource().stop(Collections.singletonList(node), force, null);
        } catch (CompositeOperationException | CRSException | NotExistsException | SoftwareModuleException e) {
            throw wrap(e);
        }
    }

    /**
     * Adds to attrs the listener's START_DEPENDENCIES and STOP_DEPENDENCIES
     * with dependencies on the ASM network (hard and pullup to start, hard
     * intermediate to stop); none when there is no network.
     */
    public void upgradeASMListenerDepAttrs(List<ResourceAttribute> attrs, ASMNetwork net) throws ListenerException {
        if (net == null) {
            Trace.out("No ASM network for listener %s: dependencies unchanged", m_name);
            return;
        }
        try {
            CRSResourceImpl res = resource();
            ResourceAttribute target = CRSFactoryImpl.getInstance().create(ResourceLiterals.NAME.name(), net.getName());
            ResourceAttribute startDeps = res.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
            ResourceDependency.updateDependencyAttr(startDeps, target, ResourceDependency.DepType.HARD_DEP, true);
            ResourceDependency.updateDependencyAttr(startDeps, target, ResourceDependency.DepType.PULLUP_DEP, true);
            ResourceAttribute stopDeps = res.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
            ResourceDependency.updateDependencyAttr(stopDeps, target, ResourceDependency.DepType.HARD_DEP,
                    ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP, true);
            attrs.add(startDeps);
            attrs.add(stopDeps);
        } catch (CRSException | NotExistsException | SoftwareModuleException e) {
            throw wrap(e);
        }
    }
}
