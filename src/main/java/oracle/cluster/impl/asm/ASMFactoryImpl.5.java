package oracle.cluster.impl.asm;
import java.util.List;
import oracle.cluster.asm.ACFSRM;
import oracle.cluster.asm.ACFSRemote;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.CCMB;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.asm.FileSystemOptionalArgs;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ASMCMDUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.cmdtools.OFSUtil;
import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.install.InstallException;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl 
{
  private static String m_crsHome;
  private String m_autostart=null;
  
  public CCMB getCCMB() throws NotExistsException, ASMException
  {
    try
    {
      ResourceAttribute nameAttr = CRSFactoryImpl.getInstance().create(ResourceType.CCMB.NAME.name(), 
          CCMBImpl.getResourceName());

      CRSFactoryImpl.getInstance().get(nameAttr);
      CCMBImpl ccmImpl = new CCMBImpl(nameAttr);
      return ccmImpl;
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
    catch (SoftwareModuleException sme)
    {
      throw new ASMException(sme);
    }
  }
  
  public ACFSRemote getACFSRemote() throws NotExistsException, ASMException
  {
    try
    {
      ResourceAttribute nameAttr = CRSFactoryImpl.getInstance().create(ResourceType.ACFSREMOTE.NAME.name(),
          ACFSRemoteImpl.getResourceName());
      
      CRSFactoryImpl.getInstance().get(nameAttr);
      ACFSRemoteImpl acfsRemote = new ACFSRemoteImpl(nameAttr);
      return acfsRemote;
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
    catch (SoftwareModuleException sme)
    {
      throw new ASMException(sme);
    }
  }
  
  public ACFSRM getACFSRM() throws NotExistsException, ASMException
  {
    try
    {
      ResourceAttribute nameAttr = CRSFactoryImpl.getInstance().create(ResourceType.ACFSRM.NAME.name(),
          ACFSRMImpl.getResourceName());
      
      CRSFactoryImpl.getInstance().get(nameAttr);
      ACFSRMImpl acfsRm = new ACFSRMImpl(nameAttr);
      return acfsRm;
    }
    catch (CRSException e)
    {
      throw new ASMException(e);
    }
    catch (SoftwareModuleException sme)
    {
      throw new ASMException(sme);
    }
  }
  
  /**
   * Wrapper method to create an ASM file system resource in a local ASM diskgroup .
   * Creates the ACFS FS at the specified mount. 
   * This method internally creates a file system in a volume within an ASM disk group.
   * 
   * @param dgName name of ASM disk group
   * @param fsName name of file system
   * @param mountPath mount path for file system
   * @param sizeMb size of file system in units of MB
   * @throws AsmClusterFileSystemException
   */
  public void createACFSFileSystem(String dgName, String fsName, String mountPath, int sizeMb) 
  throws AsmClusterFileSystemException
  {
    try
    {
      String crsHome = "";
      try
      {
        NodeAppsFactoryImpl.getInstance().assertRoot();
        Utils.assertInput(dgName, "dgName");
        Utils.assertInput(fsName, "fsName");
        Utils.assertInput(mountPath, "mountPath");
        crsHome = (new Util()).getCRSHome();
      }
      catch (InvalidArgsException iae)
      {
        Trace.out("Empty or null input");
        throw new AsmClusterFileSystemException(iae);
      }
      catch (UtilException ue)
      {
        Trace.out("failed to retrieve CRS home");
        throw new AsmClusterFileSystemException(ue);
      }
      catch (SoftwareModuleException sme)
      {
        Trace.out("failed to assert root");
        throw new AsmClusterFileSystemException(sme);
      }
      
      ASMCMDUtil asmcmdUtil = new ASMCMDUtil(crsHome, null, new Version());
      OFSUtil ofsUtil = new OFSUtil(true);
      String crsUser = (new Util()).getCRSUser();
      
      // create the volume through asmcmd
      asmcmdUtil.createVolumeMB(dgName, fsName, crsUser, sizeMb);
      
      // get the volume device where the file system will be created
      String voldevice = "";
      try
      {
        voldevice = asmcmdUtil.getVolumeDevice(dgName, fsName, crsUser);
      }
      catch (NotExistsException nee)
      {
        Trace.out("Volume device not found for volume " + fsName);
        throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, nee);
      }
      
      // now create the ACFS file system on the volume
      ofsUtil.createACFSfs(voldevice);
      
      // create the ASM file system resource on the file system
      AsmClusterFileSystem acfs = null;
      try
      {
        Trace.out("Creating file system resource");
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setVolumeDevicePath(voldevice);
        args.setMountPointPath(mountPath);
        args.setFSType(FSEnums.FSTypeEnum.ACFS);
        acfs = (AsmClusterFileSystem) createAsmClusterFileSystem(args, new Version());
      }
      catch (AsmClusterFileSystemException ae)
      {
        Trace.out("failed to create file system resource");
        throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, ae);
      }
      
      // start the file system to mount it at the specified mount path
      try
      {
        Trace.out("Mounting new file system in mount path " + mountPath);
        acfs.start();
      }
      catch (AlreadyRunningException are)
      {
        Trace.out("file system already running");
        throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, are);
      }
      catch (SoftwareModuleException sme)
      {
        Trace.out("failed to mount file system");
        throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, sme);
      }
    }
    catch (UtilException ue)
    {
      Trace.out("failed to retrieve the CRS user");
      throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, ue);
    }
    catch (CmdToolUtilException ctue)
    {
      Trace.out("failed to initiate util");
      throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, ctue);
    }
    catch (AlreadyExistsException aee)
    {
      Trace.out("Volume" + fsName + " already exists");
      throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, aee);
    }
    catch (NotExistsException nee)
    {
      Trace.out("Disk group" + dgName + " not found");
      throw new AsmClusterFileSystemException(PrCaMsgID.CREATE_ACFS_FAILED, nee);
    }
  }
  
  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param version
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(
      String volDevice, String volName, String dgName, Version version)
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        (String) null, new String[0], (String) null, (String) null, (String[]) null, (Version) version);
  }

  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param mountPoint
   * @param version
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(
      String volDevice, String volName, String dgName, String mountPoint, Version version)
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    if (null == mountPoint || 0 == mountPoint.trim().length())
      throw new AsmClusterFileSystemException(
          PrCcMsgID.INVALID_PARAM_VALUE, "mountPoint", mountPoint);

    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        mountPoint, new String[0], (String) null, (String) null, (String[]) null, (Version) version);
  }

  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param version
   * @param user
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(
      String volDevice, String volName, String dgName, Version version, String user)
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    if (null == user || 0 == user.trim().length())
      throw new AsmClusterFileSystemException(
          PrCcMsgID.INVALID_PARAM_VALUE, "user", user);

    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        (String) null, new String[] { user }, (String) null, (String) null, (String[]) null, (Version) version);
  }

  /**
    *
    * @param volDevice
    * @param volName
    * @param dgName
    * @param mountPoint
    * @param user
    * @param version
    * @return
    * @throws AlreadyExistsException
    * @throws AsmClusterFileSystemException
    */
   public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
       String mountPoint, String user, Version version)
   throws AlreadyExistsException, AsmClusterFileSystemException
   {
     return createAsmClusterFileSystem(volDevice, volName, dgName, 
         mountPoint, new String[] { user }, (String) null, (String) null, (String[]) null, (Version) version);
   }

  /**
   * Wrapper method to create ACFS CRS Resource, checking that ACFS is supported only when chckACFSSupp is set.
   * @param volDevice
   * @param volName
   * @param dgName
   * @param mountPoint
   * @param user
   * @param version
   * @param chckACFSSupp
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(
      String volDevice, String volName, String dgName, String mountPoint, String user, 
      Version version, boolean chckACFSSupp)
      throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return internalCreateAsmClusterFileSystem(volDevice, volName, dgName, 
        mountPoint, (String) null, (String) null, (String) null, new String[] { user }, 
        (String) null, (String) null, (String[]) null, false, false, version, chckACFSSupp);
  }

  /**
    *
    * @param volDevice
    * @param volName
    * @param dgName
    * @param mountPoint
    * @param user
    * @param fsOptions
    * @param description
    * @param version
    * @return
    * @throws AlreadyExistsException
    * @throws AsmClusterFileSystemException
    */
   public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
       String mountPoint, String user, String fsOptions, String description, Version version)
   throws AlreadyExistsException, AsmClusterFileSystemException
   {
     return createAsmClusterFileSystem(volDevice, volName, dgName, 
         mountPoint, new String[] { user }, fsOptions, description, (String[])null, (Version)version);
   }

  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param mountPoint
   * @param user
   * @param fsOptions
   * @param description
   * @param auxvolumes
   * @param version
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
      String mountPoint, String user, String fsOptions, String description, String[] auxvolumes, Version version)
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        mountPoint, new String[] { user }, fsOptions, description, auxvolumes, (Version)version);
  }

  /*
   * wrapper method with ghCreated and isClientCluster turned off
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
    String mountPoint, String[] users, String fsOptions, String description, String[] auxvolumes,
    Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
  { 
    return createAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, users, 
         fsOptions, description, auxvolumes, false, false, version);
  }

  /**
   * Creates and registers an ACFS file system CRS resource without volume and disk group names.
   * @param volDevice - volume device path of the volume that we want to create ACFS on
   * @param mountPoint - mount path for creating ACFS
   * @param users - list of users with access on mount
   * @param fsOptions
   * @param description - description for the resource/filesystem
   * @param auxvolumes
   * @param ghCreated
   * @param isClientCluster
   * @param version
   * @return ACFS resource handle implementation
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String mountPoint, String[] users, 
      String fsOptions, String description, String[] auxvolumes, boolean ghCreated, boolean isClientCluster,
      Version version) throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return createAsmClusterFileSystem(volDevice, (String)null, (String)null, mountPoint, 
        users, fsOptions, description, auxvolumes, ghCreated, isClientCluster, version);
  }

  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param mountPoint
   * @param user
   * @param fsOptions
   * @param description
   * @param auxvolumes
   * @param ghCreated
   * @param version
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
      String mountPoint, String[] user, String fsOptions, String description, String[] auxvolumes, 
      boolean ghCreated, Version version)
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        mountPoint, user, fsOptions, description, auxvolumes, ghCreated, false, version);
  }

  /**
   * Wrapper to create and register an ACFS file system CRS resource.
   * @param volDevice - volume device path of the volume that we want to create ACFS on
   * @param volName - volume name
   * @param dgName - ASM diskgroup name
   * @param mountPoint - mount path for creating ACFS
   * @param users - list of users with access on mount
   * @param fsOptions
   * @param description - description for the resource/filesystem
   * @param auxvolumes
   * @param ghCreated
   * @param isClientCluster
   * @param version
   * @return ACFS resource handle implementation
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
      String mountPoint, String[] users, String fsOptions, String description, String[] auxvolumes, 
      boolean ghCreated, boolean isClientCluster, Version version) throws AlreadyExistsException, 
      AsmClusterFileSystemException
  {
    return internalCreateAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, (String) null, (String) null,
        (String) null, users, fsOptions, description, auxvolumes, ghCreated, isClientCluster,
        version, true);
  }
  
  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param mountPoint
   * @param newUser
   * @param newGroup
   * @param newPerm
   * @param users
   * @param fsOptions
   * @param description
   * @param auxvolumes
   * @param ghCreated
   * @param version
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem  createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
      String mountPoint, String newUser, String newGroup, String newPerm, String[] users, String fsOptions, 
      String description, String[] auxvolumes, boolean ghCreated, Version version)  
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return internalCreateAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, newUser, newGroup, 
    		newPerm, users, fsOptions, description, auxvolumes, ghCreated, false, version, true);
  }
  /**
   * 
   * @param volDevice
   * @param volName
   * @param dgName
   * @param mountPoint
   * @param newUser
   * @param newGroup
   * @param newPerm
   * @param users
   * @param fsOptions
   * @param description
   * @param auxvolumes
   * @param ghCreated
   * @param isClientCluster
   * @param version
   * @return
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
      String mountPoint, String newUser, String newGroup, String newPerm, String[] users, String fsOptions, 
      String description, String[] auxvolumes, boolean ghCreated, boolean isClientCluster, Version version, 
      boolean chckACFSSupp)          
  throws AlreadyExistsException, AsmClusterFileSystemException
  {
    return internalCreateAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, newUser, newGroup, 
        newPerm, users, fsOptions, description, auxvolumes, ghCreated, isClientCluster, version, chckACFSSupp);
  }
  
  /**
   * Internal underlying API to the public APIs to create and register
   * an ACFS file system CRS resource.
   * 
   * @param volDevice - volume device path of the volume that we want to create ACFS on
   * @param volName - volume name
   * @param dgName - ASM diskgroup name
   * @param mountPoint - mount path for creating ACFS
   * @param newUser - change owner of mount
   * @param newGroup - change group of mount
   * @param newPerm - change permissions of mount, octal
   * @param users - list of users with access on mount
   * @param fsOptions
   * @param description - description for the resource/filesystem
   * @param auxvolumes
   * @param ghCreated
   * @param isClientCluster
   * @param version
   * @param chckACFSSupp - whether to check that ACFS is supported
   * @return ACFS resource handle implementation
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException
   */
  private AsmClusterFileSystem internalCreateAsmClusterFileSystem(String volDevice, String volName, String dgName, 
      String mountPoint, String newUser, String newGroup, String newPerm, String[] users, String fsOptions, 
      String description, String[] auxvolumes, boolean ghCreated, boolean isClientCluster, Version version, boolean chckACFSSupp) 
  throws AlreadyExistsException, AsmClusterFileSystemException
  {

    Volume vol = null;
    String volumeDevice = volDevice;

    if (null == volumeDevice || 0 == volumeDevice.trim().length())
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "volDevice", volumeDevice);
    
    if (isClientCluster)
    {
      assertDBAASVolDevice(volumeDevice);
    }

    if (!isClientCluster && (null == volName || 0 == volName.trim().length()))
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "volName", volName);
    
    if (!isClientCluster && (null == dgName || 0 == dgName.trim().length()))
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "dgName", dgName);
    
    if (null == version)
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "version", version);

    if(chckACFSSupp && !isACFSSupported(m_crsHome))
      throw new AsmClusterFileSystemException(PrCaMsgID.ACFS_NOT_SUPPORTED_MSG);

    if (!isClientCluster)
    {
      try
      {
        vol = this.getVolume(volumeDevice);
      }
      catch (VolumeException ve)
      {
        throw new AsmClusterFileSystemException(ve);
      }
      catch (NotExistsException nee)
      {
        throw new AsmClusterFileSystemException(nee);
      }
    }
    
    // normalize device name
    Trace.out("Canonicalize volume device " + volumeDevice);
    volumeDevice = canonicalizeDevicePath(volumeDevice);
    
    if(!isClientCluster && !isValidVolume(vol, volName))
    {
      throw new AsmClusterFileSystemException(
          PrCaMsgID.INVALID_VOLUME, volName, volumeDevice);
    }

    /*
     * if auxvolumes is null, this file system is possibly being created
       outside of the framework.  In this case, we get the auxvolume
       from the output of acfsutl to attach this file system resource
       to the auxiliary file system resource.
    */
    if (null == auxvolumes)
    {
      try {
        OFSUtil ofs = new OFSUtil(Utils.getACFSUTILPath());
        List<String> formattedAuxVolumes = ofs.getAuxiliaryVolumes(volumeDevice);
        if (!formattedAuxVolumes.isEmpty() && !formattedAuxVolumes.contains("")) {
          Trace.out("Primary volume has auxiliary volumes configured");
          auxvolumes = formattedAuxVolumes.toArray(new String[formattedAuxVolumes.size()]);
        } else {
          Trace.out("No formatted auxiliary volumes");
        }
      }
      catch (InstallException ie) 
      {
        Trace.out("failed to retrive CRS home");
        throw new AsmClusterFileSystemException(ie);
      }
      catch (CmdToolUtilException ctue) 
      {
        // continue without auxiliary volumes
        Trace.out("failed to retrieve auxiliary volumes");
      }
    }
    
    if (null != auxvolumes && auxvolumes.length > 0)
      assertAuxiliaryVolumes(volumeDevice, auxvolumes);

    if(!isClientCluster && !isValidDiskGroup(vol, dgName))
    {
      throw new AsmClusterFileSystemException(
          PrCaMsgID.INVALID_DISKGROUP, dgName, volumeDevice);
    }

    try
    {
      AsmClusterFileSystem fs = this.getAsmClusterFileSystem(volumeDevice);

      throw new AlreadyExistsException(
          PrCaMsgID.ACFS_ALREADY_EXISTS, fs.getDiskGroup(), fs.getVolumeName());
    }
    catch (NotExistsException ne){}

    Boolean isClusterFS = false;
    AsmBaseFileSystemImpl.validateMountPointPath(mountPoint);
    if (isFSMountPoint(mountPoint, isClusterFS))
    {
      Trace.out("Mount point path " + mountPoint + " is already in use by another FS resource");
      throw new AsmClusterFileSystemException(PrCaMsgID.FS_MOUNTPOINT_IN_USE,
          mountPoint);
    }

    String resourceName;
    if (isClientCluster) 
      resourceName = generateODAFSResourceName(volumeDevice, true); // Client mode
    else 
      resourceName = generateFSResourceName(dgName, volName, true); // Server mode

    Trace.out("resourceName = "+ resourceName);

    try
    {
      Trace.out("Ready to create ASM filesystem cluster resource");

      AsmClusterFileSystemImpl acfsImpl = null;

      acfsImpl = new AsmClusterFileSystemImpl(
          CRSFactoryImpl.getInstance().create(ResourceType.AsmClusterFileSystem.NAME.name(), resourceName));
      if ( m_autostart!=null && m_autostart.length()>0 ){
        if (null != auxvolumes && auxvolumes.length > 0) {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, m_autostart, auxvolumes, ghCreated, isClientCluster);
        }
        else {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, m_autostart, (String[])null, ghCreated, isClientCluster);
        }
      } else {
        if (null != auxvolumes && auxvolumes.length > 0) {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, null, auxvolumes, ghCreated, isClientCluster);
        }
        else {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, null, (String[])null, ghCreated, isClientCluster);
        }
      }

      return acfsImpl;
    }
    catch (CRSException e)
    {
      throw new AsmClusterFileSystemException(
        PrCaMsgID.ACFS_CREATE_FAILED, e, resourceName, volumeDevice);
    }
  }

  /**
   * Create an ACFS file system
   * @param fsOptionalArgs argument for setting ACFS file system options.
   * @param version volume version.
   * @return ACFS file system.
   * @throws AlreadyExistsException
   * @throws AsmClusterFileSystemException 
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(FileSystemOptionalArgs fsOptionalArgs, Version version) 
    throws AlreadyExistsException, AsmClusterFileSystemException
  {
    AsmClusterFileSystem acfs = null;
    if (!fsOptionalArgs.getFSType().equals(FSEnums.FSTypeEnum.ACFS))
    {
      Trace.out("ERROR! createAsmClusterFileSystem() is used only for ACFS filesystems");
      throw new AsmClusterFileSystemException(
          PrCcMsgID.FSTYPE_MUST_BE_ACFS, fsOptionalArgs.getFSType().getValue().toUpperCase());
    }
    if (fsOptionalArgs.getAuxVolumes() != null && fsOptionalArgs.getAuxVolumes().length > 1)
    {
      Trace.out("Multiple auxiliary volumes were found");
      throw new AsmClusterFileSystemException(PrCaMsgID.UNSUPPORTED_MULTI_AUX_VOLS);
    }
    try
    {
      fsOptionalArgs.setIsClientCluster(isClientMode());
    }
    catch (ASMException ae)
    {
      Trace.out("failed to determine ASM mode to check for member cluster configuration");
      throw new AsmClusterFileSystemException(ae);
    }
    if (!fsOptionalArgs.isClientCluster())
    {
      // If not a client cluster (client cluster requires a full path), get the
      // volume device path, volume name and disk group
      try
      {
        getVolDgDevice(fsOptionalArgs);
      }
      catch (NotExistsException nne)
      {
        throw new AsmClusterFileSystemException(nne);
      }
    }
    Trace.out("Checking volume size for ACFS");
    validateACFSSize(fsOptionalArgs);
    
    // node names or server pools mean a cluster resource
    boolean isClusterResource = (fsOptionalArgs.getNodeNames() != null || fsOptionalArgs.getServerPools() != null);
    if (isClusterResource)
    {
      Trace.out("Detected that we should create an ACFS cluster resource");
      return (AsmClusterFileSystem) createClusterResource(fsOptionalArgs, version);
    }
    else
    {
      Trace.out("Detected that we should create a ACFS local resource");
      String  volDevice = fsOptionalArgs.getVolumeDevicePath();
      String volName    = fsOptionalArgs.getVolumeName();
      String dgName     = fsOptionalArgs.getDiskGroupName();
      String mountPoint = fsOptionalArgs.getMountPointPath();
      String mountOwner = fsOptionalArgs.getMountOwner();
      String mountGroup = fsOptionalArgs.getMountGroup();
      String mountPerm = fsOptionalArgs.getMountPerm();
      String[] users    = fsOptionalArgs.getUsers();
      String fsOptions  = fsOptionalArgs.getFSOptions();
      String description = fsOptionalArgs.getDescription();
      String[] auxvolumes = fsOptionalArgs.getAuxVolumes();
      boolean ghCreated = fsOptionalArgs.getGHCreated();
      boolean isClientCluster = fsOptionalArgs.isClientCluster();
      
      if (fsOptionalArgs.getAutostart()!=null) {
        m_autostart = fsOptionalArgs.getAutostart().getValue();
      }

      acfs = (AsmClusterFileSystem) internalCreateAsmClusterFileSystem(volDevice, volName, dgName,
          mountPoint, (String) mountOwner, (String) mountGroup, (String) mountPerm, users, fsOptions, description, auxvolumes,
          ghCreated, isClientCluster, version, true);
    }
    
    return acfs;
  }
}
