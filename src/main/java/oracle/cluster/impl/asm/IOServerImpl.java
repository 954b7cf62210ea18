/*
 * Wraps the cluster resource that runs the IOServer and turns each IOServer operation into calls
 * on that resource. The constructor checks the two-part resource name and looks up any existing
 * resource. create() builds the profile, including cardinality, spfile, instance name, actions,
 * version and the start/stop dependencies on the cluster ASM and its listeners, then registers it.
 * The createIOSDepAttrsHelper overloads build those dependencies from templates when ASM groups
 * are in use. Start, stop, count, spfile, listener, relocate and instance queries all act on
 * m_crsResource, so they need a resource that exists or one that create() has just registered.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.asm.IOServer;
import oracle.cluster.asm.IOServerInstance;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.RelocateException;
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
import oracle.cluster.impl.crs.cops.RTEArg;
import oracle.cluster.impl.crs.cops.RTENativeException;
import oracle.cluster.impl.crs.cops.RTENativeResult;
import oracle.cluster.impl.nodeapps.ListenerImpl;
import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.NodeAppsFactory;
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
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

/**
 * IOSERVER class
 */

public class IOServerImpl extends BaseASMImpl implements IOServer {
      
  /**
   * Message code that getInstances looks for in a failed per-instance lookup; when the text
   * contains it, the instance has no assigned name yet and the failure is ignored.
   */
  static final String CRS_2653_MSG = "CRS-2653";

  /**
   * Constructor
   * @param nameAttr -- resource name
   * @throws ASMException 
   */  
  IOServerImpl(ResourceAttribute nameAttr) throws ASMException  {
    // check the resource name          
    if (!nameAttr.getName().equalsIgnoreCase(ResourceType.IOServer.NAME.name()))
      throw new ASMException(PrCrMsgID.RES_ATTR_NAME_INVALID,
                             ResourceType.IOServer.NAME.name(),
                             nameAttr.getName());
 
    // The value must split into exactly two dot-separated parts: "ora" and the IOSERVER literal,
    // compared without case. "a.b.c" gives three parts and is rejected. "ora." gives one part,
    // because split drops trailing empty strings, and is also rejected.
    String[] values = nameAttr.getValue().split(Pattern.quote("."));
    Trace.out("values.length is " + values.length + ", values=" + Arrays.toString(values));
    if ((values.length != 2) || 
        (!"ora.".equalsIgnoreCase(values[0] + ".")) ||
        (!ResourceLiterals.IOSERVER.toString().equalsIgnoreCase(values[1]))) {
      throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID,
          ResourceType.IOServer.NAME.name(),                                           
          nameAttr.getValue());      
    }
    
    // The full value becomes m_name and the second part becomes the display name, so "ora.X"
    // displays as "X".
    m_nameAttr = nameAttr;  
    this.m_name = m_nameAttr.getValue();
    this.m_displayName = values[1];
    
    // A missing resource is not an error, because the object may be built just before create(). In
    // that case the constructor leaves m_crsResource unassigned, so create() must run before any
    // method that uses it. Other CRS failures are wrapped as ASMException.
    try {
      // look up the CRS resource; it may not exist yet
      this.m_crsResource = 
        (CRSResourceImpl)CRSFactoryImpl.getInstance().get(nameAttr);
    } catch (NotExistsException e) {
    } catch (CRSException e) {
      throw new ASMException(e);    
    }
  }
  
  /**
   * create IOSERVER with spfile 
   * @throws AlreadyExistsException, ASMException 
   */  
  void create(String spfile, int count, Version version) throws AlreadyExistsException, ASMException 
  {
    // Delegates with no listener. In the non-group path of create() the weak start dependency then
    // falls back to the default listener resource name.
    create(spfile, count, null, version);
  }
  
  void create(int count, Listener lsnr, Version version) throws AlreadyExistsException, ASMException
  {
    // Delegates with no spfile, so the spfile from the type profile is kept.
    create(null, count, lsnr, version);
  }
  
  /**
   * Starts from the attributes of the IOServer resource type, trimmed to the profile by
   * ResourceType.getProfile, and overrides them one by one. The dependency attributes are added in
   * one of two ways: generated from templates when ASM groups are used, or built explicitly
   * otherwise. The resource is then registered as created by the CRS user. Any CRS, lookup, module
   * or cluster-utility failure is reported as IOSERVER_CREATE_FAILED with the user-assigned and
   * resource names.
   */
  void create(String spfile, int count, Listener lsnr, Version version) throws AlreadyExistsException, ASMException 
  {
    Trace.out("Create IOServer");
    try
    {
      // Get profile attributes for creating IOServer
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      ResourceAttribute asmTypeAttr  = crsFactory.create(ResourceType.IOServer.NAME.name(), 
                                                         ResourceType.IOServer.NAME.toString());
      List<ResourceAttribute> attrList = crsFactory.getResourceTypeEntity(asmTypeAttr).getAttributes(new String[0]);

      attrList = ResourceType.getProfile(attrList); 
      
      // Set IOServer profile attributes
      for (ResourceAttribute attr : attrList) 
      {
        if (attr.getName().equalsIgnoreCase(asmTypeAttr.getName())) 
        { 
          // it is the IOSERVER attribute
          attr.setValue(this.m_nameAttr.getValue());        
        } 
        else if (attr.getName().equalsIgnoreCase(ResourceType.IOServer.CARDINALITY.name())) 
        {
          // Cardinality rules: -1 stores the %CRS_HUB_SIZE% placeholder, meaning one per hub node.
          // 3 leaves the value from the type profile as it is. Any other count is stored as its
          // decimal text, so 5 becomes "5".
          if (count == -1) 
          {
            attr.setValue("%CRS_HUB_SIZE%"); // all hubs
          }
          else if (count == 3) // default
          {
          }
          else  
          {
            attr.setValue(String.valueOf(count));
          }
        } 
        // A null spfile keeps the profile default; only a non-null value overrides it.
        if (spfile != null && attr.getName().equalsIgnoreCase(ResourceType.IOServer.SPFILE.name()))
        {
          attr.setValue(spfile);
        }

        // use the alternate default instance name when a node numbered 0 exists
        if (attr.getName().equalsIgnoreCase(ResourceType.IOServer.USR_ORA_INST_NAME.name()))
        {
          if (new ClusterUtil().isNodeNum0Exists())
            attr.setValue(ResourceType.IOServer.defaultInstNameNode0Exist());

        }
        
        // The ACTIONS value read from the type is treated as a template and replaced by the
        // attribute value that createActionsAttr builds for this resource name.
        if (attr.getName().equalsIgnoreCase(ResourceType.IOServer.ACTIONS.name())) {
          Trace.out("Creating ACTIONS attribute for IOServer using template: " + attr.getValue());
          String actionAttrValue = crsFactory.createActionsAttr(this.m_name, null, attr.getValue());
          attr.setValue(actionAttrValue);
        }
      }
      // The version attribute is appended after the loop because it does not come from the type
      // profile; a null version would fail here on toString().
      attrList.add(crsFactory.create(ResourceType.LocalResource.VERSION.name(), version.toString()));

      // With ASM groups, dependencies come from the templates via createIOSDepAttrsHelper and the
      // resource joins the ASM group. relocate() later refuses to move a resource in that group.
      if (Cluster.useASMGrp()) {
        createIOSDepAttrsHelper(attrList);
        attrList.add(crsFactory.create(ResourceType.IOServer.RESOURCE_GROUP.name(), 
                                       ResourceLiterals.ASM_GROUP_NAME.toString()));
      } else {
        // For non-ASM group, set up the dependency in the IOS resource.
        ClusterASM clusterasm = ASMFactoryImpl.getInstance().getClusterASM();
        // Every explicit dependency below targets the cluster ASM resource under its registered
        // name.
        ResourceAttribute asmAttr = crsFactory.create(ResourceType.ClusterASM.NAME.name(), clusterasm.getName()); 

        // Start dependencies: hard (uniform, global), pullup (global) and attraction on ASM, plus
        // a weak dependency on the given listener or on the default listener resource. They are
        // serialized together into one START_DEPENDENCIES value.
        ResourceDependency hardStartDep1 = crsFactory.createResourceDependency(asmAttr,
            ResourceDependency.DepType.HARD_DEP, new ResourceDependency.DepModifier[] {
                ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP,
                ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP });
        ResourceDependency weakDep1 = crsFactory.createResourceDependency(
            crsFactory.create(ResourceType.Listener.NAME.name(),
                              lsnr != null ? lsnr.getName() : ListenerImpl.getResourceName(ResourceLiterals.LISTENER.name())),
            ResourceDependency.DepType.WEAK_DEP,  
            new ResourceDependency.DepModifier[]{});
        ResourceDependency pullupDep = crsFactory.createResourceDependency(asmAttr,
            ResourceDependency.DepType.PULLUP_DEP, new ResourceDependency.DepModifier[] {
                ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP });
        ResourceDependency attractionDep = crsFactory.createResourceDependency(asmAttr,
            ResourceDependency.DepType.ATTRACTION_DEP, new ResourceDependency.DepModifier[] {});
        ResourceAttribute startDepAttr =
                crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(),
                                  ResourceDependency.toString(new ResourceDependency[] { hardStartDep1, weakDep1,
                                          pullupDep, attractionDep }));

        // stop dependencies
        ResourceDependency hardStopDep = crsFactory.createResourceDependency(asmAttr, ResourceDependency.DepType.HARD_DEP,
            new ResourceDependency.DepModifier[] { ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP,
                ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP });
        // Stop side: a hard intermediate/global dependency and a hard shutdown dependency on ASM,
        // serialized into one STOP_DEPENDENCIES value.
        ResourceDependency shutdownDep = crsFactory.createResourceDependency(asmAttr, ResourceDependency.DepType.HARD_DEP,
            new ResourceDependency.DepModifier[] { ResourceDependency.DepModifier.SHUTDOWN_MODIFIER_DEP });
        ResourceAttribute stopDepAttr =
            crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(),
                              ResourceDependency.toString(new ResourceDependency[] { hardStopDep, shutdownDep }));
        List<Listener> listeners = null;
        // Each registered ASM listener is added to the start attribute as both pullup and hard,
        // and to the stop attribute as hard intermediate. Having no ASM listeners raises
        // NotExistsException, which is caught, so the ASM-only dependencies are kept.
        try {
          listeners = NodeAppsFactory.getInstance().getASMListeners();
          for (Listener listener : listeners) {
            ResourceAttribute resAttr =  crsFactory.create(ResourceType.Listener.NAME.name(), listener.getName());
            ResourceDependency.updateDependencyAttr(startDepAttr, resAttr, ResourceDependency.DepType.PULLUP_DEP , true);
            ResourceDependency.updateDependencyAttr(startDepAttr, resAttr, ResourceDependency.DepType.HARD_DEP, true);
            ResourceDependency.updateDependencyAttr(stopDepAttr, resAttr, ResourceDependency.DepType.HARD_DEP, 
                                                    ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP, 
                                                    true);
          }
        } catch (NotExistsException ne) {
          Trace.out("There is asm listener registered. Not an error");
        }
        
        // Both dependency attributes are appended only in this branch; the group branch has
        // already added its own through the helper.
        attrList.add(startDepAttr);
        attrList.add(stopDepAttr);
      }        

      // The created entity replaces m_crsResource, so every later method on this object works on
      // the newly registered resource.
      m_crsResource = (CRSResourceImpl)crsFactory.create(CRSEntity.Type.Resource, attrList, ResourceType.ACL_CREATOR.CRS_USER, false, true);

      // On non-Unix systems the install permissions are granted on the new resource and written
      // back with setPermissions; on Unix the default permissions stay.
      if (! (new SystemFactory()).CreateSystem().isUnixSystem()) {
        ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions();
        perm.ntGrantOraInstallPermissions();
        m_crsResource.setPermissions(perm);
      }
    }
    catch(CRSException e)
    {
      throw new ASMException(PrCaMsgID.IOSERVER_CREATE_FAILED, e,
                             new Object[] {   getUserAssignedName(),m_nameAttr.getValue() });
    }
    catch(NotExistsException e)
    {
      throw new ASMException(PrCaMsgID.IOSERVER_CREATE_FAILED, e,
            new Object[] {   getUserAssignedName(),m_nameAttr.getValue() });
    }
    catch(SoftwareModuleException e)
    {
      throw new ASMException(PrCaMsgID.IOSERVER_CREATE_FAILED, e,
                             new Object[] { getUserAssignedName(),m_nameAttr.getValue() });
    }
    catch (ClusterUtilException e)
    {
      throw new ASMException(PrCaMsgID.IOSERVER_CREATE_FAILED, e,
                             new Object[] { getUserAssignedName(),m_nameAttr.getValue() });
    }
  }

  /**
   * Creates IOServer start and stop dependency attributes.
   * @param[in,out] attrList - A list of attributes of the resource that can be added with 
   *                           IOServer dependencies that will be created.
   * @throws ASMException 
   */  
  void createIOSDepAttrsHelper(List<ResourceAttribute> attrList) throws ASMException
  {
    // Passing a null listener to exclude means every ASM listener found is used.
    createIOSDepAttrsHelper(attrList, null);
  }

  /**
   * Creates IOServer start and/or stop dependency attributes.
   * @param[in,out] attrList - A list of attributes of the resource that can be added with 
   *                           IOServer dependencies that will be created.
   * @param[in] bAdd - True if dependency is to be added, false otherwise.
   * @throws ASMException 
   */  
  void createIOSDepAttrsHelper(List<ResourceAttribute> attrList, ResourceAttribute resAttr, boolean bAdd) throws ASMException
  {
    if (bAdd)
    {
      // all listeners are used for the IOServer dependencies
      createIOSDepAttrsHelper(attrList);
    }
    else 
    {
      // the listener given by resAttr is left out of the IOServer dependencies
      createIOSDepAttrsHelper(attrList, resAttr);
    }
  }

  /**
   * Creates IOServer start and stop dependency attributes, excluding the 
   * listener specified by resAttrToRemove.
   * @param[in,out] attrList - A list of attributes of the resource that can be added with 
   *                           IOServer dependencies that will be created.
   * @param[in] resAttrToRemove - Represents the resource name of a listener that should not
   *                              be used to create the IOServer dependency attributes
   * @throws ASMException 
   */  
  private void createIOSDepAttrsHelper(List<ResourceAttribute> attrList, ResourceAttribute resAttrToRemove) throws ASMException
  {
    // Looks up the ASM listeners itself. When none are registered the list stays null, and the
    // full helper then produces empty weak and hard listener lists rather than failing.
    List<Listener> asmLsnrList = null;  // TODO: Optimize by passing the asmLsnrList instead of querying here.

    try
    {
      // get ASM listener list on cluster
      asmLsnrList = NodeAppsFactory.getInstance().getASMListeners();
      
      Trace.out("Get asm listener: " + asmLsnrList);
    }
    catch(NotExistsException e) 
    {
      // Okay to proceed with no listeners.
      Trace.out("There is no asm listener registered. Not an error");
    }
    catch (ListenerException e)
    {
      throw new ASMException(e);
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
    // Both start and stop dependency attributes are always requested on this path.
    createIOSDepAttrsHelper(attrList, asmLsnrList, resAttrToRemove, true, true);
  }
      
  /**
   * Creates IOServer start and stop dependency attributes.
   * @param[in,out] attrList - A list of attributes of the resource that can be added with 
   *                           IOServer dependencies that will be created.
   * @param[in] asmLsnrList - A list of listeners
   * @param[in] inclStartDep - True if the start dependency attribute is to be modified, false otherwise.
   * @param[in] inclStopDep - True if the stop dependency attribute is to be modified, false otherwise.  
   * @throws ASMException 
   */  
  void createIOSDepAttrsHelper(List<ResourceAttribute> attrList, List<Listener> asmLsnrList, boolean inclStartDep, boolean inclStopDep) throws ASMException {
    // Same as the full helper with no listener excluded.
    createIOSDepAttrsHelper(attrList, asmLsnrList, null, inclStartDep, inclStopDep);
  }
      
  /**
   * Creates IOServer start and stop dependency attributes, excluding the 
   * listener specified by resAttrToRemove.
   * @param[in,out] attrList - A list of attributes of the resource that can be added with 
   *                           IOServer dependencies that will be created.
   * @param[in] asmLsnrList - A list of listeners
   * @param[in] resAttrToRemove - Represents the resource name of a listener that should not
   *                              be used to create the IOServer dependency attributes
   * @param[in] inclStartDep - True if the start dependency attribute is to be modified, false otherwise.
   * @param[in] inclStopDep - True if the stop dependency attribute is to be modified, false otherwise.
   * @throws ASMException 
   */  
  void createIOSDepAttrsHelper(List<ResourceAttribute> attrList, List<Listener> asmLsnrList, ResourceAttribute resAttrToRemove, boolean inclStartDep, boolean inclStopDep) throws ASMException
  {
    Trace.out("Calling createIOSDepAttrs");    

    // With neither attribute requested, nothing is added and no ASM or listener lookups happen.
    if (!inclStartDep && !inclStopDep) {
      return;
    }

    try
    {
      ASMFactoryImpl afImpl = ASMFactoryImpl.getInstance();
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

      try
      {
        // Only checks that the ASM resource exists; a NotExistsException from this check becomes
        // an ASMException and stops the helper.
        afImpl.getASM();
      }
      catch(NotExistsException e)
      {
        // The ASM resource must exist.
        throw new ASMException(e);
      }
      
      // Get asm listener attribute values for RTE evalulation
      Map<String, RTEArg> argMap = new HashMap<String, RTEArg>();
      Map<String, String> condMap = new HashMap<String, String>();

      // An empty name never equals a listener name, so with no exclusion every listener is kept.
      String resNameToRemove = (resAttrToRemove == null) ? "" : resAttrToRemove.getValue();

      StringBuilder weakLsnrSB = null, hardLsnrSB = null;
      ASMNetwork asmnetwork = null;
  
      // Listeners whose ASM network has a MANDATORY dependency type go into the hard list; all
      // others, including those with no network, go into the weak list. Both are comma-separated
      // names. For listeners A (mandatory), B (no network) and C (optional), hard is "A" and weak
      // is "B,C".
      if (asmLsnrList != null) {
        // Listeners on a mandatory ASM network go into the hard list, the rest into the weak list
        for (Listener lsnr : asmLsnrList)
        {
          if (resNameToRemove.equals(lsnr.getName())) 
          {
            continue;  // resAttrToRemove is not part of IOS dependency
          }

          asmnetwork = lsnr.asmnetwork();
          Trace.out("asm network is " + asmnetwork);
  
          if ((asmnetwork != null) &&
              (asmnetwork.depType() == ASMNetwork.DepType.MANDATORY))
          {
            if (hardLsnrSB != null)
            {
              hardLsnrSB.append("," + lsnr.getName());
            }
            else
            {
              hardLsnrSB = new StringBuilder(lsnr.getName());
            }
          }
          else
          {
            if (weakLsnrSB != null)
            {
              weakLsnrSB.append("," + lsnr.getName());
            }
            else
            {
              weakLsnrSB = new StringBuilder(lsnr.getName());
            }
          }
        }
      }

      // An empty category is passed as "", so each template argument is always present.
      String asmWeakLsnrStr = (weakLsnrSB != null) ? weakLsnrSB.toString() : "";
      String asmHardLsnrStr = (hardLsnrSB != null) ? hardLsnrSB.toString() : "";
      try {
        // The two lists become the weakasmlsnr and hardasmlsnr resource-list arguments used when
        // the templates are evaluated; condMap stays empty.
        argMap.put("weakasmlsnr", new RTEArg("weakasmlsnr", RTEArg.RTEArgType.ResList,
            new String[]{asmWeakLsnrStr }));
        argMap.put("hardasmlsnr", new RTEArg("hardasmlsnr", RTEArg.RTEArgType.ResList,
            new String[]{asmHardLsnrStr }));
      } catch (RTENativeException ne) {
        throw new ASMException(ne);
      }

      try 
      {
        // start dependency attribute
        if (inclStartDep) {
          // The start template is evaluated for this resource name. Its result value goes into
          // START_DEPENDENCIES and its hint into the RTE-internal companion attribute, and both
          // are appended to attrList.
          String template = ResourceType.IOServer.START_DEPENDENCIES_TEMPLATE.toString();
          RTENativeResult result = CRSFactoryImpl.getInstance().rteEvalAttrValue(template, argMap, null, 
              condMap, m_nameAttr.getValue());
          String dep = result.getAttrValue();
          String depHint = result.getAttrValueHint();
            
          Trace.out("START_DEPENDENCIES is %s", dep);
          Trace.out("START_DEPENDENCIES_RTE_INTERNAL is %s", depHint);
            
          attrList.add(crsFactory.create(ResourceLiterals.START_DEPENDENCIES.name(), dep));
          attrList.add(crsFactory.create(ResourceLiterals.START_DEPENDENCIES_RTE_INTERNAL.name(), depHint));
        }
  
        // stop dependency attribute
        if (inclStopDep) {
          // The stop template is evaluated the same way, so both STOP_DEPENDENCIES and its
          // RTE-internal hint are appended.
          String template = ResourceType.IOServer.STOP_DEPENDENCIES_TEMPLATE.toString();
          RTENativeResult result = CRSFactoryImpl.getInstance().rteEvalAttrValue(template, argMap, null, 
                                                                                 condMap, m_nameAttr.getValue());
          String dep = result.getAttrValue();
          String depHint = result.getAttrValueHint();
            
          Trace.out("STOP_DEPENDENCIES is %s", dep);
          Trace.out("STOP_DEPENDENCIES_RTE_INTERNAL is %s", depHint);
            
          attrList.add(crsFactory.create(ResourceLiterals.STOP_DEPENDENCIES.name(), dep));
          attrList.add(crsFactory.create(ResourceLiterals.STOP_DEPENDENCIES_RTE_INTERNAL.name(), depHint));
        }
      } 
      catch (CRSException e) 
      {
        Trace.out(e);
        throw new ASMException(e);
      }
    }
    catch (SoftwareModuleException se)
    {
      throw new ASMException(se);
    }
    catch (CRSException ae)
    {
      throw new ASMException(ae);
    }
  }
      
      /* 
       * Start IOSERVER on the specified node upon specified start mode
       * @param   nodes
       * @return  void
       * @throws  AlreadyRunningException  CompositeOperationException,
       *          SoftwareModuleException
       */
  @Override
  public  void start(List<Node> nodes, List<StartOptions> startupOptions) 
              throws AlreadyRunningException, 
                     CompositeOperationException, 
                     SoftwareModuleException
  { 
    // With no nodes, the base class's default start runs and any start options are ignored.
    if (nodes == null || nodes.size() == 0)
        // default
    {
     super.start(); // start in default mode 
     return;
    }

    // Nodes without options use the plain per-node start.
    if (startupOptions == null || startupOptions.size() == 0)
    {
      start(nodes);
      return;
    }
    
    try {        
         // The options are joined with a space by Utils.getEnumString into a single
         // USR_ORA_OPEN_MODE attribute, which is passed to the node-specific start.
         ResourceAttribute[] options = new ResourceAttribute[1];
         StartOptions[] soarr = 
           startupOptions.toArray(new StartOptions[startupOptions.size()]);     
         options[0] = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.
                                                            USR_ORA_OPEN_MODE.name(), 
                                                          Utils.getEnumString(soarr,
                                                          " "));                                   
         m_crsResource.start(nodes, options);
    } catch (CRSException e) {
         throw new SoftwareModuleException(e);
    }
  }
  

  /**
   * A forced stop sends USR_ORA_STOP_MODE set to ABORT with the force flag on; a normal stop is
   * left to the base class.
   */
  @Override
  public void stop(boolean force) throws AlreadyStoppedException,
                                         SoftwareModuleException 
  {
   if(force)
   {
     try{
         ResourceAttribute[] attrs = new ResourceAttribute[1];
         // TODO: Parse force as a string when passed down, and use it as a StopOption.
         attrs[0] 
              = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.
                                              USR_ORA_STOP_MODE.name(),
                                              StopOptions.ABORT.toString());
         m_crsResource.stop(true, attrs);
     } catch (CRSException e) {
       throw new SoftwareModuleException(e);
     }
   }
   else
    super.stop(false);
  }

  
  
  /**
   * An empty or null node list is rejected with INVALID_PARAM_VALUE before anything is stopped.
   * Force works as in stop(boolean), limited to these nodes.
   */
  @Override
  public void stop(List<Node> nodeList, boolean force) 
                   throws AlreadyStoppedException, 
                          CompositeOperationException, 
                          SoftwareModuleException
  {
   if(nodeList == null || nodeList.size() == 0)
    throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE, new Object[] { "nodeList"});

   if(force)
    {
     try{
         ResourceAttribute[] attrs = new ResourceAttribute[1];
         // TODO: Parse force as a string when passed down, and use it as a StopOption.
         attrs[0] 
              = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.
                                              USR_ORA_STOP_MODE.name(),
                                              StopOptions.ABORT.toString());
         m_crsResource.stop(nodeList, true, attrs);
        } catch (CRSException e) {
           throw new SoftwareModuleException(e);
        }
      }
     else
      super.stop(nodeList, false);
  }

  /**
   * Dispatches on which inputs are present. No nodes and no options goes to stop(force), options
   * only goes to the option-list overload, nodes only goes to stop(nodes, force), and when both
   * are present the options are joined into USR_ORA_STOP_MODE for a node-specific stop.
   */
  @Override
  public void stop(List<Node> nodeList, List<StopOptions> stopOptions, boolean force)
              throws AlreadyStoppedException, 
                     CompositeOperationException, SoftwareModuleException
  {
    
   if (nodeList == null || nodeList.size() == 0)
    {
      if (stopOptions == null || stopOptions.size() == 0)
        stop(force);
      else
        stop(new ArrayList<StopOptions>(stopOptions), force);
      return;
    }

    if (stopOptions == null || stopOptions.size() == 0)
    {
      stop (nodeList, force);
      return;
    }

    try { 
         ResourceAttribute[] options = new ResourceAttribute[1];
         StopOptions[] soarr = stopOptions.toArray(new StopOptions[stopOptions.size()]); 
         options[0] = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.
                                                                USR_ORA_STOP_MODE. name(),
                                                          Utils.getEnumString(soarr, 
                                                          " "));  
         m_crsResource.stop(nodeList, force, options);
      } catch (CRSException e) {
           throw new SoftwareModuleException(e);
      }
  
  }
  
  /**
   * Stops on all nodes with the options joined by spaces into USR_ORA_STOP_MODE; an empty or null
   * list is rejected with INVALID_PARAM_VALUE.
   */
  @Override
  public void stop(ArrayList<StopOptions> stopOptions, boolean force)
                   throws AlreadyStoppedException, 
                          CompositeOperationException, SoftwareModuleException 
  {
     if (stopOptions == null || stopOptions.size() == 0)
     { 
       throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE, new Object[] { "stopOptions",stopOptions});
     }
     else
     {
       try { 
           ResourceAttribute[] options = new ResourceAttribute[1];
           StopOptions[] soarr = stopOptions.toArray(new StopOptions[stopOptions.size()]); 
           options[0] = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.
                                                  USR_ORA_STOP_MODE. name(),
                                                  Utils.getEnumString(soarr, 
                                                  " "));  
           m_crsResource.stop(force, options);
         } catch (CRSException e) {
            throw new SoftwareModuleException(e);
         }     
     } 
  }
  
  /**
   * Reads the SPFILE attribute of the resource, using the database type's attribute name. CRS
   * failures are reported as GET_SPFILE_FAILED.
   */
  @Override
  public String getSPFile() throws ASMException
  {
    try {
      return m_crsResource.getAttribute(ResourceType.Database.SPFILE.name()).getValue();
    } catch (CRSException e) {
      throw new ASMException(PrCaMsgID.GET_SPFILE_FAILED, e, new Object[] {getUserAssignedName()});
    }
  }
  
  /**
   * Writes the new spfile as a single-attribute update; failures report both the value and the
   * user-assigned name.
   */
  @Override
  public void setSPFile(String spfile) throws ASMException
  {
    try {
    ResourceAttribute attr = CRSFactoryImpl.getInstance().create(ResourceType.Database.SPFILE.name(), spfile);
    m_crsResource.update(attr);
    } catch (CRSException e) {
      throw new ASMException(PrCaMsgID.SET_SPFILE_FAILED, e, new Object[] { spfile, getUserAssignedName()});
    }
  }
  
  /**
   * Inverse of the cardinality encoding in create(). %CRS_HUB_SIZE% reads back as -1, and any
   * other text is parsed as an integer, so "4" gives 4.
   */
  @Override
  public int getCount() throws ASMException
  {
    int count = -1;    // all nodes
    
    try
    {
      Trace.out("m_crsResource = " + m_crsResource);
      String countStr = m_crsResource.getAttribute(ResourceType.IOServer.CARDINALITY.name()).getValue();
      if(!countStr.equals("%CRS_HUB_SIZE%"))
      {
        count = Integer.valueOf(countStr);
      }
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
    
    return count;
  }
  
  @Override
  public void setCount(int count) throws ASMException
  {
    setCount(count, false);
  }

  /**
   * Accepted counts are -1 or 1 and above; 0 or -2 throw INVALID_PARAM_VALUE. -1 is stored as
   * %CRS_HUB_SIZE% and 2 as "2". forceFlag is passed straight to the resource update.
   */
  @Override
  public void setCount(int count, boolean forceFlag) throws ASMException
  {
    if (count < 1 && count != -1)
    {
      throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "count", count);
    }
    
    try
    {
      String countStr = "%CRS_HUB_SIZE%";     
      if (count != -1)
      {
        countStr = String.valueOf(count);
      }
      
      m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.IOServer.CARDINALITY.name(), countStr),
                           forceFlag);
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
  }
  
  @Override
  public void setListener(Listener listener) throws ASMException
  {
    setListener(listener, false);
  }
  
  /**
   * Rewrites START_DEPENDENCIES in place. Every match of the current listener's name is replaced
   * with the new listener's name, and the whole attribute is then updated with forceFlag.
   * listener() gives the listener currently tied to this resource.
   */
  @Override
  public void setListener(Listener listener, boolean forceFlag) throws ASMException
  {
    try
      {
          ResourceAttribute attr = 
            m_crsResource.getAttribute(ResourceLiterals.START_DEPENDENCIES.name());
          Listener lsnr = listener();
          Trace.out("current value=" + attr.getValue());
          attr.setValue(attr.getValue().replaceAll(lsnr.getName(), listener.getName()));
          Trace.out("new value=" + attr.getValue());
          m_crsResource.update(attr, forceFlag);
      } catch (CRSException e) {
          throw new ASMException(e);
      }
  }
  
  /**
   * Returns the RESOURCE_GROUP attribute; relocate uses it to find resources in the ASM group.
   */
  public String getResourceGroup() throws ASMException
  {
      try
      {
        return m_crsResource.getAttribute(ResourceType.IOServer.RESOURCE_GROUP.name()).getValue();
      }
      catch (CRSException e)
      {
        throw new ASMException(e);
      }
  }  
  
  /**
   * Relocates IOServer from source node
   *
   * throws NotRunningException RelocateException
   * @param srcNode
   */
  @Override 
  public void relocate(Node srcNode) throws NotRunningException, RelocateException 
  {
    try
    {
      if (getResourceGroup().equals(ResourceLiterals.ASM_GROUP_NAME.toString()))
      {
        Trace.out("IOServer is in ASM Group.");
        throw new RelocateException(PrCaMsgID.FAILED_RELOCATE_IOS_IN_ASMGRP, 
             new Object[] {});
      } 
      
      CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).
                                   relocate(srcNode);
    }
    catch (NotExistsException e)
    {
      throw new RelocateException (e);
    }
    catch (CRSException e)
    {
      throw new RelocateException (e);
    } 
    catch(ASMException e)
    { 
      throw new RelocateException(e);
    }
  } 

  /**
   * Relocates IOServer to target node from source node
   *
   * @throws NotRunningException RelocateException
   * @param srcNode
   * @param tgtNode
   */
  @Override 
  public void relocate(Node srcNode, Node tgtNode) throws NotRunningException, RelocateException 
  {
    try
    {
      if (getResourceGroup().equals(ResourceLiterals.ASM_GROUP_NAME.toString()))
      {
        Trace.out("IOServer is in ASM Group.");
        throw new RelocateException(PrCaMsgID.FAILED_RELOCATE_IOS_IN_ASMGRP, 
                                    new Object[] {});
      } 

      CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).
                                   relocate(srcNode, tgtNode);
    }
    catch (NotExistsException e)
    {
      throw new RelocateException (e);
    }
    catch (CRSException e)
    {
      throw new RelocateException (e);
    }
    catch (ASMException e)
    {
      throw new RelocateException (e);
    }

  } 

  /**
   * Get all running IOSERVER instances.
   * @return a list of IOSERVER instances.
   * @throws AlreadyStoppedException, ASMException
   */
  @Override
  public List<IOServerInstance> instances() throws AlreadyStoppedException, ASMException
  {
    // Combines a type filter with a running-state filter for this resource. An empty result is
    // reported as AlreadyStoppedException NO_RUNNING_IOSINSTANCE rather than returned as an empty
    // list.
    try
    {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      Filter typeFilter = crsFactory.getFilter(Filter.Comparator.EQ, 
                                               ResourceLiterals.TYPE.name(), 
                                               ResourceType.IOServer.NAME.toString());
      
      Filter finalFilter = crsFactory.getFilter(Filter.Operator.AND, typeFilter,
                                                FilterFactoryImpl.getFilter4RunningResource(m_crsResource, null));
      
      List<IOServerInstance> iosInstList = getInstances(finalFilter);
      
      if(iosInstList.size() == 0)
      {
        throw new AlreadyStoppedException(PrCaMsgID.NO_RUNNING_IOSINSTANCE,
                                          new Object[] { getUserAssignedName() });
      }

      return iosInstList;
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_IOSINSTANCE_LIST_FAILED, e,
            new Object[] { getUserAssignedName() });
    }
  }
  
  /**
   * Get all IOSERVER instances.
   * @return a list of IOSERVER instances.
   * @throws ASMException
   */  
  @Override
  public List<IOServerInstance> allInstances() throws ASMException
  {
    // Matches instances by IOServer type and this resource's name, whatever their state, so the
    // list may be empty.
    try
    {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      Filter typeFilter = crsFactory.getFilter(Filter.Comparator.EQ, 
                                               ResourceLiterals.TYPE.name(), 
                                               ResourceType.IOServer.NAME.toString());
      Filter nameFilter =  crsFactory.getFilter(Filter.Comparator.EQ,ResourceType.IOServer.NAME.name(), getName());
      
      Filter finalFilter = crsFactory.getFilter(Filter.Operator.AND, typeFilter, nameFilter);
      return getInstances(finalFilter);
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_IOSINSTANCE_LIST_FAILED, e,
            new Object[] { getUserAssignedName() });
    }
  }
  
  /**
   * Gets IOServer instances based on a filter
   * @param filter
   * @return
   * @throws ASMException
   */
  private List<IOServerInstance> getInstances(Filter filter) throws ASMException
  {
    try
    {      
      // Each instance is read through three attributes: last server node, instance name and state.
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      String nodeAttr = ResourceLiterals.CRS_LAST_SERVER.toString();
      String instAttr = ResourceType.IOServer.USR_ORA_INST_NAME.name();
      String stateAttr = ResourceLiterals.STATE_ATTR_NAME.toString();
      Map<String, Map<String, String>> resultData = null;
      // The search is first tried with evaluation on, so placeholders are resolved. If that
      // throws, it is retried once without evaluation; a failure of the retry goes to the outer
      // handler.
      try {
          // First try with evalFlag true
          resultData = 
            crsFactory.searchEntities(CRSEntity.Type.ResourceInstance, true, filter,
                                      new String[]{nodeAttr, instAttr, stateAttr});
      } catch (CRSException ce) {
          Trace.out("Got exception with evalFlag = true (not an error): " + ce.getMessage());
          // Retry with evalFlag false
          Trace.out("Query CRS again with evalFlag = false" );
          resultData = 
            crsFactory.searchEntities(CRSEntity.Type.ResourceInstance, false, filter,
                                      new String[]{nodeAttr, instAttr, stateAttr});
      }
      
      ServerFactoryImpl sfImpl = ServerFactoryImpl.getInstance();
      List<IOServerInstance> iosInstList = new LinkedList<IOServerInstance>();

      // Each result key is a resource instance ID, and each instance becomes an
      // IOServerInstanceImpl tied to this object with its node looked up by name.
      for(final String riID : resultData.keySet()){     
        final Map<String, String> result = resultData.get(riID);
        String instName = result.get(instAttr);
        String nodeName = result.get(nodeAttr);
        String state = result.get(stateAttr);
        // If the instance name still holds the node number placeholder,
        // query this instance by its ID to get the evaluated values.
        if ( instName!= null && instName.contains(ResourceLiterals.CRS_CSS_NODENUMBER.toString() )) {
          Filter idFilter = 
            crsFactory.getFilter(Filter.Comparator.EQ, ResourceLiterals.ID.name(),
              riID);
          Map<String, Map<String, String>> resultDataDetail;
          try {
            resultDataDetail = 
              crsFactory.searchEntities(CRSEntity.Type.ResourceInstance, true, idFilter,
                new String[]{nodeAttr, instAttr, stateAttr});
            final Map<String, String> detailResult = resultDataDetail.get(riID);
            instName = detailResult.get(instAttr);
            nodeName = detailResult.get(nodeAttr);
            state = detailResult.get(stateAttr);
          } catch (CRSException e) {
            if (e.getMessage().contains(CRS_2653_MSG)) {
              Trace.out("Not an error. Instance name is not assigned to " +
                "instance " + riID );
            } else {
              throw e;
            }
          }
        } 
        Trace.out("Instance id = " + riID + ", state = " +state);
        iosInstList.add(new IOServerInstanceImpl(this, 
                                               riID,
                                               instName,
                                               sfImpl.getNode(nodeName, false),
                                               state));

      }
      return iosInstList;
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_IOSINSTANCE_LIST_FAILED, e,
                             new Object[] { getUserAssignedName() });
    } 
    catch (NodeException e)
    {
      throw new ASMException(PrCaMsgID.GET_IOSINSTANCE_LIST_FAILED, e,
                             new Object[] { getUserAssignedName() });
    }
    catch (ServerException e)
    {
      throw new ASMException(PrCaMsgID.GET_IOSINSTANCE_LIST_FAILED, e,
                             new Object[] { getUserAssignedName() });
    }
  }

  /**
   * Returns the fixed resource name literal without needing an instance.
   */
  public static String getResourceName()
    {
        return ResourceLiterals.IOSERVER_RES_NAME.toString();
    }

}
