package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.asm.ASMInstanceException;
import oracle.cluster.asm.ASMType;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseInstance;
import oracle.cluster.impl.database.InstanceImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

/**
 * ASM Instance Implementation.
 */
public class ASMInstanceImpl extends InstanceImpl implements ASMInstance {
    /**
     * asm associated with this instance
     */
    private BaseASMImpl m_asm;
    
    /**
     * The type is fixed by whichever constructor is used.
     */
    private ASMType m_type;
    private boolean m_isCluster;
    /**
     * Only the cluster-ASM constructor sets these fields, so getID() and getState() return null
     * for legacy and proxy instances.
     */
    private String m_riID;      // only set for CLUSTER_ASM
    private String m_state;     // only set for CLUSTER_ASM
    
    /**
     * Every constructor casts its ASM argument to BaseASMImpl, so an ASM of any other class fails
     * with ClassCastException. m_name is the ASM's name, and the instance name becomes the display
     * name.
     */
    ASMInstanceImpl(ASM asm, String instanceName, Node node, boolean isCluster) {
        m_asm = (BaseASMImpl)asm;
        m_type = ASMType.LEGACY_ASM;
        m_name = m_asm.getUserAssignedName();
        m_displayName = instanceName;
        m_isDBInstance = false;
        m_node = node;
        // Whether a legacy instance counts as clustered comes from the caller. This decides
        // whether the operations below act on the whole ASM or only on this node.
        m_isCluster = isCluster;
    }

    ASMInstanceImpl(ClusterASM asm, String riID, String instanceName, Node node, String state) {
        m_asm = (BaseASMImpl)asm;
        m_type = ASMType.CLUSTER_ASM;
        m_riID = riID;
        m_name = m_asm.getUserAssignedName();
        m_displayName = instanceName;
        m_isDBInstance = false;
        m_node = node;
        m_state = state;
        // Cluster ASM instances are always treated as clustered.
        m_isCluster = true;
    }
    
    ASMInstanceImpl(ProxyASM advm, String instanceName, Node node) {
        m_asm = (BaseASMImpl)advm;
        m_type = ASMType.PROXY_ASM;
        m_name = m_asm.getUserAssignedName();
        m_displayName = instanceName;
        m_isDBInstance = false;
        m_node = node;
        // Proxy instances are always treated as clustered.
        m_isCluster = true;
    }
    
    /**
     * Not implemented; always returns an empty string.
     */
    @Override
    public String getSPFile() throws NotExistsException, ASMInstanceException {
        // The SP file is not tracked, so callers always get an empty string.
        return "";
    }

    /**
     * Not implemented; does nothing.
     */
    @Override
    public void setSPFile(String spfile) throws ASMInstanceException {
    }
    
    /**
     * @return the ASM this instance belongs to
     */
    @Override
    public ASM getASM() throws ASMException {
        return (ASM) m_asm;
    }
    
    @Override
    public String getID() {
        return m_riID;
    }

    @Override
    public String getState() {
        return m_state;
    }

    /**
     * Not implemented; always throws ASMInstanceException.
     */
    @Override
    public List<DatabaseInstance> instances() throws NotExistsException,
    ASMInstanceException {
        throw new ASMInstanceException(PrCrMsgID.RES_ATTR_NOT_EXISTS, this.getUserAssignedName(), "NOT IMPLEMENTED YET");
    }

    /**
     * Not implemented; always throws ASMInstanceException.
     */
    @Override
    public List<DiskGroup> diskgroups() throws ASMInstanceException {
        throw new ASMInstanceException(PrCrMsgID.RES_ATTR_NOT_EXISTS, this.getUserAssignedName(), "NOT IMPLEMENTED YET");
    }

    /**
     * Checks whether ASM is running; in a cluster, on this instance's node.
     */
    public boolean isRunning() throws SoftwareModuleException {
        // Outside a cluster the check covers the whole ASM. In a cluster it is limited to this
        // instance's node.
        if( !this.m_isCluster) {
            Trace.out("check whether ASM is running");
            return m_asm.isRunning(); 
        } else {
            return m_asm.isRunning(m_node); 
        }
    }
    
    /**
     * Checks whether ASM is running on the given node.
     */
    public boolean isRunning(Node node)
    throws SoftwareModuleException {
        return m_asm.isRunning(node);
    }

    /**
     * Checks whether ASM is enabled; in a cluster, on this instance's node.
     */
    public boolean isEnabled() throws SoftwareModuleException {
        if( !this.m_isCluster) {
            return m_asm.isEnabled(); 
        } else {
            return m_asm.isEnabled(m_node); 
        }
    }
    
    /**
     * Checks whether ASM is enabled on the given node.
     */
    public boolean isEnabled(Node node)
    throws SoftwareModuleException {
        return m_asm.isEnabled(node);
    }
    
    /**
     * Enables ASM; in a cluster, only on this instance's node.
     */
    public void enable() throws AlreadyEnabledException,
    SoftwareModuleException {
        if( !this.m_isCluster) {
            m_asm.enable();
        } else {
            try {
                // The node is wrapped in a one-element list to reuse the multi-node call. A
                // CompositeOperationException is rethrown as SoftwareModuleException to fit this
                // signature.
                List<Node> nodelist = new ArrayList<Node>(1);
                nodelist.add(m_node);
                m_asm.enable(nodelist);
            } catch(CompositeOperationException e) {
                throw new SoftwareModuleException(e);
            }
        }
    }

    /**
     * Disables ASM; in a cluster, only on this instance's node.
     */
    public void disable() throws AlreadyDisabledException,
    SoftwareModuleException {
        if( !this.m_isCluster) {
            m_asm.disable();
        } else {
            try {
                // Same single-node scoping as enable().
                List<Node> nodelist = new ArrayList<Node>(1);
                nodelist.add(m_node);
                m_asm.disable(nodelist);
            } catch(CompositeOperationException e) {
                throw new SoftwareModuleException(e);
            }
        }
    }

    /**
     * Starts ASM; in a cluster, only on this instance's node.
     */
    public void start() throws AlreadyRunningException,
    SoftwareModuleException {
        if( !this.m_isCluster) {
            m_asm.start();
        } else {
            try {
                // Same single-node scoping as enable().
                List<Node> nodelist = new ArrayList<Node>(1);
                nodelist.add(m_node);
                m_asm.start(nodelist);
            } catch(CompositeOperationException e) {
                throw new SoftwareModuleException(e);
            }
        }
    }

    /**
     * Stops ASM; in a cluster, only on this instance's node.
     */
    public void stop(boolean force) throws AlreadyStoppedException,
    SoftwareModuleException {
        if( !this.m_isCluster) {
            m_asm.stop(force);
        } else {
            try {
                // Same single-node scoping, and the force flag is passed through unchanged.
                List<Node> nodelist = new ArrayList<Node>(1);
                nodelist.add(m_node);
                m_asm.stop(nodelist, force);
            } catch(CompositeOperationException e) {
                throw new SoftwareModuleException(e);
            }
        }
    }
}
