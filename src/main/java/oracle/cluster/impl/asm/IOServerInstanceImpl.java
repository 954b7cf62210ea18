package oracle.cluster.impl.asm;

import java.util.List;

import oracle.cluster.asm.IOServer;
import oracle.cluster.asm.IOServerInstance;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.database.InstanceImpl;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;

/**
 * IOServer Instance Implementation.
 */
public class IOServerInstanceImpl extends InstanceImpl implements IOServerInstance {
    /**
     * IOServer associated with this instance
     */
    private IOServerImpl m_ios;

    private String m_state;
    private String m_connectedToInstance;

    IOServerInstanceImpl(IOServer ios, String riID, String instanceName, Node node, String state) {
        m_ios = (IOServerImpl)ios;
        m_name = ios.getUserAssignedName();
        m_displayName = instanceName;
        m_isDBInstance = false;
        m_node = node;
        m_state = state;
    }

    @Override
    public String getState() {
        return m_state;
    }

    @Override
    public String getConnectedToInstance() {
        return m_connectedToInstance;
    }

    @Override
    public void setConnectedToInstance(String instanceName) {
        m_connectedToInstance = instanceName;
    }

    /**
     * @return the resource of the IOServer this instance belongs to
     */
    @Override
    public CRSResource crsResource() throws NotExistsException, SoftwareModuleException {
        return m_ios.crsResource();
    }

    /**
     * Checks whether the IOServer is running on this instance's node.
     */
    @Override
    public boolean isRunning() throws SoftwareModuleException {
        return m_ios.isRunning(m_node);
    }

    /**
     * Checks whether the IOServer is enabled on this instance's node.
     */
    @Override
    public boolean isEnabled() throws SoftwareModuleException {
        return m_ios.isEnabled(m_node);
    }

    /**
     * Enables the IOServer only on this instance's node.
     */
    @Override
    public void enable() throws AlreadyEnabledException, SoftwareModuleException {
        try {
            m_ios.enable(List.of(m_node));
        } catch (CompositeOperationException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /**
     * Disables the IOServer only on this instance's node.
     */
    @Override
    public void disable() throws AlreadyDisabledException, SoftwareModuleException {
        try {
            m_ios.disable(List.of(m_node));
        } catch (CompositeOperationException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /**
     * Starts the IOServer only on this instance's node.
     */
    @Override
    public void start() throws AlreadyRunningException, SoftwareModuleException {
        try {
            m_ios.start(List.of(m_node));
        } catch (CompositeOperationException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /**
     * Stops the IOServer only on this instance's node.
     */
    @Override
    public void stop(boolean force) throws AlreadyStoppedException, SoftwareModuleException {
        try {
            m_ios.stop(List.of(m_node), force);
        } catch (CompositeOperationException e) {
            throw new SoftwareModuleException(e);
        }
    }
}
