package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMFactory;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.database.StartOptions;
import oracle.cluster.database.StopOptions;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceGroupImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.CRSResourceTypeEntity;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.FilterFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceGroupType;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.impl.nodeapps.ListenerImpl;
import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.nodeapps.Listener;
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
import oracle.ops.mgmt.asm.operation.ASMTreeDefinition;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterLock;
import oracle.ops.mgmt.has.ClusterLockException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.trace.Trace;

/**
 * <p> This class describes the methods/operatations which represent an ASM.
 * A ASM uniquely identifies a set of ASM instances of which only one
 * instance is running on a particular node.
 * It can provide the methods to create, modify it's attributes, to
 * query the current attributes of the ASM, to start/stop the ASM and query about
 * it's attributes and list of ASM instances present.
 * </p>
 */

public class ASMImpl
       extends BaseASMImpl
       implements ASM
{
  protected ResourceAttribute m_nameAttr;
  /**
   * Evaluated once when the class loads and shared by all instances.
   */
  protected static boolean m_isCluster = Cluster.isCluster();
  /**
   * This stays in effect when the constructor finds no resource in CRS mode.
   */
  protected ASMPresence m_presence = ASMPresence.LEGACY;
  protected ASMImpl( ResourceAttribute nameAttr )
            throws ASMException
  {
    this(nameAttr, EntityOperations.EntityOpsMode.CRS);
  }
  protected ASMImpl( ResourceAttribute nameAttr, EntityOperations.EntityOpsMode mode )
            throws ASMException
  {
    // We need to verify that the nameAttr specified is indeed the correct one and set the
    // resource correctly
    if(!nameAttr.getName().equalsIgnoreCase(ResourceType.ClusterASM.NAME.name()))
    {
      throw new ASMException(PrCrMsgID.RES_ATTR_NAME_INVALID,
              ResourceType.ClusterASM.NAME.name(),
                  nameAttr.getName());
    }
    
    
    // ASM naming code: the name must be of the form ora.asm
    String attVal = nameAttr.getValue();
    Trace.out(
        "ASM resource name is %s",
        nameAttr.getValue());

    // String.split takes a regular expression, so the dot is quoted. An unquoted "." matches every
    // character, and "ora.asm".split(".") yields an empty array, which would make every name fail
    // the check below.
    String[] values = attVal.split(Pattern.quote("."));

    // The name must split into exactly two parts, "ora" and the ASM literal, both compared
    // case-insensitively. Appending "." to values[0] makes this the same as values[0]
    // equalsIgnoreCase "ora". For "ora.asm", m_name is "ora.asm" and m_displayName is "asm";
    // "ora.asm.x" gives three parts and is rejected.
    if (values.length == 2
        && "ora.".equalsIgnoreCase(values[0] + ".")
        && ResourceLiterals.ASM.toString().equalsIgnoreCase(values[1]))
    {
      m_nameAttr = nameAttr;
      m_name = attVal;
      m_displayName = values[1];
    }
    else
    {
      throw new ASMException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceLiterals.NAME.name(), nameAttr.getValue());
    }
    
    // If the resource does not exist yet, m_crsResource stays null and m_presence keeps its field
    // default. Methods that read attributes need a later create, or a new instance, before they
    // can work.
    try
    {
      // check to see if the resource exists
      CRSFactoryImpl crsFactoryImpl = CRSFactoryImpl.getInstance();
      // In Local mode the type is never inspected and presence is always NONE. If the resource
      // lookup throws NotExistsException first, presence keeps its LEGACY default.
      if (mode==EntityOperations.EntityOpsMode.Local)
      {
        m_crsResource  = (CRSResourceImpl) crsFactoryImpl.getResource(nameAttr,mode);
        m_presence = ASMPresence.NONE;     
      }
      else
      {
        // In CRS mode the presence comes from the base type of the resource's type, not from the
        // type itself. A local ASM base gives LEGACY, a cluster ASM base gives REMOTE (traced as
        // FLEX), and any other base gives NONE.
        m_crsResource  =  (CRSResourceImpl) crsFactoryImpl.get(nameAttr);
        /*
         * This method gets the resource type attribute (local_resource, ora.local_asm.type for example)
         * from the current ASM instance. Then, it obtains a CRSResourceTypeEntity from it, on which it
         * can get ResourceAttributes which will tell what the the ASM base type is
         */
        ResourceAttribute attr = m_crsResource.getAttribute(ResourceLiterals.TYPE.name());
        Trace.out("Resource type is "+ attr.getValue());
        CRSResourceTypeEntity baseResType = crsFactoryImpl.getResourceTypeEntity(attr);
        
        String baseType = baseResType.getAttribute(ResourceLiterals.BASE_TYPE.toString()).getValue();
        Trace.out("Resource base type is "+ baseType);
        if (baseType.equals(ResourceType.LocalASM.NAME.toString()))
        {
          Trace.out("Setting ASMPresence to LEGACY");
          m_presence=ASMPresence.LEGACY;
        }
        else if (baseType.equals(ResourceType.ClusterASM.NAME.toString()))
        {
          Trace.out("Setting ASMPresence to FLEX");
          m_presence=ASMPresence.REMOTE;
          // get the resource group this belongs to
          String grpname = "";
          // grpname stays empty when RESOURCE_GROUP is missing in the first upgrade phase.
          // m_crsResourceGroup then stays null, and stopHelper falls back to stopping the resource
          // itself.
          try
          {
            ResourceAttribute grpattr = m_crsResource.getAttribute(ResourceType.ClusterASM.RESOURCE_GROUP.name());
            grpname = grpattr.getValue().trim();
            Trace.out("resource group name is %s", grpname);         
          }
          catch(CRSException e)
          {
            // in the upgrade first phase there is no resource group
            Trace.out("Failed to get RESOURCE_GROUP attribute");
            // Outside the first upgrade phase a missing RESOURCE_GROUP is a real failure and
            // aborts construction.
            if(CRSFactoryImpl.getUpgradePhase()!=UpgradePhase.FIRST)
            {
              Trace.out("Got CRSException: "+e.getMessage());
              throw new ASMException(e);
            }
            else
            {
               Trace.out("In upgrade first phase, RESOURCE_GROUP attribute is not added. Not an error.");
            }
          } 
          if (!grpname.equals(""))
          {
            Trace.out("Set crs resource group to ora.asmgroup");
            m_crsResourceGroup = (CRSResourceGroupImpl)crsFactoryImpl.getResourceGroup(crsFactoryImpl.create
                (ResourceGroupType.ASMGroup.NAME.name(), grpname));                
          }
        }
        else
        {
          Trace.out("ASM base type is not set to local_asm or cluster_asm. Setting ASMPresence to NONE");
          m_presence=ASMPresence.NONE;
        }
      }
    }
    catch (NotExistsException e)
    {
      // this is ok, since it may not be created yet
      Trace.out("Got NotExistsException. OK as create may not be done yet.");
    }
    catch (CRSException e)
    {
      Trace.out("Got CRSException: "+e.getMessage());
      throw new ASMException(e);
    }
  }

  /**
   * Creates the ASM resource.
   *
   * @param version  The supported ASM version
   *
   * @throws AlreadyExistsException
   */
  void create(Version version)
       throws AlreadyExistsException, ASMException
  {
    createHelper(null, null,
            null, version);
  }

  /**
   * Creates the ASM resource.
   *
   * @param pwfile       pwfile name
   * @param version  The supported ASM version
   *
   * @throws AlreadyExistsException
   */
  void create(String pwfile, Version version)
       throws AlreadyExistsException, ASMException
  {
    createHelper(null, pwfile,
            null, null, version);
  }

  /**
   * Creates the ASM resource.
   * This will just create the resource, it will <b>not</b> add
   * the <r>pwfile</r> entity to the CRS resource.
   *
   * @param lsnr     The listener configuration which will be used
   *                 for this ASM
   * @param version  The supported ASM version
   *
   * @throws AlreadyExistsException
   */
  void create(Listener lsnr, Version version)
       throws AlreadyExistsException, ASMException
  {
    // Goes through the four-argument helper, so pwfile is always null here.
    createHelper(lsnr, null, null, version);
  }

  /**
   * Creates the ASM resource.
   *
   * @param lsnr     The listener configuration which will be used
   *                 for this ASM
   * @param pwfile       pwfile name
   * @param version  The supported ASM version
   *
   * @throws AlreadyExistsException
   */
  void create(Listener lsnr, String pwfile, Version version)
       throws AlreadyExistsException, ASMException
  {
    createHelper(lsnr, pwfile, null, null, version);
  }

  /**
   * Creates a <r>LEGACY</r> ASM resource in a single-node CRS.
   * This will just create the resource, it will <b>not</b> add
   * the <r>pwfile</r> entity to the CRS resource.
   *
   * @param lsnr     The listener configuration which will be used
   *                 for this ASM
   * @param spfile   spfile name
   * @param diskString The diskString to be used for this ASM
   * @param version  The supported ASM version
   *
   * @throws AlreadyExistsException
   */
  void create( Listener lsnr, String spfile
           , String diskString , Version version)
       throws AlreadyExistsException, ASMException
  {
    // Single-node only; m_isCluster is fixed at class load.
    if (m_isCluster) throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    createHelper(lsnr, spfile, diskString, version);
  }

  /**
   * Creates a <r>LEGACY</r> ASM resource in a single-node CRS.
   *
   * @param lsnr     The listener configuration which will be used
   *                 for this ASM
   * @param pwfile       pwfile name
   * @param spfile   spfile name
   * @param diskString The diskString to be used for this ASM
   * @param version  The supported ASM version
   *
   * @throws AlreadyExistsException
   */
  void create(Listener lsnr, String pwfile, String spfile
           , String diskString , Version version)
       throws AlreadyExistsException, ASMException
  {
    if (m_isCluster) throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    createHelper(lsnr, pwfile, spfile, diskString, version);
  }

  private void createHelper(Listener lsnr, String spfile
           , String diskString , Version version)
       throws AlreadyExistsException, ASMException
  {
    createHelper(lsnr, null, spfile, diskString, version);
  }  
  
  private void createHelper(Listener lsnr, String pwfile, String spfile
           , String diskString , Version version)
       throws AlreadyExistsException, ASMException
  {
    Trace.out("Create helper for ASM");
    try
    {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      ResourceAttribute asmLocalTypeAttr = crsFactory.create(ResourceLiterals.NAME.name(),
                                                ResourceLiterals.ASM_LOCAL_TYPE.toString());
      ResourceAttribute asmTypeAttr = crsFactory.create(ResourceLiterals.NAME.name(),
                                                ResourceLiterals.ASM_TYPE.toString());
      // This existence check must come before deleteASMType, because unregistering the type also
      // removes every resource of that type. Without it, an existing ora.asm would be silently
      // deleted and recreated instead of raising AlreadyExistsException.
      if (crsFactory.isRegistered(ResourceLiterals.ASM_RES_NAME.toString(), CRSEntity.Type.Resource))
      {
        Trace.out("Forcing AlreadyExistsException for ora.asm...");
        throw new AlreadyExistsException(PrCaMsgID.ASM_ALREADY_EXISTS);
      }
      // make sure that ora.asm.type is removed if it is already present, this way we will always
      // ensure that ora.asm will get created only via this API
      deleteASMType();
      // create the type
      createASMType(true);
      
      // A single-node resource gets a hard start and stop dependency on ora.cssd below, so that
      // resource must already be registered. The check runs after the type has been recreated, so
      // a failure here leaves the new type in place.
      if (!m_isCluster)
      {
        Trace.out("ensuring that ora.cssd exists");
        if (!crsFactory.isRegistered(ResourceLiterals.CSSD_RESOURCE.toString(), CRSEntity.Type.Resource))
        {
          throw new ASMException(PrCrMsgID.RES_NOT_EXISTS, ResourceLiterals.CSSD_RESOURCE.toString());
        }
      }
      
      // The profile starts from the attributes of the local ASM type. The loop then overrides only
      // the fields this resource needs.
      List<ResourceAttribute> attrList  = crsFactory.getResourceTypeEntity(asmLocalTypeAttr).getAttributes();
      attrList = ResourceType.getProfile(attrList);
      // replace the attributes
      ResourceAttribute attr;
      for (Iterator<ResourceAttribute> i = attrList.iterator(); i.hasNext(); )
      {
        attr = i.next();
        // Names are matched case-insensitively. asmTypeAttr is named NAME, so this branch writes
        // the resource name into the NAME attribute.
        if(attr.getName().equalsIgnoreCase(asmTypeAttr.getName()) )
        {
          attr.setValue(m_nameAttr.getValue());
        }
        else if(attr.getName().equalsIgnoreCase(ResourceLiterals.TYPE.toString()))
        {
          // TYPE is pointed at ora.asm.type so the resource is registered under the type just
          // created, not under the local base type.
          attr.setValue(ResourceLiterals.ASM_TYPE.toString());
        }
        else if (attr.getName().equalsIgnoreCase(ResourceType.LocalASM.DESCRIPTION.name()) )
        {
          attr.setValue(ResourceLiterals.ASM_RES_DESC.toString());
        }
        else if(attr.getName().equalsIgnoreCase(ResourceType.Database.SPFILE.name())
                && spfile!=null)
        {
          attr.setValue(spfile);
        }
        else if(attr.getName().equalsIgnoreCase(ResourceType.LocalASM.PWFILE.name())
                && pwfile!=null)
        {
          attr.setValue(pwfile);
        }
        else if(attr.getName().equalsIgnoreCase(((ResourceLiterals.ASM_DISKSTRING)).name())
                && diskString!=null)
        {
          attr.setValue(diskString);
        }
      }
      // version
      attrList.add(crsFactory.create(ResourceType.LocalResource.VERSION.name(), version.toString()));

      // A weak start dependency on the given listener, or on the default listener resource name
      // when lsnr is null.
      ResourceDependency weakDep = crsFactory.createResourceDependency(
              crsFactory.create(ResourceType.Listener.NAME.name(), (lsnr!=null)?lsnr.getName():
              ListenerImpl.getResourceName(ResourceLiterals.LISTENER.name())),
              ResourceDependency.DepType.WEAK_DEP);
      // In a cluster only the weak listener dependency is set; there is no cssd dependency and no
      // stop dependency. A single-node resource gets hard,cssd plus weak,listener to start, and
      // hard,cssd to stop.
      if (m_isCluster)
      {
        // dependencies - eg. weak,ora.lsnr
        attrList.add(crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(),
                                       ResourceDependency.toString(new ResourceDependency[]{weakDep})));
      }
      else
      {
        // dependencies - eg. hard,ora.cssd
        ResourceAttribute cssdAttr =  crsFactory.create(ResourceType.LocalResource.NAME.name(), ResourceLiterals.CSSD_RESOURCE.toString());
        ResourceDependency hardDep = crsFactory.createResourceDependency(cssdAttr, ResourceDependency.DepType.HARD_DEP);

        // dependencies - eg. hard,ora.cssd(attribute 1) weak,ora.lsnr(attribute 2)
        attrList.add(crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(),
                                       ResourceDependency.toString(new ResourceDependency[]{hardDep, weakDep})));

        // dependencies - eg. hard,ora.cssd
        attrList.add(crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(),
                ResourceDependency.toString(new ResourceDependency[]{hardDep})));
      }
      m_crsResource = (CRSResourceImpl) crsFactory.create(CRSEntity.Type.Resource, attrList,
                                                          ResourceType.ACL_CREATOR.CRS_USER);
      // This must follow the assignment above, because ntGrantAclsForTransparentHA does nothing
      // while m_crsResource is null.
      ntGrantAclsForTransparentHA();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e, getUserAssignedName(), m_nameAttr.getValue());
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void ntGrantAclsForTransparentHA() throws ASMException
  {
    try
    {
      // grant Oracle install permissions on the resource if we are on windows
      if(!(new SystemFactory().CreateSystem().isUnixSystem()))
      {
        // Does nothing when no resource was found or created yet. Permissions are granted only on
        // non-Unix systems.
        if(m_crsResource != null)
        {
          ResourcePermissionsImpl perm = ( ResourcePermissionsImpl ) m_crsResource.getPermissions();
          perm.ntGrantOraInstallPermissions();
          m_crsResource.setPermissions(perm);
        }
      }
    }
    catch(CRSException e)
    {
      throw new ASMException(e);
    }
  }
  /**
   * <p> Get the ASM presence - FLEX, LEGACY or NONE.</p>
   *
   * @throws ASMException
   *
   * @return ASMPresence
   */
  public ASMPresence getPresence()
       throws ASMException
  {
    return m_presence;
  }


  /**
   * <p> Get the current ASM pasword file backup location.</p>
   *
   * @throws ASMException
   *
   * @return PWFILE backup location.
   */
  public String getPWFileBackup()
       throws ASMException
  {
    try
    {
      return m_crsResource.getAttribute(ResourceType.ClusterASM.PWFILE_BACKUP.name()).getValue();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_PWFILE_BACKUP_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * <p> Set or change the ASM pasword file backup location.</p>
   * <p> The <i>pwfilebackup</i> specified cannot be null</p>
   *
   * @param pwfilebackup  PWFILE backup location
   *
   * @throws ASMException
   */
  public void setPWFileBackup(String pwfilebackup)
       throws ASMException
  {
    ASMFactory asmfact = null;
    ASM asm = null;
    try
    {
      asmfact = ASMFactory.getInstance();
      asm = asmfact.getASM();
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
    catch (NotExistsException e)
    {
      throw new ASMException(e);
    }
    // The null check runs only after the factory lookup has succeeded, so a missing ASM is
    // reported first.
    if ( pwfilebackup == null )
        throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "pwfilebackup", pwfilebackup);
    try
    {
      m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.PWFILE_BACKUP.name(), pwfilebackup));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_PWFILEBACKUP_FAILED, e, pwfilebackup);
    }
  }

  /**
   * <p> Get the current ASM pasword file location.</p>
   *
   * @throws ASMException
   *
   * @return PWFILE location.
  */
  public String getPWFile()
       throws ASMException
  {
    ASMFactory asmfact = null;
    ASM asm = null;
    try
    {
      asmfact = ASMFactory.getInstance();
      asm = asmfact.getASM();
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
    catch (NotExistsException e)
    {
      throw new ASMException(e);
    }
    try
    {
      // The attribute name depends on presence: a REMOTE ASM in a cluster uses the cluster ASM
      // attribute, and everything else uses the local one. Presence is read from the ASM the
      // factory returns, not from m_presence.
      if(m_isCluster && asm.getPresence() == ASMPresence.REMOTE)
        return m_crsResource.getAttribute(ResourceType.ClusterASM.PWFILE.name()).getValue();
      else
        return m_crsResource.getAttribute(ResourceType.LocalASM.PWFILE.name()).getValue();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_PWFILE_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * <p> Set or change the ASM pasword file location.</p>
   * <p> The <i>pwfile</i> specified cannot be null</p>
   *
   * @param pwfile  PWFILE location
   *
   * @throws ASMException
   */
  public void setPWFile(String pwfile)
       throws ASMException
  {
    ASMFactory asmfact = null;
    ASM asm = null;
    try
    {
      asmfact = ASMFactory.getInstance();
      asm = asmfact.getASM();
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
    catch (NotExistsException e)
    {
      throw new ASMException(e);
    }
    if ( pwfile == null )
        throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "pwfile", pwfile);
    try
    {
      if(m_isCluster && asm.getPresence() == ASMPresence.REMOTE)
        m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.PWFILE.name(), pwfile));
      else
        m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.LocalASM.PWFILE.name(), pwfile));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_PWFILE_FAILED, e, pwfile, getUserAssignedName());
    }
  }

  /**
   * <p> Get the current ASM SPFILE location.</p>
   * <p> In a cluster this is only supported if the ASM
   * is FLEX (presence==ASMPresence.REMOTE)
   *
   * @throws ASMException
   *
   * @return SPFILE location.
   */
  public String getSPFile()
       throws ASMException
  {
    ASMFactory asmfact = null;
    ASM asm = null;
    try
    {
      asmfact = ASMFactory.getInstance();
      asm = asmfact.getASM();
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
    catch (NotExistsException e)
    {
      throw new ASMException(e);
    }
    // In a cluster only a REMOTE ASM is accepted, so the Database.SPFILE branch below is reached
    // only on a single node.
    if(m_isCluster && asm.getPresence() != ASMPresence.REMOTE)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    try
    {
      if(m_isCluster && asm.getPresence() == ASMPresence.REMOTE)
        return m_crsResource.getAttribute(ResourceType.ClusterASM.SPFILE.name()).getValue();
      else
        return m_crsResource.getAttribute(ResourceType.Database.SPFILE.name()).getValue();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_SPFILE_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * <p> This method changes the current SPFILE location to the
   * given one on the ASM resource entity registered with the clusterware</p>
   * <p> In a cluster this is only supported if the ASM
   * is FLEX (presence==ASMPresence.REMOTE)
   *
   * @param spfile  SPFILE location
   *
   * @throws ASMException
   */
  public void setSPFile(String spfile)
       throws ASMException
  {
    ASMFactory asmfact = null;
    ASM asm = null;
    try
    {
      asmfact = ASMFactory.getInstance();
      asm = asmfact.getASM();
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
    catch (NotExistsException e)
    {
      throw new ASMException(e);
    }
    // The presence check runs before the null check, so an unsupported cluster setup is reported
    // even for a null spfile.
    if(m_isCluster && asm.getPresence() != ASMPresence.REMOTE)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    if ( spfile == null )
        throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "spfile", spfile);
    try
    {
      if(m_isCluster && asm.getPresence() == ASMPresence.REMOTE)
        m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.SPFILE.name(), spfile));
      else
        m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.Database.SPFILE.name(), spfile));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_SPFILE_FAILED, e, spfile, getUserAssignedName());
    }
  }

  /**
   * <p> Get the current ORA_ASM_DISKSTRING .</p>
   * <p> This should only be called if the ASM is LEGACY.
   *
   * @throws ASMException
   *
   * @return ORA_ASM_DISKSTRING
   */
  public String getDiskString()
       throws ASMException
  {
    // The diskstring attribute exists only for single-node ASM; a cluster always gets
    // API_NOT_SUPPORTED_CLUSTER.
    if(m_isCluster)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    try
    {
      return m_crsResource.getAttribute(ResourceLiterals.ASM_DISKSTRING.name()).getValue();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_DISKSTRING_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * <p> This method changes the current diskstring to the given one
   * on the ASM resource entity registered with the clusterware</p>
   * <p> The diskstring is directly set on the diskstring attribute
   * of the ASM resource.</p>
   * <p> The <i>diskString</i> specified cannot be null</p>
   *
   * @param diskString The diskString to be set
   *
   * @throws ASMException
   */
  public void setDiskString(String diskString)
       throws ASMException
  {
    if(m_isCluster)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    if ( diskString == null )
        throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "diskString", diskString);
    try
    {
      m_crsResource.update(CRSFactoryImpl.getInstance().create
                            (ResourceLiterals.ASM_DISKSTRING.name(), diskString));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_DISKSTRING_FAILED, e, diskString, getUserAssignedName());
    }
  }

  /**
   * <p>Always fails; the ASM parameters are no longer used.</p>
   *
   * @return never returns
   * @throws NotExistsException always
   * @throws ASMException
   */
  public Map<String, String> getParameters()
       throws NotExistsException, ASMException
  {
    throw new NotExistsException(PrCaMsgID.PARAMS_NOT_USED, getUserAssignedName(), "PLEASE DO NOT CALL THIS API ANYMORE");
  }

  /**
   * <p> This method lists all the ASM instances of this ASM resource.
   *
   * @throws ASMException
   *
   * @return A list of ASM instances.
   */
  public List<ASMInstance> allInstances( )
     throws ASMException
  {
    try
    {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      // Matches on the name only, so the result includes instances in any state; an empty list is
      // returned as is.
      Filter nameFilter = crsFactory.getFilter(Filter.Comparator.EQ
                                               , ResourceLiterals.NAME.name(), getName());
      Trace.out("getName="+getName());
      return getInstances(nameFilter);
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * <p>This method lists all the currently running ASM instances.
   * At least one instance must be running in the current cluster.
   * If no instances are found running, this will throw an AlreadyStoppedException
   * </p>
   *
   * @throws AlreadyStoppedException - when no instances are found running.
   * @throws ASMException
   *
   * @return A list of ASM instances.
   */
  public List<ASMInstance> instances( )
     throws AlreadyStoppedException, ASMException
  {
    try
    {
      CRSFactoryImpl.getInstance();
      Filter resFilter  = FilterFactoryImpl.getFilter4RunningResource(m_crsResource,null);
      List<ASMInstance> asmInstList = getInstances(resFilter);
      // Unlike allInstances, finding no running instance is an error rather than an empty list.
      if ( asmInstList.size() == 0 )
        throw new AlreadyStoppedException(PrCaMsgID.NO_RUNNING_ASMINSTANCE, getUserAssignedName());
      return asmInstList;
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }

  }

  private List<ASMInstance> getInstances(Filter filter) throws ASMException
  {
    try
    {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      String nodeAttr = ResourceLiterals.CRS_LAST_SERVER.toString() ;
      String instAttr = ResourceType.LocalASM.USR_ORA_INST_NAME.name();
      // Each result maps a resource-instance ID to the two requested attributes: the last server
      // and the instance name.
      Map<String, Map<String, String>> resultData  = crsFactory.searchEntities
              (CRSEntity.Type.ResourceInstance,true,
                                            filter, nodeAttr, instAttr );

      ServerFactoryImpl sfImpl = ServerFactoryImpl.getInstance();
      List<ASMInstance> asmInstList = new LinkedList<ASMInstance>();
      String riID;
      Map<String, String> result;
      Iterator<String> j = resultData.keySet().iterator();
      String instName, nodeName;
      while (j.hasNext())
      {
        riID = j.next();
        result  = resultData.get(riID);
        instName = result.get(instAttr);
        nodeName = result.get(nodeAttr);
        // One ASMInstanceImpl is built per returned entry, in the map's iteration order.
        asmInstList.add(new ASMInstanceImpl
                        (this, instName,
                         sfImpl.getNode(nodeName, false)
                         , m_isCluster));
      }
      return asmInstList;
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
    catch (NodeException e)
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
    catch (ServerException e)
    {
      throw new ASMException(PrCaMsgID.GET_ASMINSTANCE_LIST_FAILED, e, getUserAssignedName());
    }
  }

  /**
   * <p>This method starts ASM on the given node.</p>
   *
   * @param node the node on which ASM is started
   *
   * @throws AlreadyRunningException
   * @throws ASMException
   */
  public void start(Node node) throws AlreadyRunningException, ASMException
  {
    try
    {
      super.start(node);
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
  }
  /**
   * This method starts ASM with the desired mode.
   *
   * @param startupOptions the open modes to use; must not be null or empty.
   * @throws AlreadyRunningException
   * @throws CompositeOperationException
   * @throws SoftwareModuleException
   */
  public void start(ArrayList<StartOptions> startupOptions)
          throws AlreadyRunningException, CompositeOperationException, SoftwareModuleException
  {
    if ( startupOptions == null || startupOptions.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"startupOptions", startupOptions});
    try
    {
      // All options become one USR_ORA_OPEN_MODE attribute, built from the whole array with " " as
      // the separator argument.
      ResourceAttribute[] options = new ResourceAttribute[1];
      StartOptions[] soarr = startupOptions.toArray(new StartOptions[startupOptions.size()]);
      options[0] = CRSFactoryImpl.getInstance().create
              (ResourceType.LocalASM.USR_ORA_OPEN_MODE.name(),
                Utils.getEnumString(soarr, " "));
      m_crsResource.start(options);
    }
    catch ( CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * This method starts ASM on the specified nodes with the desired mode.
   *
   * @param nodes The nodes on which ASM should be started; must not be null or empty
   * @param startupOptions the open modes to use; must not be null or empty.
   * @throws CompositeOperationException
   * @throws AlreadyRunningException
   * @throws SoftwareModuleException
   */
  public void start(List<Node> nodes, List<StartOptions> startupOptions)
          throws AlreadyRunningException, CompositeOperationException, SoftwareModuleException
  {
    if ( nodes == null || nodes.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"nodes", nodes});
    if ( startupOptions == null || startupOptions.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"startupOptions", startupOptions});
    try
    {
      ResourceAttribute[] options = new ResourceAttribute[1];
      StartOptions[] soarr = startupOptions.toArray(new StartOptions[startupOptions.size()]);
      options[0] = CRSFactoryImpl.getInstance().create
              (ResourceType.LocalASM.USR_ORA_OPEN_MODE.name(),
                Utils.getEnumString(soarr, " "));
      m_crsResource.start(nodes, options);
    }
    catch ( CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }  
  /**
   * This method shuts down ASM. The shutdown is based on the <i>force</i>
   * boolean flag specified.
   *
   * @param force
   *          If <b>true</b> the instance shutdown will be forced
   *          (CRS will use <r>STOP_OPTIONS=abort</r>)
   * @throws AlreadyStoppedException
   * @throws SoftwareModuleException
   */
  public void stop ( boolean force )
          throws AlreadyStoppedException, SoftwareModuleException
  {
    try
    {
      stopHelper(null, null, force);
    }
    catch(CompositeOperationException e)
    {
      // The exception is not ignored; it is rethrown wrapped in SoftwareModuleException.
      Trace.out("CompositeOperationException was caught but ignored as it is infeasible");
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * This method shuts down ASM instances on the given nodes,
   * based on the <i>force</i> boolean flag specified.
   *
   * @param nodeList the nodes on which ASM instances are to be shutdown; must not be null or empty
   * @param force
   *          If <b>true</b> the instance shutdown will be forced
   *          (CRS will use <r>STOP_OPTIONS=abort</r>)
   * @throws CompositeOperationException
   * @throws AlreadyStoppedException
   * @throws SoftwareModuleException
   */
  public void stop(
          List<Node> nodeList,
          boolean force)
          throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException
  {
    // The error names the parameter but not its value.
    if ( nodeList == null || nodeList.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"nodeList"});
    stopHelper(nodeList, null, force);
  }

  /**
   * This method shuts down ASM instances on the given nodes. The stop options must be specified.
   *
   * @param nodeList the nodes on which ASM instances are to be shutdown; must not be null or empty
   * @param stopOptions the options with which ASM instance needs to shutdown
   * @param force  true if we do not want to honor the setting of the caller - recommended
   * @throws CompositeOperationException
   * @throws AlreadyStoppedException
   * @throws SoftwareModuleException
   */
  public void stop(
          List<Node> nodeList,
          List<StopOptions> stopOptions,
          boolean force)
          throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException
  {
    if ( nodeList == null || nodeList.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"nodeList"});
    if ( stopOptions == null || stopOptions.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"stopOptions", stopOptions});
    stopHelper(nodeList, stopOptions, force);
  }

  protected void stopHelper(
          List<Node> nodeList, List<StopOptions> stopOptions,
          boolean force)
          throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException
  {
    ResourceAttribute[] options = null;
    try
    {
      // Explicit stop options take priority for the stop mode, but force is still passed to the
      // stop call. Force with no options sets the mode to ABORT, and with neither, options stays
      // null.
      if ( force && (stopOptions == null || stopOptions.size() == 0) )
      {
        options = new ResourceAttribute[1];
        options[0] = CRSFactoryImpl.getInstance().create
                (ResourceType.LocalASM.USR_ORA_STOP_MODE.name(), StopOptions.ABORT.toString());
      }
      else if ( stopOptions != null && stopOptions.size() > 0 )
      {
        StopOptions[] soarr = stopOptions.toArray(new StopOptions[stopOptions.size()]);
        options = new ResourceAttribute[1];
        options[0] = CRSFactoryImpl.getInstance().create
                (ResourceType.LocalASM.USR_ORA_STOP_MODE.name(),
                  Utils.getEnumString(soarr, " "));
      }
        
      // The resource group is stopped instead of the single resource whenever the constructor
      // found one, in each of the three cases.
      if ( nodeList == null && options == null )
      {
        if(m_crsResourceGroup != null)
          m_crsResourceGroup.stop(force);
        else
          m_crsResource.stop(force);
      }
      else if ( nodeList == null && options != null )
      {
          if(m_crsResourceGroup != null)
            m_crsResourceGroup.stop(force, options);
          else
            m_crsResource.stop(force, options);
      }
      else
      {
        // Reached whenever a node list is given; options may be null here.
        if(m_crsResourceGroup != null)
          m_crsResourceGroup.stop(nodeList, force, false, options);
        else
          m_crsResource.stop(nodeList, force, options);
      }
    }
    catch ( CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }
  
  
  /**
   * This method shuts down ASM with the given stop options,
   * based on the <i>force</i> boolean flag specified.
   *
   * @param stopOptions the options with which ASM instance needs to shutdown
   * @param force  true if we do not want to honor the setting of the caller - recommended
   * @throws CompositeOperationException
   * @throws AlreadyStoppedException
   * @throws SoftwareModuleException
   */
  public void stop(
          ArrayList<StopOptions> stopOptions,
          boolean force)
          throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException
  {
    if ( stopOptions == null || stopOptions.size() == 0 )
            throw new SoftwareModuleException(PrCcMsgID.INVALID_PARAM_VALUE
            , new Object[]{"stopOptions", stopOptions});
        
    try
    {
      ResourceAttribute[] options = new ResourceAttribute[1];
      StopOptions[] soarr = stopOptions.toArray(new StopOptions[stopOptions.size()]);
      options[0] = CRSFactoryImpl.getInstance().create
              (ResourceType.LocalASM.USR_ORA_STOP_MODE.name(),
                Utils.getEnumString(soarr, " "));
      
      // This overload always stops the resource directly and never the resource group, unlike
      // stopHelper.
      m_crsResource.stop(force, options);
    }
    catch ( CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * <p> This method removes the generic ASM resource from the CRS
   * configuration. In a cluster it also disables the ASM resource group
   * and deletes the ASM keys from the OCR.
   * <p/>
   *
   * @param force force flag passed to the resource removal
   *
   * @throws AlreadyRunningException
   * @throws ASMException
   */
  public void remove(boolean force)
    throws AlreadyRunningException, ASMException
  {
    ClusterLock clusterLock = null;
    ASMTreeDefinition asmTreeDef = new ASMTreeDefinition();
    String asmRootKey = asmTreeDef.getASMRootKey();
    // The lock key is the ASM root key with a "SRVM.ASM." prefix. For a root key X the lock is
    // "SRVM.ASM.X".
    String lockKey = "SRVM.ASM." + asmRootKey;
    try
    {
        // In a cluster the ASM group is disabled and its critical resources cleared before the
        // resource is removed. A missing group is tolerated, as during the first upgrade phase.
        if(m_isCluster)
        {
            ASMFactory asmfact = ASMFactory.getInstance();
            try
            {
              ASMGroupImpl asmgrp = (ASMGroupImpl)asmfact.getASMGroup();
              asmgrp.disable();
              asmgrp.setCriticalResources("", true);
            }
            catch(NotExistsException e)
            {
              //it may not exist during upgrade first phase
              Trace.out("ASM Resource group does not exist. Not an error during upgrade first phase. Otherwise, should never happen");
            }

        }
       super.remove(force);

      // do not do this for local Resource as it belongs to CRS.
      if (!m_isCluster)
      {
        return;
      }

      // clean up the ASM entries in the OCR
      OCR ocr = OCR.init(7, new Version());
      clusterLock = new ClusterLock();
      Trace.out("Acquiring exclusive CSS lock " + lockKey);
      // The OCR subkeys are deleted only while this exclusive lock is held.
      clusterLock.acquire(lockKey);
      // Only subkeys are deleted, each as "root.sub" with the recursive flag. The root key itself
      // stays, and a null list deletes nothing.
      String [] subKeys = ocr.listSubKeys(asmRootKey, false);
      if (subKeys != null)
      {
        for (String key : subKeys)
        {
          Trace.out("key = " + key);
          // delete the Key which is subkey of asmRootKey.
          ocr.deleteKey(asmRootKey + "." + key, true);
        }
      }

    }
    catch (OCRException e)
    {
      throw new ASMException(PrCaMsgID.ASM_REMOVE_FAILED, e, getName(),getUserAssignedName());
    }
    catch(ClusterLockException e)
    {
      throw new ASMException(PrCaMsgID.ASM_REMOVE_FAILED, e, getName(),getUserAssignedName());
    }
    catch (SoftwareModuleException e)
    {
        throw new ASMException(PrCaMsgID.ASM_REMOVE_FAILED, e, getName(),getUserAssignedName());
    }
    finally
    {
      // In all exit cases, we try to release the clusterLock
      Trace.out("Releasing exclusive CSS lock " + lockKey);
      try
      {
        // Release is attempted whenever a ClusterLock was constructed, even if acquire failed. An
        // exception thrown here replaces any exception already leaving the try block.
        if (clusterLock != null)
        {
          clusterLock.release(lockKey);
        }
      }
      catch (ClusterLockException e)
      {
        throw new ASMException(PrCaMsgID.ASM_REMOVE_FAILED, e, getName(),getUserAssignedName());
      }
    }

  } // remove


  /**
   * Returns the CRS resource name for ASM
   *
   * @return CRS resource name for ASM.
   */
  public static String getResourceName()
  {
    return ResourceLiterals.ASM_RES_NAME.toString();
  }


  /**
   * Returns the resource type to be used at the time
   * of creating or updating the ASM resource instance to CRS.
   *
   * @return ASM resource type.
   */
  public static String getResourceType()
  {
    return ResourceLiterals.ASM_TYPE.toString();
  }

  /**
  * Deletes ora.asm.type, if present
  *
  * @throws  CRSException
  */
  public static void deleteASMType()
          throws CRSException
  {
    Trace.out("Deleting ora.asm.type if it exists...");
    CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
    ResourceAttribute asmTypeAttr = crsFactory.create(ResourceLiterals.NAME.name(),
                                                      getResourceType());
    // Does nothing when the type is not registered. Otherwise, unregister(true) also removes every
    // resource of the type, including ora.asm.
    if (crsFactory.isRegistered(asmTypeAttr.getValue(), CRSEntity.Type.ResourceType))
    {
      Trace.out("Deleting ora.asm.type...");
      CRSResourceTypeEntity asmResType = crsFactory.getResourceTypeEntity(asmTypeAttr);
      // delete all instances and the type
      asmResType.unregister(true);
    }
  }

  /**
  * Creates ora.asm.type with the local or the cluster ASM type as its base type
  *
  * @param isLocal true to use the local ASM base type
  * @throws  CRSException
  */
  public static void createASMType(boolean isLocal)
          throws CRSException, AlreadyExistsException
  {
    Trace.out("Creating ora.asm.type..., isLocal="+isLocal);
    CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
    ResourceAttribute asmTypeAttr = crsFactory.create(ResourceLiterals.NAME.name(),
                                                      getResourceType());
    List<ResourceAttribute> baseList =  new ArrayList<ResourceAttribute>();
    // The base type is local ASM when isLocal is true and cluster ASM otherwise. The constructor
    // uses this base type to choose the presence.
    String bType = ResourceType.LocalASM.NAME.toString();
    if (!isLocal) bType = ResourceType.ClusterASM.NAME.toString();
    ResourceAttribute baseLocalAttr = crsFactory.create(ResourceLiterals.BASE_TYPE.name(),
                                                  bType);
    Trace.out("Base name="+baseLocalAttr.getName()+", base value="+baseLocalAttr.getValue());
    baseList.add(asmTypeAttr);
    baseList.add(baseLocalAttr);
    try
    {
      // With HA privilege the type is created with the CRS user as ACL creator; otherwise the
      // factory's default creator applies.
      if(new Util().hasHAPrivilege())
        crsFactory.create(CRSEntity.Type.ResourceType, baseList,
                                         ResourceType.ACL_CREATOR.CRS_USER);
      else
        crsFactory.create(CRSEntity.Type.ResourceType, baseList);
    }
    catch(UtilException e)
    {
      // UtilException is wrapped so that callers see only CRSException and AlreadyExistsException.
      throw new CRSException(e);
    }
  }



}
