/*
 * Registers and manages the cluster-wide ASM resource in the clusterware. create builds the
 * resource's attribute list from the cluster ASM type profile and overrides values from its
 * arguments. It then adds start and stop dependencies, either by evaluating templates through
 * createASMDepAttrsHelper or by listing ASM listeners directly, and registers the result into
 * m_crsResource. The choice between these paths depends on Cluster.useASMGrp() and on the upgrade
 * phase not being FIRST; on the group path the ASM group's resource group is kept in
 * m_crsResourceGroup, and relocateHelper uses it in preference to the resource. A count of -1 is
 * stored as the cardinality token "%CRS_HUB_SIZE%", and getCount maps that token back to -1.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.database.StartOptions;
import oracle.cluster.database.StopOptions;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceGroupImpl;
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
import oracle.cluster.impl.nodeapps.ASMNetworkImpl;
import oracle.cluster.impl.nodeapps.ListenerImpl;
import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCnMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.OCRInfo;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Cluster-scope ASM implementation. It relies on fields it does not declare here (m_nameAttr,
 * m_name, m_crsResource, m_crsResourceGroup), and most operations act on m_crsResource, so that
 * resource must already be set, either by create or by the superclass.
 */
public class ClusterASMImpl extends ASMImpl implements ClusterASM
{
  /**
   * super(nameAttr) runs before the check, so the superclass is initialised even for a bad name.
   * The attribute's value must equal getResourceName(); any other value throws
   * RES_ATTR_VALUE_INVALID, reporting both the expected and the given value.
   */
  ClusterASMImpl(ResourceAttribute nameAttr)
    throws ASMException
  {
    super(nameAttr);

    String attVal = nameAttr.getValue();
    if (!attVal.equals(getResourceName()))
    {
      throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID, 
                     ResourceType.ClusterASM.NAME.name(),
                     getResourceName(),
                     attVal);
    }
  }

  /**
   * Default creation has no password file, no spfile and no server category, and a fixed
   * cardinality of 3.
   */
  @Override
  void create(Version version)
    throws AlreadyExistsException, ASMException
  {
    create(null, null, 3, version);
  }

  /**
   * Delegates with no spfile and no server category.
   */
  void create(String pwfile, int count, Version version)
    throws AlreadyExistsException, ASMException
  {
    create(pwfile, null, count, null, version);
  }

  /**
   * Delegates with no spfile.
   */
  void create
  (
    String pwfile,
    int    count, 
    String serverCategory,
    Version version
  )
    throws AlreadyExistsException, ASMException
  {
    create(pwfile, null, count, serverCategory, version);
  }

  /**
   * Delegates with no server category.
   */
  void create(String pwfile, String spfile, int count, Version version)
    throws AlreadyExistsException, ASMException
  {
    create(pwfile, spfile, count, null, version);
  }

  /**
   * Main creation path. The resource named by ASM_RES_NAME must not be registered, or
   * AlreadyExistsException is thrown before anything changes. A count of -1 means "size of the
   * hub": cardinality becomes the hub-size token, instance failover is disabled and an alias name
   * is set. Any other count is stored as a number, with an empty alias.
   */
  void create(String pwfile, 
              String spfile,
              int    count,
              String serverCategory,
              Version version)
    throws AlreadyExistsException, ASMException
  {
    Trace.out("Create helper for Cluster ASM, Cardinality="+count);
    try
    {
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();
      // This attribute does two jobs. Its value names the cluster ASM type to read the profile
      // from, and its name identifies the NAME attribute inside that profile in the loop below.
      ResourceAttribute asmTypeAttr = 
        crsFactory.create(ResourceLiterals.NAME.name(), 
                  ResourceLiterals.ASM_CLUSTER_TYPE.toString());

      // Fails early so that an existing registration is never touched by the type recreation that
      // follows.
      if(crsFactory.isRegistered(
         ResourceLiterals.ASM_RES_NAME.toString(), CRSEntity.Type.Resource))
      {
              Trace.out("Forcing AlreadyExistsException for ora.asm...");
              throw new AlreadyExistsException(PrCaMsgID.ASM_ALREADY_EXISTS);
      }

      // The type is dropped and re-created before its attributes are read, so the profile below
      // comes from the freshly created type definition.
      deleteASMType();
      
      createASMType(false);

      // Reads the type's attributes. The optional ones are then trimmed, leaving only the profile
      // entries that this loop edits and registers.
      List<ResourceAttribute> attrList = 
        crsFactory.getResourceTypeEntity(
          asmTypeAttr).getAttributes(new String[0]);
          
      // Trim off the optional ones
      attrList = ResourceType.getProfile(attrList);

      for(ResourceAttribute attr : attrList)
      {
        /*
         * Set the proper values
         */
        Trace.out("Profile:"+attr.getName()+"="+attr.getValue());

        // The profile NAME takes this object's resource name. TYPE is set to the ASM_TYPE literal,
        // not to the ASM cluster type whose profile was read.
        if(attr.getName().equalsIgnoreCase(asmTypeAttr.getName()))
        {
          attr.setValue(m_nameAttr.getValue());
          Trace.out("SETTING:"+attr.getName()+"="+attr.getValue());
        }
        else if(attr.getName().equalsIgnoreCase(ResourceLiterals.TYPE.name()))
        {
          attr.setValue(ResourceLiterals.ASM_TYPE.toString());
          Trace.out("SETTING:"+attr.getName()+"="+attr.getValue());
        }
        else if(attr.getName().equalsIgnoreCase(
          ResourceType.ClusterASM.PWFILE.name()) && pwfile != null)
        {
          attr.setValue(pwfile);
          Trace.out("SETTING:"+attr.getName()+"="+attr.getValue());
        }
        else if(attr.getName().equalsIgnoreCase(
          ResourceType.ClusterASM.SPFILE.name()) && spfile != null)
        {
          attr.setValue(spfile);
          Trace.out("SETTING:"+attr.getName()+"="+attr.getValue());
        }
        else if(attr.getName().equalsIgnoreCase(
          ResourceType.ClusterASM.CARDINALITY.name()))
        {
          // For example, count 3 stores "3", while count -1 stores "%CRS_HUB_SIZE%", which
          // getCount later turns back into -1.
          if (count == -1)
            attr.setValue("%CRS_HUB_SIZE%");
          else
            attr.setValue(String.valueOf(count));
          Trace.out("SETTING:"+attr.getName()+"="+attr.getValue());
          
        }
        else if (attr.getName().equalsIgnoreCase(
          ResourceType.ClusterASM.SERVER_CATEGORY.name()) && 
          serverCategory != null)
        {
          attr.setValue(serverCategory);
        }
        else if (attr.getName().equalsIgnoreCase(
          ResourceType.ClusterASM.INSTANCE_FAILOVER.name()) &&
          count == -1)
        {
          // Instance failover is forced to disabled only for the hub-size count. A fixed count
          // keeps the profile default here; setCount is the method that enables failover.
          attr.setValue(ResourceLiterals.DISABLED_VALUE.toString());
        }
        else if(attr.getName().equalsIgnoreCase(ResourceType.ClusterASM.ACTIONS.name()))
        {
          Trace.out("Creating ACTIONS attribute for ASM using template: " + attr.getValue());
          // The profile value is a template, and it is replaced by the actions string that
          // createActionsAttr builds for m_name.
          String actionAttrValue = crsFactory.createActionsAttr(m_name, null, attr.getValue());
          attr.setValue(actionAttrValue);
        }
        else if (attr.getName().equalsIgnoreCase(
            ResourceType.ClusterASM.ALIAS_NAME.name())) 
        {
          // With a fixed count the alias is cleared. With the hub-size count it depends on whether
          // node number 0 exists. A failed check becomes a CRSException, which the outer catch
          // wraps as CLUSTERASM_CREATE_FAILED.
          if (count != -1)
          {
            attr.setValue("");
          }
          else
          {
            boolean n0Exists = false;
            try 
            {
              n0Exists = (new ClusterUtil()).isNodeNum0Exists();
              Trace.out("n0Exists = " + n0Exists);
            } 
            catch (ClusterUtilException ce) 
            {
              throw new CRSException(PrCrMsgID.NODE_NUM0_CHECK_FAILED, ce);
            }

            if (n0Exists)
            {
              attr.setValue(ResourceType.LocalASM.defaultValNode0Exist(ResourceType.LocalASM.ALIAS_NAME.name())); 
            }
            else
            {
              attr.setValue(ResourceType.ClusterASM.ALIAS_NAME.toString()); 
            }
          }                      
        }
      }

     /*
      * The 'version' attribute should be set to the current Cluster Version
      */
      attrList.add(crsFactory.create(ResourceType.LocalResource.
                                     VERSION.name(),version.toString()));


      // Add the dependencies

      /* set start dependencies to the listener
       * set stop dependencies to the listener
       */
      if (Cluster.useASMGrp() &&
          (ASMFactoryImpl.getUpgradePhase()!=UpgradePhase.FIRST))
      {
          // Group path: the dependency attributes come from template evaluation. The helper looks
          // up the ASM listeners itself and adds the start and stop dependency attributes to
          // attrList.
          createASMDepAttrsHelper(attrList);
      }
      else
      {
          // Direct path: the start dependencies begin with a weak dependency on the default
          // LISTENER resource, and the stop dependencies start out empty.
          ResourceDependency weakDep =
          crsFactory.createResourceDependency(
            crsFactory.create(ResourceType.Listener.NAME.name(), 
                    oracle.cluster.impl.nodeapps.ListenerImpl.getResourceName(
                        ResourceLiterals.LISTENER.name())),
            ResourceDependency.DepType.WEAK_DEP
          );

          ResourceAttribute startDepAttr =
                crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(),
                               ResourceDependency.toString(
                                 new ResourceDependency[]{weakDep}));

          ResourceAttribute stopDepAttr =
                crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(),"");

          // search for asm instance listener
          // add dependencies of all listeners
          List<oracle.cluster.nodeapps.Listener> listeners = null;

          try
          {
            // Each registered ASM listener adds pull-up and hard start dependencies, plus a hard
            // stop dependency with the intermediate modifier. If no listener exists,
            // NotExistsException leaves only the weak listener dependency in place.
            listeners = NodeAppsFactory.getInstance().getASMListeners();

            for(Listener listener : listeners)
            {
              ResourceAttribute resAttr =
                      crsFactory.create(ResourceType.Listener.NAME.name(), 
                                        listener.getName());

              ResourceDependency.updateDependencyAttr(startDepAttr, resAttr,
                                                      ResourceDependency.DepType.PULLUP_DEP,
                                                      true);

              ResourceDependency.updateDependencyAttr(startDepAttr, resAttr,
                                                      ResourceDependency.DepType.HARD_DEP,
                                                      true);

              ResourceDependency.updateDependencyAttr(stopDepAttr, resAttr,
                                                      ResourceDependency.DepType.HARD_DEP,
                                                      ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP, 
                                                      true);
            }
          }
          catch (NotExistsException e)
          {
            Trace.out("There is no asm listener registered. Not an error");
          }

          // Create site and type dispersion dependencies
          if (ASMFactoryImpl.getUpgradePhase() != UpgradePhase.FIRST)
          {
            // Outside the first upgrade phase, an active dispersion dependency on the ASM type is
            // added to the start dependencies, with both the site and the type modifiers.
            ResourceAttribute asmSiteTypeAttr = crsFactory.create(ResourceLiterals.NAME.name(), 
                                                         ResourceLiterals.ASM_TYPE.toString()); 
            ResourceDependency.updateDependencyAttrModifier(true, 
                                                   startDepAttr, 
                                                   asmSiteTypeAttr, 
                                                   ResourceDependency.DepType.DISPERSION_ACTIVE_DEP,
                                                   new ResourceDependency.DepModifier[] { 
                                                   ResourceDependency.DepModifier.SITE_MODIFIER_DEP,
                                                   ResourceDependency.DepModifier.TYPE_MODIFIER_DEP} );
          }

          attrList.add(startDepAttr);
          attrList.add(stopDepAttr);
      }

      /*
       * Add the auto start parameter
       */
      String[] ocrLocationPaths;

      try 
      {
        // Reads the OCR locations. A failure here aborts creation with
        // CLUSTERASM_OCRONASM_CHECK_FAIL rather than the generic create error.
        OCRInfo ocrInfo = ClusterInfo.getOCRLocations(new Version());
        ocrLocationPaths = ocrInfo.getPaths();
      }
      catch (ClusterInfoException cie) 
      {
        throw new ASMException(PrCaMsgID.CLUSTERASM_OCRONASM_CHECK_FAIL, 
                               cie,getUserAssignedName(), m_nameAttr.getValue());
      }
      boolean isOCRonASM =  false;
      NativeSystem system = (new SystemFactory()).CreateSystem();      

      // The scan stops at the first OCR path found on ASM. Only in that case is AUTO_START set to
      // ALWAYS; otherwise no AUTO_START attribute is added here.
      for (int i=0; i<ocrLocationPaths.length;i++)
      {
        Trace.out("ocrLocationPaths["+i+"]="+ocrLocationPaths[i]);
        if (system.isPathOnASM(ocrLocationPaths[i]))       
        {
          Trace.out("ocrLocationPaths["+i+"] is on ASM");
          isOCRonASM = true;
          break;
        }          
      }

      if (isOCRonASM)
      {
        attrList.add(crsFactory.create(ResourceType.LocalResource.AUTO_START.name(), 
                                       CRSResource.AutoStart.ALWAYS.toString()));
      }

      /*
       * Place the resource in the ASM Group  
       */
      if (Cluster.useASMGrp() &&
          (ASMFactoryImpl.getUpgradePhase()!=UpgradePhase.FIRST))
      {
         // The existing ASM group is reused, and its count is synced to this one when they differ.
         // If the group does not exist, one is created with this count. Either way its resource
         // group is kept for relocateHelper, and the new resource is placed in the group through a
         // RESOURCE_GROUP attribute.
         ASMFactoryImpl asmFactoryImpl = ASMFactoryImpl.getInstance();
         ASMGroupImpl asmgrpImpl = null;

         // Check to see whether asm group exists or not
         // (getASMGroup throws NotExistsException when 
         //  asm group does not exist.)
         try
         {
             asmgrpImpl = (ASMGroupImpl)asmFactoryImpl.getASMGroup();   

             //change the count if it's different
             if (asmgrpImpl.getCount() != count)
             {
                 asmgrpImpl.setCount(count);
             }
         }
         catch (NotExistsException e)
         {
             Trace.out("Get NotExistsException when creating asm group. "+
                       "Not an error!");
             asmgrpImpl = null;
         }

         if (asmgrpImpl != null)
         {
           m_crsResourceGroup = (CRSResourceGroupImpl)
                   asmgrpImpl.crsResourceGroup();
         }
         else
         {
           ASMGroupImpl asmGrpImpl = (ASMGroupImpl)asmFactoryImpl.
             createASMGroup(count);

           m_crsResourceGroup = (CRSResourceGroupImpl)
                   asmGrpImpl.crsResourceGroup();
         }

         attrList.add(crsFactory.create(
                   ResourceType.ClusterASMListener.RESOURCE_GROUP.name(),
                   ResourceLiterals.ASM_GROUP_NAME.toString()));
      }

			// Registers the resource from the assembled attributes, with the ACL creator set to
			// CRS_USER, and keeps it as m_crsResource for all later operations.
			m_crsResource = (CRSResourceImpl)crsFactory.create(CRSEntity.Type.Resource, 
                        attrList, 
                        ResourceType.ACL_CREATOR.CRS_USER,
                        false, 
                        true);
			
			/*
			 * On Windows, add install group permissions for
			 * current resource
			 */
			if(!((new SystemFactory()).CreateSystem().isUnixSystem()))
			{
				// On non-Unix systems the install-group permissions are granted on the permission
				// object, which is then written back to the resource.
				ResourcePermissionsImpl perm = 
					((ResourcePermissionsImpl)m_crsResource.getPermissions());

				perm.ntGrantOraInstallPermissions();

				m_crsResource.setPermissions(perm);
			}
    }
    catch(CRSException e)
    {
      // Clusterware, module and missing-entity failures are all reported as
      // CLUSTERASM_CREATE_FAILED, with the user-assigned name and the resource name.
      throw new ASMException(PrCaMsgID.CLUSTERASM_CREATE_FAILED, e,
                   getUserAssignedName(), m_nameAttr.getValue());
    }
    catch(SoftwareModuleException e)
    {
      throw new ASMException(PrCaMsgID.CLUSTERASM_CREATE_FAILED, e,
                   getUserAssignedName(), m_nameAttr.getValue());
    }
    catch(NotExistsException e)
    {
      throw new ASMException(PrCaMsgID.CLUSTERASM_CREATE_FAILED, e,
                   getUserAssignedName(), m_nameAttr.getValue());
    }
  }

  /**
   * Builds both start and stop dependencies from all registered ASM listeners, excluding none.
   */
  void createASMDepAttrsHelper(List<ResourceAttribute> attrList)
    throws ASMException
  {
    createASMDepAttrsHelper(attrList, null);
  }


  /**
   * Uses a listener list supplied by the caller, excludes none, and adds only the dependency kinds
   * that are requested.
   */
  void createASMDepAttrsHelper(List<ResourceAttribute> attrList,
                               List<Listener> asmLsnrList,
                               boolean inclStartDep,
                               boolean inclStopDep)
    throws ASMException
  {
    createASMDepAttrsHelper(attrList, 
                            asmLsnrList, 
                            null, 
                            inclStartDep,
                            inclStopDep);
  }

  /**
   * When bAdd is true, every ASM listener is included. When it is false, the listener whose name
   * equals resAttr's value is left out of the dependencies.
   */
  void createASMDepAttrsHelper(List<ResourceAttribute> attrList,
                               ResourceAttribute       resAttr,
                               boolean                 bAdd)
    throws ASMException
  {
    if (bAdd)
      createASMDepAttrsHelper(attrList);
    else
    {
      createASMDepAttrsHelper(attrList, resAttr);
    }    
  }
  
  /**
   * Fetches the registered ASM listeners. If none exist, the list stays null and both listener
   * strings end up empty. Listener and module failures are wrapped in ASMException.
   */
  private void createASMDepAttrsHelper(List<ResourceAttribute> attrList,
                                       ResourceAttribute       resAttrToRemove)
    throws ASMException
  {
    List<Listener> asmLsnrList = null;

    try
      {
        asmLsnrList = NodeAppsFactory.getInstance().getASMListeners();
      }
    catch (NotExistsException e)
      {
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
    createASMDepAttrsHelper(attrList, asmLsnrList, resAttrToRemove, true, 
                            true);
  }

  /**
   * Splits the listeners into hard and weak groups, passes each group to the start and stop
   * templates as a comma-joined list, and appends each template's evaluated value and its internal
   * hint to attrList. If both flags are false, nothing is added.
   */
  void createASMDepAttrsHelper(List<ResourceAttribute> attrList,
                               List<Listener> asmLsnrList,
                               ResourceAttribute resAttrToRemove,
                               boolean inclStartDep,
                               boolean inclStopDep)
    throws ASMException
  {
    Trace.out("Calling createASMDepAttrs");

    if (!inclStartDep && !inclStopDep)
      return;

    try 
    {
      ASMFactoryImpl.getInstance();
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();
      
      Map<String, RTEArg> argMap = new HashMap<String, RTEArg>();
      Map<String, String> condMap = new HashMap<String, String>();
      
      // When no attribute is given, the comparison name is an empty string.
      String resNameToRemove 
        = (resAttrToRemove==null) ? "" : resAttrToRemove.getValue();      
      StringBuilder weakLsnrSB = null;
      StringBuilder hardLsnrSB = null;

      if (asmLsnrList != null)
      {
        for(Listener lsnr : asmLsnrList)
        {
          if (resNameToRemove.equals(lsnr.getName()))
          {
            continue;
          }

          ASMNetworkImpl asmnet = (ASMNetworkImpl)lsnr.asmnetwork();

          // A listener whose ASM network is mandatory becomes a hard dependency; a listener with
          // no network or another dependency type becomes weak. For example, A (mandatory), B and
          // C (optional) give hard "A" and weak "B,C".
          if(asmnet != null && (asmnet.depType() == ASMNetwork.DepType.MANDATORY))
          {
            if (hardLsnrSB != null)
            {
              hardLsnrSB.append("," + lsnr.getName());
            }
            else
            {
              hardLsnrSB = new StringBuilder( lsnr.getName() );              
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
              weakLsnrSB = new StringBuilder( lsnr.getName() );              
            }          
          }
        }
      }  
      
      String asmWeakLsnrStr = (weakLsnrSB != null) ? weakLsnrSB.toString() : "";
      String asmHardLsnrStr = (hardLsnrSB != null) ? hardLsnrSB.toString() : "";  

      try 
      {
        // Each argument is a resource list holding one element, the comma-joined string. The
        // templates refer to these argument names.
        argMap.put("weakasmlsnr", new RTEArg("weakasmlsnr", 
                                   RTEArg.RTEArgType.ResList, 
                                   new String[]{asmWeakLsnrStr}));
        argMap.put("hardasmlsnr", new RTEArg("hardasmlsnr", 
                                   RTEArg.RTEArgType.ResList, 
                                   new String[]{asmHardLsnrStr}));        
      } 
      catch (RTENativeException e) 
      {
        throw new ASMException(e);
      }

      try 
      {
        if (inclStartDep)
        {
          // The start template is evaluated against the listener arguments, an empty condition map
          // and this resource's name. Both the evaluated value and its hint are stored.
          String template = ResourceType.ClusterASM.START_DEPENDENCIES_TEMPLATE.toString();          
          RTENativeResult result = CRSFactoryImpl.getInstance().
            rteEvalAttrValue(template, argMap, null, condMap, 
                                 m_nameAttr.getValue());
          String dep = result.getAttrValue();
          String depHint = result.getAttrValueHint();
          Trace.out("START_DEPENDENCIES is %s", dep);
          Trace.out("START_DEPENDENCIES_RTE_INTERNAL is %s", depHint);
          attrList.add(crsFactory.create(
                      ResourceLiterals.START_DEPENDENCIES.name(), dep));
          attrList.add(crsFactory.create(
                      ResourceLiterals.START_DEPENDENCIES_RTE_INTERNAL.name(), depHint));
        }
        if (inclStopDep)
        {
          // The stop template is evaluated the same way into STOP_DEPENDENCIES and its internal
          // hint.
          String template = ResourceType.ClusterASM.STOP_DEPENDENCIES_TEMPLATE.toString();          
          RTENativeResult result = CRSFactoryImpl.getInstance().
            rteEvalAttrValue(template, argMap, null, condMap,
                      m_nameAttr.getValue());
          String dep = result.getAttrValue();
          String depHint = result.getAttrValueHint();
          Trace.out("STOP_DEPENDENCIES is %s", dep);
          Trace.out("STOP_DEPENDENCIES_RTE_INTERNAL is %s", depHint);
          attrList.add(crsFactory.create(
                      ResourceLiterals.STOP_DEPENDENCIES.name(), dep));
          attrList.add(crsFactory.create(
                      ResourceLiterals.STOP_DEPENDENCIES_RTE_INTERNAL.name(), depHint));
        }
      } 
      catch (CRSException e) 
      {
        // Template evaluation failures are traced before being wrapped.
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

  /**
   * Reads the cardinality from the registered resource. The hub-size token gives -1 and anything
   * else is parsed as an integer, so for example "4" gives 4.
   */
  @Override
  public int getCount() 
    throws ASMException
  {
    int count = -1;
    try 
    {
      Trace.out("m_crsResource = "+m_crsResource);
      String countStr = m_crsResource
        .getAttribute(ResourceType.IOServer.CARDINALITY.name())
        .getValue();
      
      if (!countStr.equals("%CRS_HUB_SIZE%"))
        count = Integer.valueOf(countStr); 
      return count;
    } 
    catch (CRSException e) 
    {
      throw new ASMException(e);
    }
  }

  /**
   * Non-forced cardinality change.
   */
  @Override
  public void setCount(int count)
    throws ASMException
  {
    setCount(count, false);
  }

  /**
   * Accepts -1 (hub size) or a value from 2 to 1024. For example, 0 and 1 fail with
   * TOO_SMALL_COUNT_FOR_ASM, and 1025 fails with TOO_LARGE_COUNT_FOR_ASM. On the group path the
   * ASM group carries the count, so CARDINALITY is written to the resource only off that path. All
   * other changes go to the resource in a single update.
   */
  @Override
  public void setCount(int count, boolean forceFlag)
    throws ASMException
  {
    if ((count <= 1) && (count != -1))
    {
      throw new ASMException(PrCaMsgID.TOO_SMALL_COUNT_FOR_ASM, 
                             Integer.valueOf(count));
    }

    if (count > 1024)
    {
      throw new ASMException(PrCaMsgID.TOO_LARGE_COUNT_FOR_ASM, 
                             Integer.valueOf(count));
    }

    try
    {
      Trace.out("Set count for asmgroup: " + count);

      // Syncs the group's count only when it differs. A missing group is tolerated, and the
      // resource attributes are still updated.
      if (Cluster.useASMGrp() &&
          (ASMFactoryImpl.getUpgradePhase()!=UpgradePhase.FIRST))
      {
           ASMGroupImpl asmgrpImpl = null;
  
           // Check to see whether asm group exists or not.
           // (getASMGroup throws NotExistsException when 
           //  asm group does not exist.)
           try
           {
             ASMFactoryImpl asmFactoryImpl = ASMFactoryImpl.getInstance();
             asmgrpImpl = (ASMGroupImpl)asmFactoryImpl.getASMGroup();   

             //change the count
             if (asmgrpImpl.getCount() != count)
             {
               asmgrpImpl.setCount(count, forceFlag);

               Trace.out("The count for asmgroup is "+count);
             }
           }
           catch (NotExistsException e)
           {
             Trace.out("Get NotExistsException when creating asm group. "+
                       "Not an error!");
   
             asmgrpImpl = null;
           }                
           catch (SoftwareModuleException e) 
           {
             throw new ASMException(e);
           }
      }      
      
      List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();

      // Only done when this is a cluster
      if (Cluster.isCluster())
      {
        boolean n0Exists = false;
        try 
        {
          n0Exists = (new ClusterUtil()).isNodeNum0Exists();
          Trace.out("n0Exists = " + n0Exists);
        } 
        catch (ClusterUtilException ce) 
        {
          throw new CRSException(PrCrMsgID.NODE_NUM0_CHECK_FAILED, ce);
        }

        if (n0Exists)
        {
          // Modify certain attribute values in the 'attrList' array.
          attrList = ResourceType.LocalASM.modifyAttrForAsmWithNode0(attrList); 
        } 
      }      
    
      // For the hub-size count, failover is disabled and the alias follows the same node-0 rule
      // that create applies.
      if(count == -1)
      {
        attrList.add(crsFactory.create(ResourceType.ClusterASM.INSTANCE_FAILOVER.name(),
                                       ResourceLiterals.DISABLED_VALUE.toString()));     
        if(!Cluster.useASMGrp() || (ASMFactoryImpl.getUpgradePhase()==UpgradePhase.FIRST))
        {
          attrList.add(
            crsFactory.create(ResourceType.ClusterASM.CARDINALITY.name(),
                              "%CRS_HUB_SIZE%"));
        }

        boolean n0Exists = false;
        try 
        {
          n0Exists = (new ClusterUtil()).isNodeNum0Exists();
          Trace.out("n0Exists = " + n0Exists);
        } 
        catch (ClusterUtilException ce) 
        {
          throw new CRSException(PrCrMsgID.NODE_NUM0_CHECK_FAILED, ce);
        }

        if (n0Exists)
        {
          attrList.add(crsFactory.create(ResourceType.ClusterASM.ALIAS_NAME.name(), 
                                       ResourceType.LocalASM.defaultValNode0Exist(ResourceType.LocalASM.ALIAS_NAME.name()))); 
        }
        else
        {
          attrList.add(
          crsFactory.create(ResourceType.ClusterASM.ALIAS_NAME.name(),
                            ResourceType.ClusterASM.ALIAS_NAME.toString()));
        }
      }
      else
      {
        // instance_failover could only be changed from 
        // Disabled to Enabled when pwfile is on ASM
        NativeSystem system = (new SystemFactory()).CreateSystem();

        String pwfile =m_crsResource.
          getAttribute(ResourceType.ClusterASM.
                       PWFILE.name()).getValue();

        if (!system.isPathOnASM(pwfile))
        {
          throw new ASMException(PrCaMsgID.PWFILE_NOT_ON_ASM,
                                 pwfile);                
        }

        attrList.add(
          crsFactory.create(ResourceType.ClusterASM.INSTANCE_FAILOVER.name(),
                            ResourceLiterals.ENABLED_VALUE.toString()));
        attrList.add(
          crsFactory.create(ResourceType.ClusterASM.ALIAS_NAME.name(), 
                            ""));
        if(!Cluster.useASMGrp() || (ASMFactoryImpl.getUpgradePhase()==UpgradePhase.FIRST))
        {
          attrList.add(
                       crsFactory.create(ResourceType.ClusterASM.CARDINALITY.name(), 
                                         String.valueOf(count)));
        }
       
      }
     
      // Applies every collected attribute in one update call, passing the force flag through.
      m_crsResource.update(forceFlag, 
                           attrList.toArray(new ResourceAttribute[attrList.size()]));
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
  }

  /**
   * Lists every instance of this resource, whether running or not, and never fails just because
   * the list is empty.
   */
  @Override
  public List<ASMInstance> allInstances() throws ASMException
  {
    try 
    {
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();
      Filter nameFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                                               ResourceType.ClusterASM.NAME.name(),
                                               getName());

      return getInstances(nameFilter, false);
    } 
    catch (CRSException e) 
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * Restricts the listing to running instances. An empty result is reported as
   * AlreadyStoppedException rather than as an empty list.
   */
  @Override
  public List<ASMInstance> instances()
    throws AlreadyStoppedException, ASMException
  {
    try
    {
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();
      Filter nameFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                                               ResourceType.ClusterASM.NAME.name(),
                                               getName());
      Filter finalFilter = crsFactory.getFilter(Filter.Operator.AND,
         nameFilter,
        (oracle.cluster.impl.crs.FilterFactoryImpl.getFilter4RunningResource(m_crsResource,null)));

      List<ASMInstance> asmInstList = getInstances(finalFilter, true);

      if (asmInstList.size() == 0)
      {
        throw new AlreadyStoppedException(PrCaMsgID.NO_RUNNING_ASMINSTANCE, getUserAssignedName());
      }
      
      return asmInstList;
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * Builds an ASMInstance for each resource instance that matches the filter, with its instance
   * name, last server node and state. The list follows the iteration order of the map of results.
   */
  private List<ASMInstance> getInstances(Filter filter, boolean evalFlag)
    throws ASMException
  {
    try 
    {
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();

      String nodeAttr = ResourceLiterals.CRS_LAST_SERVER.toString();
      String instAttr = ResourceType.ClusterASM.USR_ORA_INST_NAME.name();
      String stateAttr = ResourceLiterals.STATE_ATTR_NAME.toString();
      
      Map<String, Map<String, String>> resultData = null;

      // If the query with evaluation fails, it is repeated without evaluation and without
      // requested attributes.
      try 
      {
       /* Query with evalFlag set to true first; on failure, query
        * again with evalFlag set to false.
        */
        resultData = crsFactory.searchEntities(CRSEntity.Type.ResourceInstance,
                                               true,
                                               filter,
                                               new String[] {nodeAttr, 
                                               instAttr, stateAttr});
      } 
      catch (CRSException e)
      {
        Trace.out("Got exception in searchEntities with parameters "+
                  "evalFlag = true, CRS_LAST_SERVER,USR_ORA_INST_NAME (not an error): " + 
                  e.getMessage());
        Trace.out("Query CRS again with evalFlag = false");
        resultData = crsFactory.searchEntities(CRSEntity.Type.ResourceInstance,
                                               false,
                                               filter,
                                               new String[] {});
      }

      ServerFactoryImpl sfImpl = ServerFactoryImpl.getInstance();
              
      List<ASMInstance> asmInstList = new LinkedList<ASMInstance>();
      for(String riID : resultData.keySet())
      {
        Map<String, String> result = resultData.get(riID);
        String instName = result.get(instAttr);
        String nodeName = result.get(nodeAttr);
        String state = result.get(stateAttr);

        Trace.out("riID="+riID+", instName="+instName+",nodeName="+nodeName
          +", state="+state);
        
        // An instance name that still contains the node-number token is re-queried by that
        // instance's ID, to get its resolved attributes.
        if ((instName != null)
            && instName.contains(ResourceLiterals.CRS_CSS_NODENUMBER.toString()))
        {
          Filter idFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                                               ResourceLiterals.ID.name(),
                                               riID);
          try 
          {
            Map<String, Map<String, String>> resultDataDetail = 
              crsFactory.searchEntities(CRSEntity.Type.ResourceInstance,
                                               true,
                                               idFilter,
                                               new String[] {nodeAttr, 
                                               instAttr, stateAttr});
            result = resultDataDetail.get(riID);
            instName = result.get(instAttr);
            nodeName = result.get(nodeAttr);
            state = result.get(stateAttr);
          } 
          catch (CRSException e)
          {
            // Only failures carrying the CRS-2653 message are tolerated, and the values from the
            // first query are kept. Any other failure is rethrown and wrapped by the outer catch.
            if (!e.getMessage().contains(IOServerImpl.CRS_2653_MSG))
              throw e;
            // Not an error. User might not set instance name           
            Trace.out("Not an error. Instance name is not assigned to instance "+riID);
          }
        }
         
        Trace.out("Instance id = "+riID + ", instName="+instName+
          ",nodeName="+nodeName+", state = "+state);

        // The node is resolved from the last-server name through the server factory.
        asmInstList.add(new ASMInstanceImpl(this, riID, instName, 
                                            sfImpl.getNode(nodeName, false),
                                            state));
      }
            
      return asmInstList;
    } 
    catch (CRSException e) 
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    } 
    catch (oracle.ops.mgmt.nodeapps.NodeException e) 
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    } 
    catch (ServerException e) 
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * With no nodes and no options, the whole resource is started. With nodes but no options,
   * start(nodes) is used. Otherwise the options become a USR_ORA_OPEN_MODE start attribute,
   * applied on the given nodes, or everywhere when no nodes are given.
   */
  @Override
  public void start(List<Node> nodes, List<StartOptions> soList)
    throws AlreadyRunningException, CompositeOperationException
          ,SoftwareModuleException
  {
    if ((nodes == null || nodes.size() == 0) 
         && (soList == null || soList.size() == 0))
    {
      super.start();
      return;
    }

    if ((soList == null || soList.size() == 0))
    {
      start(nodes);
      return;
    }
    
    try 
    {
      // Start options are joined with a single space
      ResourceAttribute[] options = new ResourceAttribute[1];
      StartOptions[] soarr = soList.toArray(new StartOptions[soList.size()]);
      options[0] = CRSFactoryImpl.getInstance().create(
      		        ResourceType.ClusterASM.
      		        USR_ORA_OPEN_MODE.name(), 
      		        Utils.getEnumString(soarr, " "));

      if ((nodes != null) && (nodes.size() != 0))
      {
        m_crsResource.start(nodes, options);
      }
      else
      {
        m_crsResource.start(options);
      }      
    }
    catch (CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * Stops the resource everywhere through the superclass.
   */
  @Override
  public void stop(boolean force)
    throws AlreadyStoppedException, SoftwareModuleException 
  {
    super.stop(force);    
  }

  /**
   * A null or empty node list is rejected with INVALID_PARAM_VALUE, so this overload never stops
   * every instance.
   */
  @Override
  public void stop(List<Node> nodeList, boolean force)
    throws AlreadyStoppedException, CompositeOperationException
          ,SoftwareModuleException 
  {
    if (nodeList == null || nodeList.size() == 0)
    {
      throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE,
                 "nodeList");
    }

    stopHelper(nodeList, null, force);
  }

  /**
   * If both lists are null, every instance is stopped. If only the options are null, the node-list
   * rule above applies, so an empty node list is rejected. Options with a null node list go
   * straight to stopHelper.
   */
  @Override
  public void stop(List<Node> nodeList, List<StopOptions> soList, boolean force)
    throws AlreadyStoppedException, CompositeOperationException
          ,SoftwareModuleException 
  {
    if ((nodeList == null) && (soList == null))
    {
      stop(force);
    }
    else if (soList == null)
    {
      stop(nodeList, force);
    }
    else
    {
      stopHelper(nodeList, soList, force);
    }    
  }
  
  /**
   * The resource is enabled first and the ASM group second, whenever groups are used, whatever the
   * upgrade phase. A missing group raises ASMException after the resource has already been
   * enabled.
   */
  @Override
  public void enable() throws AlreadyEnabledException,SoftwareModuleException
  {    
    super.enable();    
    
    if(Cluster.useASMGrp())
    {
      // Enable asm group resource as well
      try
      {
        ASMFactoryImpl asmFactoryImpl = ASMFactoryImpl.getInstance();
        ASMGroupImpl asmgrpImpl = (ASMGroupImpl)asmFactoryImpl.getASMGroup();   
        asmgrpImpl.enable();       
      }
      catch (NotExistsException e)
      {
        throw new ASMException(e);
      }        
      catch (SoftwareModuleException e) 
      {
        throw new ASMException(e);
      }
    }
  }

  /**
   * Mirrors enable: the resource is disabled first, then the ASM group. A missing group fails
   * after the resource is already disabled.
   */
  @Override
  public void disable() throws AlreadyDisabledException,SoftwareModuleException
  {
    super.disable();    

    if(Cluster.useASMGrp())
    {
      try
      {
        ASMFactoryImpl asmFactoryImpl = ASMFactoryImpl.getInstance();
        ASMGroupImpl asmgrpImpl = (ASMGroupImpl)asmFactoryImpl.getASMGroup();   
        asmgrpImpl.disable();       
      }
      catch (NotExistsException e)
      {
        throw new ASMException(e);
      }        
      catch (SoftwareModuleException e) 
      {
        throw new ASMException(e);
      }
    }
  }

  /**
   * Finds resources of the ASM listener type and loads each one through the node-apps factory by
   * its user-assigned name. Listeners removed between the search and the load are skipped. If none
   * load, the last NotExistsException (or a new CLUSTER_ASM_LSNR_NOT_EXIST) is thrown, and the
   * catch below wraps it in ASMException. The result is unmodifiable.
   */
  @Override
  public List<Listener> ASMListeners() throws ASMException
  {
    String lsnrName = null;

    try 
    {
      CRSFactoryImpl crsFactory =  CRSFactoryImpl.getInstance();

      /*
       * Search for ASM listeners based on the "TYPE" attribute
       */
      List<ResourceAttribute> resList = crsFactory.searchResources(
        crsFactory.create(ResourceLiterals.TYPE.name(), 
                          ResourceLiterals.ASM_LISTENER_TYPE.toString()));
     
      List<oracle.cluster.nodeapps.Listener> lsnrList = 
        new ArrayList<oracle.cluster.nodeapps.Listener>(resList.size());

      NotExistsException ne = null;

      for(ResourceAttribute attr : resList)
      {
        try 
        {
          lsnrName = oracle.cluster.impl.nodeapps.ListenerImpl.
            getUserAssignedName(attr.getValue());

          lsnrList.add(NodeAppsFactory.getInstance().getListener(lsnrName));          
        } 
        catch (NotExistsException e) 
        {
          Trace.out("Some one just removed listener resource="+attr.getValue());
          ne = e;
        }        
      }

      if (lsnrList.size() == 0)      
      {
        Trace.out("Could not find any resource of "+ResourceLiterals.TYPE.name()+
                  "="+ResourceLiterals.ASM_LISTENER_TYPE.toString());
             
        if (ne == null)
        {
          ne = new NotExistsException(PrCnMsgID.CLUSTER_ASM_LSNR_NOT_EXIST);
        }

        throw ne;
      }
      
      return Collections.unmodifiableList(lsnrList);
    } 
    catch (CRSException e) 
    {
      throw new ASMException(e);
    } 
    catch (ListenerException e) 
    {
      throw new ASMException(e);
    } 
    catch (NotExistsException e) 
    {
      throw new ASMException(e);
    } 
    catch (SoftwareModuleException e) 
    {
      throw new ASMException(e);
    }
  }

  /**
   * Relocates away from srcNode without force, with no target node given.
   */
  @Override
  public void relocate(Node srcNode) throws NotRunningException,
                                            RelocateException
  {
    relocateHelper(srcNode, null, false);
  }

  /**
   * Relocates away from srcNode, with no target node given.
   */
  @Override
  public void relocate(Node srcNode, boolean force)
    throws NotRunningException, RelocateException
  {
    relocateHelper(srcNode, null, force);
  }

  /**
   * Non-forced relocation from srcNode to tgtNode.
   */
  @Override
  public void relocate(Node srcNode, Node tgtNode)
    throws NotRunningException, RelocateException
  {
    relocateHelper(srcNode, tgtNode, false);
  }

  /**
   * Relocation from srcNode to tgtNode.
   */
  @Override
  public void relocate(Node srcNode, Node tgtNode, boolean force)
    throws NotRunningException, RelocateException
  {
    relocateHelper(srcNode, tgtNode, force);
  }

  /**
   * When a resource group is known, as create sets on the group path, the whole group is relocated
   * and the force flag is honoured. Otherwise the resource is relocated directly, and force is not
   * used. Missing-entity and clusterware failures become RelocateException.
   */
  public void relocateHelper(Node srcNode, Node tgtNode, boolean force)
        throws NotRunningException, RelocateException
  {
    try 
    {
      if (m_crsResourceGroup != null)
      {
        m_crsResourceGroup.relocate(srcNode, tgtNode, force);
      }    
      else 
      {
        if (tgtNode == null)
        {
          CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).
                 relocate(srcNode);
        }
        else
        {
          CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).
                 relocate(srcNode, tgtNode);
        }
      }
    } 
    catch (NotExistsException e) 
    {
      throw new RelocateException(e);
    } 
    catch (CRSException e) 
    {
      throw new RelocateException(e);
    }    
  }

  /**
   * Fixed resource name; the constructor accepts only a name attribute whose value equals this
   * name.
   */
  public static String getResourceName()
  {
    return ResourceLiterals.CLUSTER_ASM_RES_NAME.toString();
  }
}
