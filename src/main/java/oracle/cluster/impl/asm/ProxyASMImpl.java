/*
 * Manages the proxy ASM cluster resource through its CRS resource object, m_crsResource, which
 * every configuration, instance and runtime method below reads. The constructor checks that the
 * name attribute has the form "ora.<proxy literal>" and looks up an existing CRS resource, but
 * leaves m_crsResource unassigned when the resource does not exist yet. create() must then run
 * before the other methods: it builds the profile, including start and stop dependencies on the
 * cluster ASM resource chosen by upgrade phase, and registers it. Start and stop overloads turn
 * option lists into the open-mode or stop-mode attribute passed to CRS, or fall back to the
 * inherited behaviour when no options are given.
 */
package oracle.cluster.impl.asm;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.database.StartOptions;
import oracle.cluster.database.StopOptions;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.FilterFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Implementation of ProxyASM
 */
public class ProxyASMImpl extends BaseASMImpl implements ProxyASM {
    /* ########## Constructors ########## */

    ProxyASMImpl(ResourceAttribute nameAttribute) throws ASMException {
        // The attribute's name, not its value, must match the proxy ASM type's NAME key
        // (case-insensitive), otherwise RES_ATTR_NAME_INVALID is thrown before the value is
        // examined.
        if (!nameAttribute.getName().
                equalsIgnoreCase(
                        ResourceType.ProxyASM.NAME.name()))
            throw new ASMException(
                    PrCrMsgID.RES_ATTR_NAME_INVALID,
                    ResourceType.ProxyASM.NAME.name(),
                    nameAttribute.getName());

        // String.split takes a regex, so the dot is quoted; an unquoted "." would match every
        // character and leave no segments at all.
        String[] values =
                nameAttribute.getValue().split(
                        Pattern.quote(
                                "."));
        Trace.out(
                "values.length is " + values.length + ", " +
                "values=" + Arrays.toString(values));
        // Exactly two segments are accepted: "ora.x.y" gives three and "ora." gives one, because
        // split drops trailing empty strings. The first segment is compared with its dot
        // re-appended, so "ORA" and "ora" both pass. The second must equal the proxy ASM literal
        // ignoring case.
        if ((values.length != 2) ||
                !"ora.".equalsIgnoreCase(
                        values[0] +
                                ".") ||
                !(ResourceLiterals.PROXY_ASM.toString().equalsIgnoreCase(
                        values[1])))
            throw new ASMException(
                    PrCrMsgID.RES_ATTR_VALUE_INVALID,
                    ResourceType.ProxyASM.NAME.name(),
                    nameAttribute.getValue());

        m_nameAttr = nameAttribute;
        m_name = m_nameAttr.getValue();
        // The display name is the second segment alone, without the "ora" prefix.
        m_displayName = values[1];
        // A missing resource is tolerated so that an instance can be built before create()
        // registers the resource. Any other CRS failure is wrapped in ASMException.
        try {
            m_crsResource =
                    (CRSResourceImpl)CRSFactoryImpl.getInstance().get(nameAttribute);
        } catch (NotExistsException nee) {
            // do nothing. this is OK, the resource does not exist
        } catch (CRSException ce) {
            throw new ASMException(ce);
        }
    }

    /* ########## ProxyASM Implementation ########## */
    /* ##### Management ##### */

    void create(
        String spfile,
        Version version)
            throws
                AlreadyExistsException,
                ASMException {
        Trace.out("Create helper for Proxy ADVM");
        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

            // This attribute pairs the type's NAME key with the type name. It is used to fetch the
            // resource type entity, and its name also picks out the name attribute in the loop
            // below.
            ResourceAttribute asmTypeAttr =
                    crsFactory.create(
                            ResourceType.ProxyASM.NAME.name(),
                            ResourceType.ProxyASM.NAME.toString());

            List<ResourceAttribute> attrList =
                crsFactory.getResourceTypeEntity(asmTypeAttr).getAttributes();
            // The loop below edits the list returned by ResourceType.getProfile, not the type
            // entity's raw attribute list.
            attrList = ResourceType.getProfile(attrList);

            // The name attribute takes this resource's full name. SPFILE is only overwritten when
            // a non-null spfile is given, so with null the value from the type's profile is kept.
            // Note that SPFILE is matched here by the IOServer key name.
            for (ResourceAttribute attr : attrList) {
                if (attr.getName().equalsIgnoreCase(asmTypeAttr.getName())) {
                    attr.setValue(m_nameAttr.getValue());
                }
                if ((spfile != null) &&
                            attr.getName().equalsIgnoreCase(
                                ResourceType.IOServer.SPFILE.name())) {
                    attr.setValue(spfile);
                }
            }
            // Instance version
            attrList.add(
                    crsFactory.create(
                            ResourceType.LocalResource.VERSION.name(),
                            version.toString()));

            // All dependencies below point at the cluster ASM resource, identified by the name
            // that the cluster ASM object reports.
            ASMFactoryImpl af = ASMFactoryImpl.getInstance();
            ClusterASM clusterasm = af.getClusterASM();
            ResourceAttribute asmAttr =
                    crsFactory.create(
                            ResourceType.ClusterASM.NAME.name(),
                            clusterasm.getName());
            ResourceDependency hardStartDep; 
            // During the FIRST upgrade phase the hard start dependency has no modifiers. In every
            // other phase it carries the uniform and global modifiers.
            if (ASMFactoryImpl.getUpgradePhase() == UpgradePhase.FIRST)
            {
                hardStartDep =
                    crsFactory.createResourceDependency(
                                            asmAttr,
                                            ResourceDependency.DepType.HARD_DEP,
                                            new ResourceDependency.DepModifier[0]);
            }
            else
            {
                hardStartDep =
                 crsFactory.createResourceDependency(
                    asmAttr,
                    ResourceDependency.DepType.HARD_DEP,
                    ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP,
                    ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);
            }
            ResourceDependency pullupDep;
            // The pullup dependency follows the same phase rule, but outside FIRST it gets only
            // the global modifier.
            if (ASMFactoryImpl.getUpgradePhase() == UpgradePhase.FIRST)
            {
                pullupDep = crsFactory.createResourceDependency(
                                    asmAttr,
                                    ResourceDependency.DepType.PULLUP_DEP,
                                    new ResourceDependency.DepModifier[0]);
            }
            else
            {
                pullupDep = crsFactory.createResourceDependency(
                                    asmAttr,
                                    ResourceDependency.DepType.PULLUP_DEP,
                                    ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);
            }
            // Both start dependencies are serialized into one START_DEPENDENCIES attribute, with
            // the hard dependency first and the pullup dependency second.
            attrList.add(
               crsFactory.create(
                                 ResourceType.LocalResource.START_DEPENDENCIES.name(),
                                 ResourceDependency.toString(
                                       new ResourceDependency[]{hardStartDep, pullupDep})));

            ResourceDependency hardStopDep;
            // The stop dependency is also plain during FIRST; otherwise it carries the global and
            // intermediate modifiers.
            if (ASMFactoryImpl.getUpgradePhase() == UpgradePhase.FIRST)
            {
                hardStopDep =
                    crsFactory.createResourceDependency(
                                            asmAttr,
                                            ResourceDependency.DepType.HARD_DEP,
                                            new ResourceDependency.DepModifier[0]);
            }
            else
            {
                hardStopDep  =
                 crsFactory.createResourceDependency(
                    asmAttr,
                    ResourceDependency.DepType.HARD_DEP,
                    ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP,
                    ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP);
            }
            attrList.add(
               crsFactory.create(
                                 ResourceType.LocalResource.STOP_DEPENDENCIES.name(),
                                 ResourceDependency.toString(
                                       new ResourceDependency[]{hardStopDep})));
            // Assigning the new resource here is what makes getSPFile, setSPFile, instances and
            // the start/stop overloads usable on an object whose constructor found no resource.
            m_crsResource =
                    (CRSResourceImpl)crsFactory.create(
                                          CRSEntity.Type.Resource,
                                          attrList,
                                          ResourceType.ACL_CREATOR.CRS_USER);
            // On non-Unix systems the permissions object is fetched, extended with install
            // permissions, and then written back. Without the setPermissions call, the grant would
            // only change the local copy.
            if(!(new SystemFactory().CreateSystem().isUnixSystem()))
            {
                ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions();
                perm.ntGrantOraInstallPermissions();
                m_crsResource.setPermissions(perm);
            }
        } catch (CRSException crse) {
            // Each of the three failure types is wrapped the same way, as PROXYASM_CREATE_FAILED
            // with the user-assigned name and the full resource name.
            throw new ASMException(
                        PrCaMsgID.PROXYASM_CREATE_FAILED,
                        crse,
                        new Object[] {
                                 getUserAssignedName(),
                                 m_nameAttr.getValue()});
        }
        catch (NotExistsException nee) {
            throw new ASMException(
                        PrCaMsgID.PROXYASM_CREATE_FAILED,
                        nee,
                        new Object[] {
                                 getUserAssignedName(),
                                 m_nameAttr.getValue()});
        } catch (SoftwareModuleException sme) {
            throw new ASMException(
                        PrCaMsgID.PROXYASM_CREATE_FAILED,
                        sme,
                        new Object[] {
                                 getUserAssignedName(),
                                 m_nameAttr.getValue()});
        }
    }

    /* ##### Configuration ##### */

    public String getSPFile()
            throws
                ASMException {
        try {
            // The value is read through the Database SPFILE key. A CRS failure becomes
            // GET_SPFILE_FAILED.
            return
                    m_crsResource.getAttribute(
                            ResourceType.Database.SPFILE.name()).getValue();
        } catch (CRSException crse) {
            throw new ASMException(PrCaMsgID.GET_SPFILE_FAILED, 
                                   crse,
                                   new Object[]{getUserAssignedName()});
        }
    }
    public void setSPFile(String spfile)
            throws
                ASMException {
        try {
            // Only the SPFILE attribute is sent in the update. The error carries both the
            // requested value and the user-assigned name.
            m_crsResource.update(
                    CRSFactoryImpl.getInstance().create(
                            ResourceType.Database.SPFILE.name(),
                            spfile));
        } catch (CRSException crse) {
            throw new ASMException(PrCaMsgID.SET_SPFILE_FAILED,
                                   crse,
                                   new Object[]{spfile, 
                                                getUserAssignedName()});
        }
    }

    /* ##### Instances ##### */

    public List<ASMInstance> allInstances() throws ASMException
    {
        try 
        {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            Filter typeFilter = null;
            Filter nameFilter = null;
            Filter finalFilter = null;
            // The type filter and the name filter are ANDed together, so every instance of this
            // resource is returned whether or not it is running. This differs from instances(),
            // which keeps only running ones.
            typeFilter = cf.getFilter(Filter.Comparator.EQ, ResourceLiterals.TYPE.name(),
                                              ResourceType.ProxyASM.NAME.toString());
            nameFilter = cf.getFilter(Filter.Comparator.EQ,
                                      ResourceType.ProxyASM.NAME.name(),
                                      getName());
            finalFilter = cf.getFilter(Filter.Operator.AND, typeFilter, nameFilter);
            return getInstances(finalFilter);
        }
        catch(CRSException ce)
        {
            throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, ce, new Object[]{getUserAssignedName()});
        }
    }

    public List<ASMInstance> instances()
            throws
                AlreadyStoppedException,
                ASMException {
        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();

            Filter typeFilter = null;
            Filter finalFilter = null;

            typeFilter =
                    cf.getFilter(
                            Filter.Comparator.EQ,
                            ResourceLiterals.TYPE.name(),
                            ResourceType.ProxyASM.NAME.toString());
            // The type filter is combined with a running-resource filter for m_crsResource, so
            // m_crsResource must already be set.
            finalFilter =
                    cf.getFilter(
                            Filter.Operator.AND,
                            typeFilter,
                            FilterFactoryImpl.getFilter4RunningResource(m_crsResource, null));

            List<ASMInstance> asmInstList = getInstances(finalFilter);
            // An empty result is reported as AlreadyStoppedException rather than returned as an
            // empty list, so callers never receive an empty list from this method.
            if (asmInstList.size() == 0)
                throw new AlreadyStoppedException(
                        PrCaMsgID.NO_RUNNING_ASMINSTANCE, 
                                          new Object[]{getUserAssignedName()});
            else
                return asmInstList;
        } catch (CRSException ce) {
            throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, 
                                   ce,
                                   new Object[]{getUserAssignedName()});
        }
    }

    private List<ASMInstance> getInstances(Filter filter)
            throws
                ASMException {
        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            String nodeAttr = ResourceLiterals.CRS_LAST_SERVER.toString();
            String instAttr = ResourceType.LocalASM.USR_ORA_INST_NAME.name();
            // Only two attributes are requested per resource instance: the last server it ran on,
            // and the instance name used to build each ASMInstanceImpl.
            Map<String, Map<String, String>> resultData =
                                    cf.searchEntities(
                                           CRSEntity.Type.ResourceInstance,
                                           true,
                                           filter,
                                           new String[]{
                                            nodeAttr,
                                            instAttr});
            ServerFactoryImpl sfImpl = (ServerFactoryImpl)ServerFactoryImpl.getInstance();
            List<ASMInstance> asmInstList = new LinkedList<ASMInstance>();
            // One ASMInstanceImpl is built per result entry, in the map's key iteration order. The
            // node is resolved from the last-server value, and a failed node lookup surfaces as
            // GET_ASMINSTANCE_LIST_FAILED.
            for(String riID:resultData.keySet())
            {
                Map<String, String> result = resultData.get(riID);
                String instName = result.get(instAttr);
                String nodeName = result.get(nodeAttr);
                asmInstList.add(new ASMInstanceImpl(this, instName, sfImpl.getNode(nodeName, false)));
            }
            return asmInstList;
        } catch (CRSException ce) {
            throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, 
                                   ce,
                                   new Object[]{getUserAssignedName()});
        } catch (NodeException ne) {
            throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, 
                                   ne,
                                   new Object[]{getUserAssignedName()});
        } catch (ServerException se) {
            throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, 
                                   se,
                                   new Object[]{getUserAssignedName()});
        }

    }

    /* ##### Runtime ##### */

    public void start(List<Node> nodeList, List<StartOptions> startupOptions)
    throws
    	AlreadyRunningException, 
    	CompositeOperationException, 
    	SoftwareModuleException
    {
        // There are three cases. With no nodes and no options, the inherited no-argument start
        // runs. With options, the open mode is set explicitly. With nodes only, the one-argument
        // start(nodeList) overload runs. Null and empty lists are treated alike.
        if( (nodeList == null || nodeList.size() == 0) &&
            (startupOptions == null || startupOptions.size() == 0) )
        {
            super.start();
        }
        else if(startupOptions != null && startupOptions.size() != 0)
        {
            try {
                ResourceAttribute[] options = new ResourceAttribute[1];
                StartOptions[] soarr =
                        startupOptions.toArray(
                                new StartOptions[startupOptions.size()]);
                // All start options go into a single USR_ORA_OPEN_MODE attribute, joined by
                // Utils.getEnumString with a space separator.
                options[0] = CRSFactoryImpl.getInstance().create(
                                                  ResourceType.LocalASM.USR_ORA_OPEN_MODE.name(),
                                                  Utils.getEnumString(soarr, " "));
                
                // If nodes are given, the resource starts only on those nodes; otherwise CRS
                // starts it wherever its placement allows.
                if(nodeList != null && nodeList.size() != 0)
                    m_crsResource.start(nodeList, options);
                else
                    m_crsResource.start(options);
    
            }
            catch (CRSException ce) 
            {
                // CRS failures reach the caller as SoftwareModuleException.
                throw new SoftwareModuleException(ce);
            }
        }
        else
        {
            start(nodeList);
        }
    }

    public void stop(boolean force)
            throws
                AlreadyStoppedException,
                SoftwareModuleException 
    {
        // A forced stop sends the stop mode ABORT along with force=true. A normal stop uses the
        // inherited stop(false) and sends no stop-mode attribute.
        if(force)
        {
            try {
                ResourceAttribute[] attrs = new ResourceAttribute[1];
                attrs[0] = CRSFactoryImpl.getInstance().create(
                                              ResourceType.LocalASM.USR_ORA_STOP_MODE.name(),
                                              StopOptions.ABORT.toString());
                m_crsResource.stop(true, attrs);
            } catch (CRSException ce) {
                throw new SoftwareModuleException(ce);
            }
        }
        else
        {
             super.stop(false);
        }
    }

    public void stop(List<Node> nodeList, boolean force)
    throws
    	AlreadyStoppedException, 
    	CompositeOperationException, 
    	SoftwareModuleException
    {
        // A null or empty node list is rejected here, so a caller can never turn this call into a
        // cluster-wide stop.
        if(nodeList == null || nodeList.size() == 0)
            throw new SoftwareModuleException(
                                           PrCcMsgID.INVALID_PARAM_VALUE,
                                           new Object[]{"nodeList"});
        if(force)
        {
            try {
                ResourceAttribute[] attrs = new ResourceAttribute[1];
                attrs[0] = CRSFactoryImpl.getInstance().create(
                                              ResourceType.LocalASM.USR_ORA_STOP_MODE.name(),
                                              StopOptions.ABORT.toString());
                // As in stop(boolean), force adds the ABORT stop mode, applied only on the listed
                // nodes.
                m_crsResource.stop(nodeList, true, attrs);
            } catch (CRSException ce) {
                throw new SoftwareModuleException(ce);
            }
        }
        else
        {
             super.stop(nodeList, false);
        }

    }

    public void stop(List<Node> nodes, 
                     List<StopOptions> stopOptions,
                     boolean force)
            throws
                AlreadyStoppedException,
                CompositeOperationException,
                SoftwareModuleException {
        // Only null selects a shorter overload. An empty list still takes the branch for a
        // non-null list: stop(nodes, force) rejects an empty node list, stop(force, stopOptions)
        // rejects an empty option list, and the final branch does no emptiness check.
        if ((nodes == null) && (stopOptions == null))
            stop(force);
        else if (nodes == null)
            stop(force, stopOptions);
        else if (stopOptions == null)
            stop(nodes, force);
        else {
            try {
                ResourceAttribute[] options = new ResourceAttribute[1];
                StopOptions[] soarr =
                        stopOptions.toArray(
                                new StopOptions[stopOptions.size()]);
                // Here the caller's options become the stop mode, and force is passed through
                // unchanged; no ABORT mode is added even when force is true.
                options[0] = CRSFactoryImpl.getInstance().create(
                                                  ResourceType.LocalASM.USR_ORA_STOP_MODE.name(),
                                                  Utils.getEnumString(soarr, " "));
                m_crsResource.stop(nodes, force, options);
            } catch (CRSException ce) {
                throw new SoftwareModuleException(ce);
            }
        }
    }

    public void stop(boolean force, List<StopOptions> stopOptions)
            throws
                AlreadyStoppedException,
                CompositeOperationException,
                SoftwareModuleException {
        // Without options there is nothing to set as the stop mode, so null or empty lists fail
        // with INVALID_PARAM_VALUE. The error also reports the value that was given.
        if ((stopOptions == null) || (stopOptions.size() == 0))
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE, 
                                              new Object[]{"stopOptions", stopOptions});
        
        try {
            ResourceAttribute[] options = new ResourceAttribute[1];
            StopOptions[] soarr =
                    stopOptions.toArray(new StopOptions[stopOptions.size()]);
            // The options are joined into one USR_ORA_STOP_MODE attribute, and the stop applies
            // wherever the resource runs, because no node list is passed.
            options[0] = CRSFactoryImpl.getInstance().create(
                                              ResourceType.LocalASM.USR_ORA_STOP_MODE.name(),
                                              Utils.getEnumString(soarr, " "));
            m_crsResource.stop(force, options);
        } catch (CRSException ce) {
            throw new SoftwareModuleException(ce);
        }
    }

    /**
     * Get name of CRS resource for this entity
     * @return name of corresponding CRS entity we act as proxy for
     */
    public static String getResourceName() {
        // The name is a fixed literal, independent of any instance or of the name attribute
        // checked by the constructor.
        return ResourceLiterals.PROXY_ASM_RES_NAME.toString();
    }
}
