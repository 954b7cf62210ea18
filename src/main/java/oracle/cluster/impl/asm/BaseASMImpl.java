/*
 * Holds the ASM operations that subclasses share, each reading or updating one attribute of the
 * CRS resource that the constructor looks up from the NAME attribute. Listener access parses the
 * weak start dependencies of that resource, or of the resource group when group mode is on and a
 * group is set, and resolves each name ending in LSNR through the node-apps factory; setListener
 * rewrites the same dependency string. The SPFILE and disk-string accessors work only outside a
 * cluster, a state read once when the class loads. Failures from the CRS layer are rethrown as
 * ASMException, mostly with a message naming this module.
 */
package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.nodeapps.ListenerImpl;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.EnumConstNotFoundException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.trace.Trace;

/**
 * Base implementing class for the ASM software module encapsulating
 * common methods.
 */
abstract class BaseASMImpl extends SoftwareModuleImpl
{
  /**
   * NAME attribute this instance was built from, kept for subclasses.
   */
  protected ResourceAttribute m_nameAttr;
  /**
   * Evaluated once at class initialisation, so the SPFILE and disk-string methods use the cluster
   * state as it was when the class was loaded.
   */
  protected static boolean m_isCluster = Cluster.isCluster();
  
  /**
   * Leaves the name fields and m_crsResource unassigned, and the attribute methods below read
   * m_crsResource directly.
   */
  protected BaseASMImpl() {}
  
  protected BaseASMImpl(ResourceAttribute nameAttr)
    throws ASMException
  {
    // Only the ClusterASM NAME attribute is accepted, compared case-insensitively; any other
    // attribute fails before the value is parsed.
    if(!nameAttr.getName().equalsIgnoreCase(ResourceType.ClusterASM.NAME.name()))
      throw new ASMException(PrCrMsgID.RES_ATTR_NAME_INVALID, 
          ResourceType.ClusterASM.NAME.name(), nameAttr.getName());

    String attVal = nameAttr.getValue();
    // Pattern.quote makes the dot literal rather than a regex wildcard. The value needs at least
    // one dot because values[1] is read; for example "ora.asm" gives the display name "asm".
    String[] values = attVal.split(Pattern.quote("."));
    Trace.out("values.length is " + values.length +
      ", " + "values[0]=" + values[0] + ", values[1]=" + values[1]);

    m_nameAttr = nameAttr;
    m_name = attVal;
    m_displayName = values[1];
    try
    {
      // A missing resource is tolerated so the object can exist before the resource is created;
      // m_crsResource is then not assigned here, and the attribute methods below need it.
      m_crsResource = (CRSResourceImpl)CRSFactoryImpl.getInstance().get(nameAttr);
    }
    catch (NotExistsException e)
    {
      // resource not created yet; ignored
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
  }

  /**
   * Implemented as per <code>ASM.listener()</code> specification.
   * 
   * @see   ASM#listener()
   */
  public Listener listener() throws ASMException
  {
    Trace.out("Getting public listener for ASM...");
    List<Listener> lsnrList = listeners();
    Trace.out("No of public listeners = " + lsnrList.size());
    // listeners() throws instead of returning an empty list, so index 0 always exists; with
    // several listeners only the first in dependency order is returned.
    return lsnrList.get(0);
  }
  
  /**
   * Implemented as per <code>ASM.listeners()</code> specification.
   * 
   * @see  ASM#listeners()
   */
  public List<Listener> listeners() throws ASMException
  {
    try
    {
      ResourceAttribute attr = null;
      
      Trace.out("Getting list of public listeners...");

      List<Listener> lsnrList = new ArrayList<Listener>();
      // Default name, used only in the error message when no dependency names a listener.
      String lsnrName = ResourceLiterals.LISTENER.name();      

      // check whether we need to get listener from asm group or
      // general resource based on environmental variable check
      if(Cluster.useASMGrp() && m_crsResourceGroup != null) 
      {
        // In group mode START_DEPENDENCIES is read from the resource group; when the group is null
        // the ASM resource itself is read instead.
        attr = m_crsResourceGroup.getAttribute(
          ResourceType.LocalResource.START_DEPENDENCIES.name());
        Trace.out("Get asm group" + 
          " START_DEPENDENCIES atribute " + "%s", attr.getValue());
      }
      else 
      {
        attr = m_crsResource.getAttribute(
          ResourceType.LocalResource.START_DEPENDENCIES.name());
        Trace.out("Get asm" + 
          " START_DEPENDENCIES atribute " + "%s", attr.getValue());
      }
      
      // Only names listed as weak dependencies are examined, so other dependency types never
      // contribute listeners.
      final String[] depNames = ResourceDependency.getResourceNames(
        attr,ResourceDependency.DepType.WEAK_DEP);
      
      for (String res : depNames)
      {
        //so we are only searching for resources that end with LSNR
        if (res.endsWith(ResourceLiterals.LSNR.toString()))
        {
          // Converts the CRS resource name into the user-assigned name the node-apps factory
          // expects.
          lsnrName = ListenerImpl.getUserAssignedName(res);
          Trace.out("Public listener name = " + lsnrName);
          lsnrList.add(NodeAppsFactory.getInstance().getListener(lsnrName));
        }
      }
      Trace.out("Found %d public listeners: " + lsnrList.size());

      // An empty result is an error rather than an empty list, which is what lets listener() index
      // the first element.
      if (lsnrList.isEmpty())
      {
        Trace.out("No public listeners found.");
        throw new ASMException(PrCaMsgID.ASM_LSNR_NOT_EXIST, lsnrName);
      }

      return lsnrList;
    }
    catch (NotExistsException e)
    {
      // Each checked failure type is traced separately but mapped to the same GET_ASM_LSNR_FAILED
      // message naming this module, with the original exception as cause.
      Trace.out("NotExceptionException getting public listeners: " + 
        e.getMessage());
      throw new ASMException(PrCaMsgID.GET_ASM_LSNR_FAILED, 
        getUserAssignedName(), e);
    }
    catch (ListenerException e)
    {
      Trace.out("ListenerException getting public listeners: " + 
        e.getMessage());
      throw new ASMException(PrCaMsgID.GET_ASM_LSNR_FAILED, 
        getUserAssignedName(), e);
    }
    catch (CRSException e)
    {
      Trace.out("CRSException getting public listeners: " + 
        e.getMessage());
      throw new ASMException(PrCaMsgID.GET_ASM_LSNR_FAILED, 
        getUserAssignedName(), e);
    }
    catch (SoftwareModuleException e)
    {
      Trace.out("SoftwareModuleException getting public listeners: " + 
        e.getMessage());
      throw new ASMException(PrCaMsgID.GET_ASM_LSNR_FAILED, 
        getUserAssignedName(), e);
    }
  }
  
  /**
   * Implemented as per <code>ASM.setListener()</code> specification.
   * 
   * @see   ASM#setListener(Listener)
   */
  public void setListener(Listener listener) throws ASMException
  {
    setListener(listener, false);
  }

  /**
   * Implemented as per <code>ASM.setListener()</code> specification.
   * 
   * @see   ASM#setListener(Listener, boolean)
   */
  public void setListener(Listener listener, boolean forceFlag) 
    throws ASMException
  {
    // In group mode the call returns without changing anything or reporting an error; listeners()
    // reads the group in that mode.
    if(Cluster.useASMGrp())
      return;
    try
    {
      ResourceAttribute attr =  m_crsResource.getAttribute(
        ResourceType.LocalResource.START_DEPENDENCIES.name());

      // The listener being replaced is the first one listeners() finds; a failure there propagates
      // as its own ASMException, not as SET_ASM_LSNR_FAILED.
      Listener lsnr = listener();

      Trace.out("current value=" + attr.getValue());
      // replaceAll treats the old name as a regular expression and replaces every occurrence in
      // the dependency string, so the new listener takes the old one's place wherever it appears.
      attr.setValue(attr.getValue().replaceAll(lsnr.getName(), 
                                               listener.getName()));
      Trace.out("new value=" + attr.getValue());
      // The changed attribute is written back with forceFlag passed through; only a CRSException
      // from this block is reported as SET_ASM_LSNR_FAILED.
      m_crsResource.update(attr, forceFlag);
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_ASM_LSNR_FAILED, 
        listener.getUserAssignedName(), getUserAssignedName(), e);
    }
  }
  
  /**
   * Implemented as per <code>ASM.getPWFile()</code> specification.
   * 
   * @see   ASM#getPWFile()
   */
  public String getPWFile() throws ASMException
  {
    try 
    {
      return m_crsResource.getAttribute(ResourceType.ClusterASM.PWFILE.name()) 
                          .getValue();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_PWFILE_FAILED, e, new Object[]{ getUserAssignedName() });
    }
  }

  /**
   * Implemented as per <code>ASM.setPWFile()</code> specification.
   * 
   * @see   ASM#setPWFile(String)
   */
  public void setPWFile(String pwfile) throws ASMException
  {
    // Null is rejected before any CRS call; an empty string passes this check and is written as
    // is.
    if(pwfile == null)
      throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "pwfile", pwfile);

    try 
    {
      // Builds a fresh PWFILE attribute and updates the resource with it, without the force
      // option.
      m_crsResource.update(CRSFactoryImpl.getInstance().create(
                             ResourceType.ClusterASM.PWFILE.name(), pwfile));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_PWFILE_FAILED, e, new Object[]{ pwfile, getUserAssignedName() });
    }
  }

  public String getSPFile() throws ASMException
  {
    // This method and the next three refuse with API_NOT_SUPPORTED_CLUSTER whenever m_isCluster is
    // true, before touching the resource.
    if(m_isCluster)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);

    try
    {
      // The value comes from the attribute named by the Database SPFILE constant, read on this ASM
      // resource.
      return(m_crsResource.getAttribute(ResourceType.Database.SPFILE.name()).getValue());
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_SPFILE_FAILED, e, new Object[]{ getUserAssignedName() });
    }
  }

  public void setSPFile(String spfile) throws ASMException
  {
    if(m_isCluster)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    
    // The null check comes after the cluster test, so in a cluster a null argument reports the
    // cluster error instead.
    if(spfile == null)
      throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "spfile", spfile);

    try
    {
      m_crsResource.update(CRSFactoryImpl.getInstance().create(ResourceType.Database.SPFILE.name(), spfile));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_SPFILE_FAILED, e,
        new Object[] {spfile, getUserAssignedName()});
    }
  }

  public String getDiskString() throws ASMException
  {
    if(m_isCluster)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    try
    {
      return m_crsResource.getAttribute(
        ResourceLiterals.ASM_DISKSTRING.name()).getValue();
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.GET_DISKSTRING_FAILED,
        e, new Object[]{getUserAssignedName()});
    }
  }

  public void setDiskString(String diskString) throws ASMException
  {
    if(m_isCluster)
      throw new ASMException(PrCaMsgID.API_NOT_SUPPORTED_CLUSTER);
    
    if(diskString == null)
      throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "diskString", diskString);

    try
    {
      m_crsResource.update(CRSFactoryImpl.getInstance().create(
        ResourceLiterals.ASM_DISKSTRING.name(), diskString));
    }
    catch (CRSException e)
    {
      throw new ASMException(PrCaMsgID.SET_DISKSTRING_FAILED, e,
        new Object[] { diskString, getUserAssignedName() });
    }
  }

  public Map<String, String> getParameters() throws NotExistsException,
    ASMException
  {
    // Always throws, so no parameter map is ever returned; the second message argument is the
    // fixed text shown.
    throw new NotExistsException(PrCaMsgID.PARAMS_NOT_USED, new Object[]{getUserAssignedName(),
      "PLEASE DO NOT CALL THIS API ANYMORE"});
  }

  /**
   * Implemented as per <code>SoftwareModule.crsResource()</code> specification.
   * Overriding base class method to convert SoftwareModuleException to ASMException.
   * 
   * @see   SoftwareModule#crsResource()
   */
  @Override
  public CRSResource crsResource()
    throws NotExistsException, ASMException
  {
    try
    {
      // Only converts SoftwareModuleException to ASMException; NotExistsException passes through
      // unchanged.
      return super.crsResource();
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
  }
  
  /**
   * Implemented as per <code>SoftwareModule.remove()</code> specification.
   * Overriding base class method so exception is ASMException
   * 
   * @see   SoftwareModule#remove(boolean)
   */
  @Override
  public void remove(boolean force)
    throws AlreadyRunningException, ASMException
  {
    try
    {
      // Same conversion for removal; AlreadyRunningException from the base class propagates
      // unchanged.
      super.remove(force);
    }
    catch (SoftwareModuleException e)
    {
      throw new ASMException(e);
    }
  }

  public ASMPresence getPresence() throws ASMException
  {
    // LEGACY is only a placeholder: the method either returns the parsed value or throws, so this
    // default is never returned.
    ASMPresence presence = ASMPresence.LEGACY;
    // Declared outside the try so the enum-lookup failure can report the raw text that failed to
    // parse.
    String pStr = "";
    
    try
    {
      Trace.out("m_crsResource = " + m_crsResource);
      pStr = m_crsResource.getAttribute(
        ResourceType.ClusterASM.PRESENCE.name()).getValue();
      // Maps the PRESENCE text to an ASMPresence member; text with no matching member raises
      // INVALID_ASMPRESENCE carrying that text.
      presence = ASMPresence.getEnumMember(pStr);
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
    catch (EnumConstNotFoundException e)
    {
      throw new ASMException(PrCaMsgID.INVALID_ASMPRESENCE,
        e, new Object[] { pStr });
    }
    return presence;
  }
  
}
