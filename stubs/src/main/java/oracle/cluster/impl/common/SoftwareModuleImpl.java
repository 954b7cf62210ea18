/*
 * Stand-in for the cluster stack's SoftwareModuleImpl: the base of the objects
 * that stand for a resource (or resource group) of the cluster registry. The
 * operations act on the resource (or group) registered under the module's name.
 */
package oracle.cluster.impl.common;

import java.util.Collections;
import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceGroupImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class SoftwareModuleImpl implements SoftwareModule {
    /** The registry resource; null until it is known to be registered. */
    protected CRSResourceImpl m_crsResource;
    /** The registry resource group, for modules that are (or live in) a group. */
    protected CRSResourceGroupImpl m_crsResourceGroup;
    /** Registry name, e.g. "ora.asm". */
    protected String m_name;
    /** User-assigned name, e.g. "asm". */
    protected String m_displayName;

    public SoftwareModuleImpl() {
    }

    public String getName() {
        return m_name;
    }

    public String getUserAssignedName() {
        return m_displayName;
    }

    public CRSResource crsResource() throws NotExistsException, SoftwareModuleException {
        return resource();
    }

    public CRSResourceGroup crsResourceGroup() throws NotExistsException, SoftwareModuleException {
        String name = m_crsResourceGroup != null ? m_crsResourceGroup.getName() : m_name;
        try {
            CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
            if (!registry.isRegistered(name, CRSEntity.Type.ResourceGroup)) {
                throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, name);
            }
            if (m_crsResourceGroup == null) {
                m_crsResourceGroup = (CRSResourceGroupImpl) registry.getResourceGroup(nameAttr(name));
            }
            return m_crsResourceGroup;
        } catch (CRSException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /**
     * The registered resource: the known handle, or the one registered under
     * m_name; for a module of a resource group, the group. NotExistsException
     * when no resource of that name is registered (any more).
     */
    protected CRSResourceImpl resource() throws NotExistsException, SoftwareModuleException {
        String name = m_crsResource != null ? m_crsResource.getName() : m_name;
        try {
            CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
            if (m_crsResource == null && name != null && registry.isRegistered(name, CRSEntity.Type.ResourceGroup)) {
                return (CRSResourceImpl) crsResourceGroup();
            }
            if (name == null || !registry.isRegistered(name, CRSEntity.Type.Resource)) {
                throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, name);
            }
            if (m_crsResource == null) {
                m_crsResource = (CRSResourceImpl) registry.get(nameAttr(name));
            }
            return m_crsResource;
        } catch (CRSException e) {
            throw new SoftwareModuleException(e);
        }
    }

    private static ResourceAttribute nameAttr(String name) {
        return new ResourceAttribute(ResourceLiterals.NAME.name(), name);
    }

    public void start() throws AlreadyRunningException, SoftwareModuleException {
        try {
            resource().start();
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void start(Node node) throws AlreadyRunningException, SoftwareModuleException {
        try {
            resource().start(node);
        } catch (CRSException | NotExistsException | NodeException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void start(List<Node> nodes)
            throws AlreadyRunningException, CompositeOperationException, SoftwareModuleException {
        try {
            resource().start(nodes, null);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void stop(boolean force) throws AlreadyStoppedException, SoftwareModuleException {
        try {
            resource().stop(force);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void stop(List<Node> nodes, boolean force)
            throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException {
        try {
            resource().stop(nodes, force, null);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void enable() throws AlreadyEnabledException, SoftwareModuleException {
        try {
            resource().enable();
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void disable() throws AlreadyDisabledException, SoftwareModuleException {
        try {
            resource().disable();
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void enable(List<Node> nodes)
            throws AlreadyEnabledException, CompositeOperationException, SoftwareModuleException {
        try {
            resource().enable(nodes);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public void disable(List<Node> nodes)
            throws AlreadyDisabledException, CompositeOperationException, SoftwareModuleException {
        try {
            resource().disable(nodes);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /** Running on any node. */
    public boolean isRunning() throws SoftwareModuleException {
        try {
            return resource().isRunning();
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public boolean isRunning(Node node) throws SoftwareModuleException {
        try {
            return resource().isRunning(node.getName());
        } catch (CRSException | NotExistsException | NodeException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /** The resource's ENABLED attribute is set. */
    public boolean isEnabled() throws SoftwareModuleException {
        try {
            String enabled = resource().getAttribute(ResourceType.LocalResource.ENABLED.name()).getValue();
            return enabled.trim().equals(ResourceLiterals.ENABLED_VALUE.toString());
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /** Enabled, and not disabled on that node. */
    public boolean isEnabled(Node node) throws SoftwareModuleException {
        try {
            return resource().isEnabled(node);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /** Unregisters the resource; a running one only with force (which stops it). */
    public void remove(boolean force) throws AlreadyRunningException, SoftwareModuleException {
        try {
            CRSResourceImpl resource = resource();
            resource.unregister(force);
            Trace.out("Removed resource %s", resource.getName());
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /** On Windows, grants the install group access to the resource; nothing to do elsewhere. */
    public void ntGrantAclsForTransparentHA() throws SoftwareModuleException {
        if (new SystemFactory().CreateSystem().isUnixSystem()) {
            return;
        }
        try {
            ResourcePermissionsImpl perm = resource().getPermissions();
            perm.ntGrantOraInstallPermissions();
            resource().setPermissions(perm);
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }
}
