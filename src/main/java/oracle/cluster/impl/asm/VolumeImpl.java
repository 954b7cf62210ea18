package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceNames;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.RTEArg;
import oracle.cluster.impl.crs.cops.RTENativeException;
import oracle.cluster.impl.crs.cops.RTENativeResult;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/**
 * Wraps one ADVM volume cluster resource. The resource name must have exactly four dot-separated
 * parts: "ora", the disk group, the volume, and a last part equal to ResourceLiterals.ADVM (case
 * is ignored). The disk group and volume names are taken from the two middle parts.
 */
public class VolumeImpl extends SoftwareModuleImpl implements Volume {
  private ResourceAttribute m_nameAttr;
  private String m_dgName, m_volName;

  /**
   * Constructor
   *
   * @param nameAttr the name
   * @throws VolumeException if an error occurs
   */
  VolumeImpl(ResourceAttribute nameAttr)
      throws VolumeException {
    if (!nameAttr.getName().equalsIgnoreCase(ResourceType.Volume.NAME.name()))
      throw new VolumeException(PrCrMsgID.RES_ATTR_NAME_INVALID, ResourceType.Volume.NAME.name(),
                                nameAttr.getName());

    Trace.out("value of attribute = " + nameAttr.getValue());
    // split() takes a regular expression, so the dot must be quoted. An unquoted "." matches every
    // character, and the split would return an empty array.
    String[] values = nameAttr.getValue().split(Pattern.quote("."));

    // The length must be exactly 4, so a disk group or volume name that contains a dot is
    // rejected. The first check is the same as comparing values[0] with "ora" while ignoring case.
    if ((values.length != 4) ||
        (!"ora.".equalsIgnoreCase(values[0] + ".")) ||
        (!ResourceLiterals.ADVM.toString().equalsIgnoreCase(values[values.length-1])))
      throw new VolumeException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.Volume.NAME.name(),
                                nameAttr.getValue());

    m_nameAttr = nameAttr;
    m_name = m_nameAttr.getValue();
    // For example, a value of "ora.DATA.VOL1.<advm literal>" gives the display name "DATA.VOL1",
    // disk group "DATA" and volume "VOL1".
    m_displayName = values[1] + '.' + values[2];
    m_dgName = values[1];
    m_volName = values[2];
    Trace.out("m_name = " + m_name + ", m_displayName = " + m_displayName +
              ", disk group name = " + m_dgName + ", volume name = "
              + m_volName);

    // A missing resource is not an error here, so an unregistered volume can still be built and
    // then registered with create(). Any other CRS failure is wrapped. The getters and setters
    // below read m_crsResource, so they assume the resource exists.
    try {
      // load the crsresource
      m_crsResource = (CRSResourceImpl)(CRSFactoryImpl.getInstance().get(nameAttr));
    }catch(NotExistsException notExists) {
    }catch(CRSException e) {
      throw new VolumeException(e);
    }
  }

  /**
   * Create a volume resource
   *
   * @param volDevice - Volume device path
   * @throws AlreadyExistsException if volume resource already exists
   * @throws VolumeException if an error occurs
   */
  public void create(String volDevice)
      throws AlreadyExistsException, VolumeException {

    String canonicalDevice = null;

    try {
      List<ResourceAttribute> attrList = null;
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

      // get the resource type entity
      ResourceAttribute volumeTypeAttr = crsFactory.create(ResourceType.Volume.NAME.name(),
                                                             ResourceType.Volume.NAME.toString());
      attrList = crsFactory.getResourceTypeEntity(volumeTypeAttr).getAttributes();

      attrList = ResourceType.getProfile(attrList);

      for (ResourceAttribute attr : attrList) {
        if (attr.getName().equalsIgnoreCase(ResourceType.Volume.NAME.name()))
          attr.setValue(m_nameAttr.getValue());
        if (attr.getName().equalsIgnoreCase(ResourceType.Volume.VOLUME_DEVICE.name()))
          attr.setValue(volDevice);

        // A CmdToolUtilException while resolving the canonical path is tolerated, and the
        // attribute is stored as an empty string. start() fills in an empty value later through
        // setCanonicalDevicePath(). A UtilException from looking up the CRS home aborts the
        // create.
        if (attr.getName().equalsIgnoreCase(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name())) {
          // Get the canonical path
          try {
            Util util = new Util();
            String crsHome = util.getCRSHome();
            // get a ADVMUtil
            ADVMUtil advmutil = new ADVMUtil(crsHome);

            // get the canonical form of this volume
            canonicalDevice = advmutil.getCanonicalVolume(volDevice);
            Trace.out("Canonical form of the volume device = " + canonicalDevice);

          } catch (CmdToolUtilException e) {
            Trace.out("Get CmdToolUtilException: " + e.getMessage());

            // disregard this error, continue with empty canonical device
            Trace.out("Unable to get canonical device path because the volume is not enabled. " +
                      "Set canonical device path to empty string. " +
                      "This value will be updated when the volume is started.");
            canonicalDevice = "";

          } catch (UtilException e) {
            Trace.out("Failed to get canonical device path. " +
                      "Get UtilException: " + e.getMessage());
            throw new VolumeException(e);
          }

          attr.setValue(canonicalDevice);
        }
      }

      // The dependency attributes are appended after the profile values are filled in. This fails
      // with a VolumeException if the disk group cannot be found. Registration must come before
      // the ACL grant below, because the grant works on m_crsResource.
      createVolumeDepAttrs(attrList, volDevice);

      // call register
      m_crsResource = (CRSResourceImpl)crsFactory.create(
                          CRSEntity.Type.Resource, attrList, ResourceType.ACL_CREATOR.ROOT);

      // grant the install permissions on the new resource
      ntGrantAclsForTransparentHA();

    } catch (VolumeException e) {
      Trace.out(e);
      throw e;
    }
    catch (AlreadyExistsException aee) {
      // The cause is re-raised with the disk group and volume names so the message identifies the
      // volume.
      throw new AlreadyExistsException(PrCaMsgID.VOLUME_ALREADY_EXISTS,
                                       new Object[] {m_dgName, m_volName, aee});
    }
    catch (CRSException crse) {
      throw new VolumeException(PrCaMsgID.VOLUME_RES_ADD_FAILED, crse, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    }
  }

  /**
   * The device path is read from the registered resource, so this is only usable on a volume whose
   * resource already exists.
   */
  void upgradeVolumeDepAttrs(List<ResourceAttribute> attrList, boolean inclStartDep,
      boolean inclStopDep) throws VolumeException {
   // upgrade only the requested dependency attributes

    String volDevice = getVolumeDevice();
    createVolumeDepAttrsHelper(attrList, volDevice, inclStartDep, inclStopDep);
  }

  void createVolumeDepAttrs(List<ResourceAttribute> attrList, String volDevice)
      throws VolumeException {
   // this create case change all volume attrs

    createVolumeDepAttrsHelper(attrList, volDevice, true, true);
  }

  /**
   * Appends START_DEPENDENCIES and/or STOP_DEPENDENCIES to attrList, each followed by its
   * RTE_INTERNAL hint attribute. Existing entries in the list are not removed. If both flags are
   * false, nothing is added and the disk group is not looked up.
   */
  private void createVolumeDepAttrsHelper(List<ResourceAttribute> attrList, String volDevice,
      boolean inclStartDep, boolean inclStopDep) throws VolumeException {
    Trace.out("Calling createVolumeDepAttrs");
    if (!inclStartDep && !inclStopDep) {
      return;
    }

    try {
      // get a handle to the disk group resource
      DiskGroup dg = null;
      ASMFactoryImpl afImpl = ASMFactoryImpl.getInstance();
      try {
        Trace.out("DiskGroup name is "+m_dgName);
        // A missing disk group and an ASM lookup failure both raise the same message. A volume
        // resource must not be registered without the disk group it depends on.
        dg = afImpl.getDiskGroup(m_dgName);
      } catch (ASMException e) {
        throw new VolumeException(PrCaMsgID.CHECK_DG_EXIST_FOR_FS_FAILED, e,
                                  new Object[] {m_dgName, volDevice});
      } catch (NotExistsException e) {
        // if this exception occurs, we should not be creating this volume resource
        // since the dg that it's suppose to depend does not exist
        throw new VolumeException(PrCaMsgID.CHECK_DG_EXIST_FOR_FS_FAILED, e,
                                  new Object[] {m_dgName, volDevice});
      }

      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      // check whether ASM is in asm or remoteasm mode.
      ASMPresence asmPresence = ASMPresence.LEGACY;
      ProxyASM proxyASM=null;
      // The proxy ASM handle is only fetched in REMOTE mode. In every other mode the "proxyASM"
      // template argument is an empty string.
      asmPresence= afImpl.getASM().getPresence();
      if (asmPresence == ASMPresence.REMOTE) {
        // get a handle to the proxyASM resource
        proxyASM=afImpl.getProxyASM();
      }

      Map<String, RTEArg> argMap = new HashMap<String, RTEArg>();
      Map<String, String> condMap = new HashMap<String, String>();
      try {
        argMap.put("dg", new RTEArg("dg", RTEArg.RTEArgType.Res, new String[] {dg.getName()}));
        argMap.put("proxyASM", new RTEArg("proxyASM", RTEArg.RTEArgType.Res,
            new String[] {(null != proxyASM?proxyASM.getName():"")}));
      } catch (RTENativeException e) {
        throw new VolumeException(e);
      }

      String asmpresence = asmPresence.toString();
      Trace.out("asmPresence is "+asmpresence);
      // The presence value is passed to both template evaluations as the "ASMmode" condition.
      condMap.put("ASMmode",asmpresence);

      try {
        // eval template START_DEPENDENCIES
        if (inclStartDep) {
          String template = ResourceType.Volume.START_DEPENDENCIES_TEMPLATE.toString();
          // Both templates are evaluated with the same argument and condition maps against this
          // resource's name.
          RTENativeResult result = CRSFactoryImpl.getInstance()
              .rteEvalAttrValue(template, argMap, null, condMap, m_nameAttr.getValue());
          String dep = result.getAttrValue();
          String depHint = result.getAttrValueHint();
          Trace.out("START_DEPENDENCIES is %s", dep);
          Trace.out("START_DEPENDENCIES_RTE_INTERNAL is %s", depHint);
          attrList.add(crsFactory.create(ResourceLiterals.START_DEPENDENCIES.name(), dep));
          attrList.add(crsFactory.create(ResourceLiterals.START_DEPENDENCIES_RTE_INTERNAL.name(), depHint));
        }
  
        if (inclStopDep) {
          String template = ResourceType.Volume.STOP_DEPENDENCIES_TEMPLATE.toString();
          RTENativeResult result = CRSFactoryImpl.getInstance()
              .rteEvalAttrValue(template, argMap, null, condMap, m_nameAttr.getValue());
          String dep = result.getAttrValue();
          String depHint = result.getAttrValueHint();
          Trace.out("STOP_DEPENDENCIES is %s", dep);
          Trace.out("STOP_DEPENDENCIES_RTE_INTERNAL is %s", depHint);
          attrList.add(crsFactory.create(ResourceLiterals.STOP_DEPENDENCIES.name(), dep));
          attrList.add(crsFactory.create(ResourceLiterals.STOP_DEPENDENCIES_RTE_INTERNAL.name(), depHint));
        }
      } catch (CRSException e) {
        Trace.out(e);
        throw new VolumeException(e);
      }
    } catch (SoftwareModuleException se) {
      throw new VolumeException(se);
    } catch (CRSException ae) {
      throw new VolumeException(ae);
    } catch (NotExistsException nee) {
      throw new VolumeException(nee);
    }
  }

  /**
   * On non-Unix systems, grant the Oracle install permissions on
   * this volume resource.
   */
  public void ntGrantAclsForTransparentHA()
                throws VolumeException {
    try {
      // ACLs are only changed on non-Unix systems. A volume with no loaded resource is skipped.
      if (!new SystemFactory().CreateSystem().isUnixSystem()){
        if(m_crsResource!=null){
          // get the ACLs of the resource
          ResourcePermissionsImpl perm =
          (ResourcePermissionsImpl)m_crsResource.getPermissions();
          // grant the install permissions
          perm.ntGrantOraInstallPermissions();
          //set the acls
          m_crsResource.setPermissions(perm);
        }
      }
     } catch (CRSException e){
      throw new VolumeException(e);
    }
  }

  /**
   * Get disk group associated with the volume
   *
   * @return disk group name
   */
  public String getDiskGroup() {
    return m_dgName;
  }

  /**
   * Get volume name
   *
   * @return volume name
   */
  public String getVolumeName() {
    return m_volName;
  }

  /**
   * Get volume device path
   *
   * @return volume device path
   * @throws VolumeException - wrapper exception
   */
  public String getVolumeDevice()
      throws VolumeException {
   try {
    return m_crsResource.getAttribute(ResourceType.Volume.VOLUME_DEVICE.name()).getValue();
   } catch (CRSException e) {
     throw new VolumeException(e);
   }
  }

  /**
   * Get volume canonical device path
   *
   * @return volume canonical device path
   * @throws VolumeException - wrapper exception
   */
  public String getCanonicalVolumeDevice()
      throws VolumeException {
    try {
      return m_crsResource.getAttribute(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name()).getValue();
    } catch (CRSException e) {
      throw new VolumeException(e);
    }
  }

  /**
   * Check if the Gridhomes are created on this volume
   *
   * @return true if the Gridhomes are created on this volume
   *         false otherwise
   * @throws  VolumeException - wrapper exception
   */
  public boolean isGHCreated() throws VolumeException {
    String ghCreated;

    try {
      ghCreated =
          m_crsResource.getAttribute(ResourceType.Volume.GH_CREATED.name()).getValue();
      Trace.out("Gridhomes created resource flag:" + ghCreated);

      // Only the exact lowercase string "true" counts as set, so "TRUE" returns false.
      // setGHCreated() writes this same lowercase form.
      if (!ghCreated.equals("true")) {
        return false;
      } else {
        return true;
      }
    } catch (CRSException cse) {
      throw new VolumeException(cse);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void start () throws AlreadyRunningException, SoftwareModuleException {
    // The parent start has to run first, because the canonical path can only be resolved once the
    // volume is running. The attribute is only written when it is still empty.
    super.start();
    // Volume canonical device path will be set after volume is started
    // on each node.  It will be set if the canonical device path is
    // not already set.
    setCanonicalDevicePath();
   }

  /**
   * {@inheritDoc}
   */
  public void start(List<Node> nodes)
      throws AlreadyRunningException, CompositeOperationException, SoftwareModuleException {
    super.start(nodes);

    // See above comment
    setCanonicalDevicePath();
  }

 /**
  * {@inheritDoc}
  */
 public void enable(Node node)
    throws AlreadyEnabledException, CompositeOperationException, SoftwareModuleException {

   // The parent only accepts a node list, so the single node is wrapped in a one-element list.
   ArrayList<Node> NodeList = new ArrayList<Node> (1);
   NodeList.add(node);

   super.enable(NodeList);
 }

  /**
   * {@inheritDoc}
   */
  public void disable(Node node)
     throws AlreadyDisabledException, CompositeOperationException,
	    SoftwareModuleException {

    // The parent only accepts a node list, so the single node is wrapped in a one-element list.
    ArrayList<Node> NodeList = new ArrayList<Node> (1);
    NodeList.add(node);

    super.disable(NodeList);
  }

  /**
   * Fills in the canonical device path left empty by create(). A non-empty value is never
   * recomputed. Unlike in create(), a CmdToolUtilException here is fatal.
   */
  private void setCanonicalDevicePath()
      throws VolumeException {
    try {
      ResourceAttribute canonicalAttr =
          m_crsResource.getAttribute(
              ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name());
      // The attribute is changed locally first and then pushed to CRS through update(). If
      // resolution fails, CRS keeps the empty value, so a later start retries.
      if (canonicalAttr.getValue().equals("")) {
        // empty canonical device path, reset it.
        ResourceAttribute volDeviceAttr =
            m_crsResource.getAttribute(
              ResourceType.Volume.VOLUME_DEVICE.name());

        Util util = new Util();
        String crsHome = util.getCRSHome();
        // get a ADVMUtil
        ADVMUtil advmutil = new ADVMUtil(crsHome);

        // get the canonical form of this volume
        String canonicalDevice =
            advmutil.getCanonicalVolume(volDeviceAttr.getValue());
        Trace.out("Canonical form of the volume device = " + canonicalDevice);

        // set to canonical attribute
        canonicalAttr.setValue(canonicalDevice);

        // update the CRS attribute
        m_crsResource.update(canonicalAttr);
      }

    } catch (CmdToolUtilException e) {
      Trace.out("Failed to get canonical device path. Get CmdToolUtilException: " +
          e.getMessage());
      throw new VolumeException(e);

    } catch (UtilException e) {
      Trace.out("Failed to get canonical device path. Get UtilException: " +
          e.getMessage());
      throw new VolumeException(e);
     } catch (CRSException e) {
       Trace.out("Got CRSException: " +
         e.getMessage());
       throw new VolumeException(e);
     }

  }

  /**
   * Update the GH created on this volume flag
   *
   * @param ghCreated the GH created on this volume flag
   * @throws VolumeException - wrapper exception
   */
  public void setGHCreated(boolean ghCreated)
      throws VolumeException {
    try {
      ResourceAttribute ghCreatedAttr =
          m_crsResource.getAttribute(
              ResourceType.Volume.GH_CREATED.name());

      Trace.out("Setting GH created flag to " + ghCreated);
      // The value is stored as a lowercase string because isGHCreated() compares against "true"
      // exactly.
      String value = (ghCreated ? "true" : "false");

      // set the GH created attribute
      ghCreatedAttr.setValue(value);

      // update the CRS attribute
      m_crsResource.update(ghCreatedAttr);

     } catch (CRSException e) {
       Trace.out("Got CRSException: " +
         e.getMessage());
       throw new VolumeException(e);
     }
  }

  /**
   * Get a handle to CRSResource corresponding to this Volume.
   *
   * @return CRSResource CRSResource object
   * @throws NotExistsException if resource does not exist
   * @throws VolumeException if an error occurs
   */
   public CRSResource crsResource() throws NotExistsException, VolumeException {
      try {
        Trace.out("calling parent's crsResource");
        // SoftwareModuleException is narrowed to VolumeException. NotExistsException passes
        // through unchanged.
        return super.crsResource();
      }catch (SoftwareModuleException e){
        throw new VolumeException(e);
      }
   }

  /**
   * {@inheritDoc}
   */
  public void remove (boolean force)
      throws AlreadyRunningException, VolumeException {
    try {
      // Failures are rethrown with the disk group and volume names. AlreadyRunningException passes
      // through unchanged.
      super.remove(force);
    } catch (SoftwareModuleException e) {
      throw new VolumeException(PrCaMsgID.VOLUME_REMOVE_FAILED, e,
                                      new Object[] {m_dgName, m_volName});
    }
  }


  /**
   * Get Name of the cluster resource corresponding to a Volume.
   * The Volume resource is identified using disk group name and volume name in
   * the disk group.
   *
   * @param dgName - String disk group name
   * @param volName - String volume name
   *
   * @return String Name of the cluster resource
   *
   * @throws CRSException if an error occurs
   */
  public static String getResourceName(String dgName, String volName)
      throws CRSException {
    // get resource name corresponding to the volume
    return (ResourceNames.getVolumeResourceName(dgName, volName));
  }

  /**
   * Get User assigned Names of disk group and volume corresponding to a ADVM
   * Volume resource, retrieved from the ADVM volume resource name.
   * @param volumeResName - String ADVM volume resource name
   * @return String[] 0 element contains disk group name, while
   * 1. element contains volume name
   * @throws VolumeException if the resource name is empty or invalid
   */
  public static final String[] getUserAssignedNames(String volumeResName)
      throws VolumeException {

    // A null or whitespace-only name is rejected before parsing. The rest of the validation is the
    // same as in the constructor.
    if (volumeResName==null || volumeResName.trim().length()==0)
      throw new VolumeException(PrCcMsgID.INVALID_PARAM_VALUE, "volumeResName");

    String[] values = volumeResName.split(Pattern.quote("."));
    if ((values.length != 4) ||
        (!"ora.".equalsIgnoreCase(values[0] + ".")) ||
        (!ResourceLiterals.ADVM.toString().equalsIgnoreCase(values[values.length-1])))
      throw new VolumeException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.Volume.NAME.name(),
                                volumeResName);

    // Element 0 is the disk group and element 1 is the volume. For example, "ora.DATA.VOL1.<advm
    // literal>" gives {"DATA", "VOL1"}.
    String volumeValues[];
    volumeValues = new String[2];
    volumeValues[0] = values[1];
    volumeValues[1] = values[2];

    return volumeValues;
  }
}
