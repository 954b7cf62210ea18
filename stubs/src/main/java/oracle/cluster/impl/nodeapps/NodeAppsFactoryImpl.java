/*
 * Stand-in for the cluster stack's NodeAppsFactoryImpl: finds listeners and
 * ASM networks among the resources of the cluster registry (by their TYPE:
 * the listener type, the ASM listener type, the ASM network type) and
 * registers new ASM networks.
 */
package oracle.cluster.impl.nodeapps;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.network.GlobalNetworkClassificationImpl;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCnMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;

public class NodeAppsFactoryImpl extends NodeAppsFactory {
    private static final String LISTENER_TYPE = ResourceType.Listener.NAME.toString();
    private static final String ASM_LISTENER_TYPE = ResourceLiterals.ASM_LISTENER_TYPE.toString();
    private static final String ASM_NETWORK_TYPE = ResourceType.ASMNetwork.NAME.toString();
    private static final NodeAppsFactoryImpl s_instance = new NodeAppsFactoryImpl();

    private NodeAppsFactoryImpl() {
    }

    public static NodeAppsFactoryImpl getInstance() {
        return s_instance;
    }

    /** The registered resources of that type, in registry order. */
    private static List<CRSResourceImpl> resources(String typeName) throws CRSException {
        CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
        List<CRSResourceImpl> found = new ArrayList<CRSResourceImpl>();
        for (ResourceAttribute nameAttr : registry.searchResources(
                new ResourceAttribute(ResourceLiterals.TYPE_ATTR.toString(), typeName))) {
            try {
                found.add((CRSResourceImpl) registry.get(nameAttr));
            } catch (NotExistsException e) {
                Trace.out("Resource %s was removed meanwhile", nameAttr.getValue());
            }
        }
        return found;
    }

    private static List<Listener> listeners(String typeName) throws ListenerException {
        List<Listener> listeners = new ArrayList<Listener>();
        try {
            for (CRSResourceImpl res : resources(typeName)) {
                listeners.add(new ListenerImpl(res));
            }
        } catch (CRSException e) {
            throw new ListenerException(e);
        }
        return listeners;
    }

    @Override
    public Listener getListener(String userName) throws NotExistsException, ListenerException {
        String resName = ListenerImpl.getResourceName(userName);
        try {
            CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
            CRSResourceImpl res = (CRSResourceImpl) registry.get(
                    new ResourceAttribute(ResourceLiterals.NAME.name(), resName));
            String type = res.getAttribute(ResourceLiterals.TYPE_ATTR.toString()).getValue();
            if (!type.equals(LISTENER_TYPE) && !type.equals(ASM_LISTENER_TYPE)) {
                throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, resName);
            }
            return new ListenerImpl(res);
        } catch (CRSException e) {
            throw new ListenerException(e);
        }
    }

    @Override
    public List<Listener> getListeners() throws ListenerException {
        return listeners(LISTENER_TYPE);
    }

    @Override
    public List<Listener> getASMListeners() throws NotExistsException, ListenerException {
        List<Listener> listeners = listeners(ASM_LISTENER_TYPE);
        if (listeners.isEmpty()) {
            throw new NotExistsException(PrCnMsgID.CLUSTER_ASM_LSNR_NOT_EXIST);
        }
        return listeners;
    }

    /** The ASM networks; NotExistsException when there are none. */
    public List<ASMNetwork> getASMNetworks() throws NotExistsException, SoftwareModuleException {
        List<ASMNetwork> networks = asmNetworks();
        if (networks.isEmpty()) {
            throw new NotExistsException(PrCnMsgID.ASM_NETWORK_NOT_EXIST);
        }
        return networks;
    }

    /** The ASM networks, perhaps none. */
    List<ASMNetwork> asmNetworks() throws SoftwareModuleException {
        List<ASMNetwork> networks = new ArrayList<ASMNetwork>();
        try {
            for (CRSResourceImpl res : resources(ASM_NETWORK_TYPE)) {
                networks.add(new ASMNetworkImpl(res));
            }
        } catch (CRSException e) {
            throw new SoftwareModuleException(e);
        }
        return networks;
    }

    /** The ASM network registered under that resource name, or null. */
    ASMNetwork findASMNetwork(String resName) throws SoftwareModuleException {
        for (ASMNetwork net : asmNetworks()) {
            if (net.getName().equals(resName)) {
                return net;
            }
        }
        return null;
    }

    /**
     * Registers ASM network number netNum on the classification's subnet, with
     * the dependency type depType ("MANDATORY" or "OPTIONAL"); it starts offline.
     */
    public ASMNetwork createASMNetwork(GlobalNetworkClassificationImpl cls, int netNum, String depType,
            Version version) throws AlreadyExistsException, SoftwareModuleException {
        if (cls == null || cls.getSubnet() == null || cls.getSubnet().trim().isEmpty()) {
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE, "subnet",
                    cls == null ? null : cls.getSubnet());
        }
        if (netNum < 1) {
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE, "netNum", netNum);
        }
        ASMNetwork.DepType dep;
        try {
            dep = ASMNetwork.DepType.valueOf(String.valueOf(depType).trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE, "depType", depType);
        }
        String resName = ASMNetworkImpl.getResourceName(netNum);
        try {
            CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
            List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
            attrs.add(registry.create(ResourceLiterals.NAME.name(), resName));
            attrs.add(registry.create(ResourceLiterals.TYPE_ATTR.toString(), ASM_NETWORK_TYPE));
            attrs.add(registry.create(ResourceType.ASMNetwork.NETNUM.name(), String.valueOf(netNum)));
            attrs.add(registry.create(ResourceType.ASMNetwork.SUBNET.name(), cls.getSubnet().trim()));
            attrs.add(registry.create(ResourceType.ASMNetwork.DEP_TYPE.name(), dep.toString()));
            if (cls.getAddressType() != null) {
                attrs.add(registry.create(ResourceType.ASMNetwork.ADDRESS_TYPE.name(), cls.getAddressType()));
            }
            if (cls.getInterfaceName() != null) {
                attrs.add(registry.create(ResourceType.ASMNetwork.USR_ORA_IF.name(), cls.getInterfaceName()));
            }
            if (version != null) {
                attrs.add(registry.create(ResourceType.LocalResource.VERSION.name(), version.toString()));
            }
            CRSResourceImpl res = (CRSResourceImpl) registry.create(CRSEntity.Type.Resource, attrs,
                    ResourceType.ACL_CREATOR.ROOT);
            Trace.out("Created ASM network %s on subnet %s", resName, cls.getSubnet());
            return new ASMNetworkImpl(res);
        } catch (CRSException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /** Fails unless the current user (system property user.name) is root. */
    public void assertRoot() throws SoftwareModuleException {
        String user = System.getProperty("user.name");
        if (!"root".equals(user)) {
            throw new SoftwareModuleException(PrCnMsgID.NOT_ROOT_USER, user);
        }
    }
}
