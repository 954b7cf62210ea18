package oracle.cluster.impl.asm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMMode;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.ConnectionInfo;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.asm.FileSystem;
import oracle.cluster.asm.FileSystemOptionalArgs;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.cmdtools.USMDriverUtil;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;
import oracle.ops.mgmt.trace.Trace;

/**
 * Implementation of the ASM factory.
 */
public class ASMFactoryImpl
{
        
    /**
     * Creates a non-ACFS FileSystem object instance.
     * Factory method
     * 
     * @param fsOptionalArgs FileSystemOptionalArgs encapsulates optional arguments to the call
     * @param version version of the resource
     * @return Returns FileSystem object instance
     * @throws AlreadyExistsException An object instance already exists with this name
     * @throws AsmClusterFileSystemException A general exception to encapsulate all non-ASM exceptions
     */
    public FileSystem createFileSystem(FileSystemOptionalArgs fsOptionalArgs, Version version)
                         throws AlreadyExistsException, AsmClusterFileSystemException
    {
        boolean isLocalResource = false;

        if (fsOptionalArgs.getFSType() == FSEnums.FSTypeEnum.ACFS)
        {
            Trace.out("ERROR! Detected that we should create a ACFS local resource while calling " + "createFileSystem() instead of createAsmClusterFileSystem().");
            throw new AsmClusterFileSystemException(PrCcMsgID.FSTYPE_MUST_BE_NON_ACFS);
        }

        if (fsOptionalArgs.getAuxVolumes() != null)
        {
            Trace.out("Auxiliary volumes specified for a non-ACFS file system");
            throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_LOCAL_AUX_VOL);
        }

        isLocalResource = ((fsOptionalArgs.getNodeNames() == null) && (fsOptionalArgs.getServerPools() == null));

        if (isLocalResource)
        {
            Trace.out("ERROR! Detected that we should create an non-ACFS local resource which is not supported.");
            throw new AsmClusterFileSystemException(PrCcMsgID.CANNOT_CREATE_NON_ACFS_LOCAL_RESOURCE);
        }

        if (!isSupportedFSType(fsOptionalArgs.getFSType()))
        {
            Trace.out("Unsupported file system type: " + fsOptionalArgs.getFSType().getValue());
            throw new AsmClusterFileSystemException(PrCaMsgID.UNSUPPORTED_PLATFORM_FS_TYPE, fsOptionalArgs.getFSType().getValue());
        }

        // Non-ACFS file systems are not supported on client clusters.
        try
        {
            if (this.isClientMode())
            {
                Trace.out("Non-ACFS are not supported for Client Clusters");
                throw new AsmClusterFileSystemException(PrCaMsgID.NONACFS_UNSUPPORTED_DOMU, Boolean.valueOf(true));
            }
        }
        catch (ASMException ae)
        {
            Trace.out("failed to check ASM mode to validate support in member clusters");
            throw new AsmClusterFileSystemException(ae);
        }
        
        // Determine the device, volume, and diskgroup name, since it is needed for the dependencies.
        try
        {
            getVolDgDevice(fsOptionalArgs);
        }
        catch (NotExistsException nee)
        {
            throw new AsmClusterFileSystemException(nee);
        }

        return (FileSystemImpl) createClusterResource(fsOptionalArgs, version);
    }

    /**
     * Required when upgrading to version 11.2.0.3 from 11.2.0.2. Sequence of commands executed
     * will be: 
     * [a] Upgrade the modified AsmClusterFileSystem resource type with the new attributes introduced in 11203
     * [b] Populate values for the new attribute CANONICAL_VOLUME_DEVICE for all the existing 
     * AsmClusterFileSystem resources.
     */
    public void upgradeACFS11202To11203FirstPhase()
            throws UpgradeException
    {
        try
        {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            
            // Modify existing ACFS resource types with new attributes
            cf.upgradeType(ResourceType.AsmClusterFileSystem.class);
            
            List<AsmClusterFileSystem> acfsList = null;
            
            try 
            {
                acfsList = getAsmClusterFileSystems();
            }
            catch (NotExistsException e)
            {
                // There are no ACFS resources to upgrade. 
                return;
            }
            
            if (acfsList != null && acfsList.size() > 0) 
            {
                ResourceAttribute[] ral = new ResourceAttribute[2];
                ral[0] = cf.create(ResourceType.LocalResource.VERSION.name(), (new Version().toString()));
                ral[1] = cf.create(ResourceType.AsmClusterFileSystem.CANONICAL_VOLUME_DEVICE.name(), "");
        
                ADVMUtil advmutil = new ADVMUtil(m_crsHome);
                String canVolDevice = null;
                
                for (AsmClusterFileSystem acfs: acfsList) 
                {
                    canVolDevice = advmutil.getCanonicalVolume(((AsmClusterFileSystem) acfs).getVolumeDevice());
                                        
                    Trace.out("Canonical form of the volume device = " + canVolDevice);
                    ral[1].setValue(canVolDevice);
                    
                    CRSResourceImpl crsResImpl = (CRSResourceImpl) ((AsmClusterFileSystem) acfs).crsResource();
                    crsResImpl.update(ral);
                }
            }
        }
        catch (CRSException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11202.toString(), Version.VersionEnum.V11203.toString());
        }
        catch (AsmClusterFileSystemException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11202.toString(), Version.VersionEnum.V11203.toString());
        }
        catch (CmdToolUtilException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11202.toString(), Version.VersionEnum.V11203.toString());
        }
        catch (NotExistsException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11202.toString(), Version.VersionEnum.V11203.toString());
        }
    }

    /**
     * Required when upgrading to version 12.1.0.1 from 11.2.0.4. Nothing is done on a client cluster.
     * Sequence of commands executed will be: 
     * [a] Upgrade the modified AsmClusterFileSystem resource type with new attributes introduced in 12.1.0.1
     * [b] Update the newly added attributes individually for each of the existing 
     * AsmClusterFileSystem resources.
     */
    public void upgradeACFS11204To12101LastPhase()
            throws UpgradeException
    {
        try
        {
            boolean isClientCluster = this.isClientMode();
            if (isClientCluster) 
            {
                Trace.out("Client cluster has no volume resource. No upgrade is needed.");
                return;
            }
            
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            crsFactory.upgradeType(ResourceType.AsmClusterFileSystem.class);
            
            List<AsmClusterFileSystem> acfsList = null;
            
            try 
            {
                acfsList = getAsmClusterFileSystems();
            }
            catch (NotExistsException e)
            {
                // There are no ACFS resources to upgrade. 
                return;
            }
            
            if (acfsList != null && acfsList.size() > 0) 
            {
                List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
                ResourceAttribute ral[] = new ResourceAttribute[4];
                
                Trace.out("Adding Version attribute");
                attrList.add(crsFactory.create(ResourceType.ClusterResource.VERSION.name(), (new Version().toString())));

                for (AsmClusterFileSystem acfs: acfsList) 
                {
                    String volname = ((AsmClusterFileSystem) acfs).getVolumeName();
                    String voldev = ((AsmClusterFileSystem) acfs).getVolumeDevice();
                    String dgname = ((AsmClusterFileSystem) acfs).getDiskGroup();
                    Volume volume = null;
                    
                    // Look up the volume; create it if it does not exist.
                    try 
                    {
                        volume = this.getVolume(volname, dgname);
                    }
                    catch (NotExistsException ex)
                    {
                        Trace.out("Volume does not exists, creating a new volume");
                        volume = this.createVolume(voldev, dgname, volname);
                    }
                    
                    AsmBaseFileSystemImpl abfsImpl = (AsmBaseFileSystemImpl) acfs;
                    AsmBaseFileSystemImpl parentFS = (AsmBaseFileSystemImpl) abfsImpl.getNestedFS(abfsImpl.getMountPoint());
                    
                    // Compute the dependencies of the FS on the volume
                    attrList.addAll(abfsImpl.generateFSDependencies(volume, null, parentFS));
                    
                    attrList.add(crsFactory.create(ResourceType.AsmClusterFileSystem.INTERNAL_MOUNTPOINT_PATH.name(), 
                                                   abfsImpl.getInternalMountPoint()));

                    CRSResourceImpl crsResImpl = (CRSResourceImpl) acfs.crsResource();
                    crsResImpl.update(attrList.toArray(new ResourceAttribute[attrList.size()]));
                }
            }
        }
        catch (AsmClusterFileSystemException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        } 
        catch (AlreadyExistsException e)
        {
            Trace.out(e);
        }
        catch (VolumeException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        }
        catch (ASMException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        }
        catch (CRSException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        }
        catch (NotExistsException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        }
        catch (SoftwareModuleException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e, 
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        }
        catch (CmdToolUtilException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e, 
                    Version.VersionEnum.V11204.toString(), Version.VersionEnum.V12101.toString());
        }
    }

    /**
     * Required when upgrading to version 19.0.0.0 from 18.0.0.0. 
     * Adds the CRS user to all the existing ACFS resources.
     */
    public void upgradeACFS18000To19000FirstPhase()
            throws UpgradeException
    {
        try
        {
            CRSFactoryImpl.getInstance();
            
            List<AsmClusterFileSystem> acfsList = null;
            
            try 
            {
                acfsList = getAsmClusterFileSystems();
            }
            catch (NotExistsException e)
            {
                // There are no ACFS resources to upgrade. 
                Trace.out("There is no ACFS resource to upgrade");
                return;
            }
            
            if (acfsList != null && acfsList.size() > 0) 
            {
                String crsUser = "";
                if (Cluster.isCluster())
                {
                    NodeApps nodeApps = new NodeApps(Cluster.getLocalNode());
                    crsUser = nodeApps.getUserName();
                    Trace.out("Is cluster. crsUser is %s", crsUser);
                }
                else 
                {
                    Util util = new Util();
                    crsUser = util.getOracleUser(m_crsHome, null);
                    Trace.out("Not cluster. crsUser is %s", crsUser);
                }

                for (AsmClusterFileSystem acfs: acfsList) 
                {
                    acfs.addUser(crsUser);
                }
            }
        }
        catch (AsmClusterFileSystemException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V18000.toString(), Version.VersionEnum.V19000.toString());
        }
        catch (AlreadyExistsException e)
        {
            Trace.out(e);
        }
        catch (UtilException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V18000.toString(), Version.VersionEnum.V19000.toString());
        }
        catch (NodeException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V18000.toString(), Version.VersionEnum.V19000.toString());
        }
        catch (CRSException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V18000.toString(), Version.VersionEnum.V19000.toString());
        }
        catch (ClusterException e)
        {
            throw new UpgradeException(PrCaMsgID.ACFS_UPGRADE_FAILED, e,
                    Version.VersionEnum.V18000.toString(), Version.VersionEnum.V19000.toString());
        }
    }

    /**
     * Required when upgrading to version 12.1.0.2 from 12.1.0.1. Sequence of commands executed
     * will be: 
     * [a] Upgrade the modified Volume resource type with the new attributes.
     * [b] Populate the CANONICAL_VOLUME_DEVICE attribute for all the existing Volume resources.
     */
    public void upgradeVolume12101To12102LastPhase()
            throws UpgradeException
    {
        try
        {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            
            // Modify existing volume resource types with new attributes
            cf.upgradeType(ResourceType.Volume.class);
            
            HashMap<String, ResourceAttribute> attrMap = null;

            List<Volume> volList = null;
            
            try 
            {
                volList = getVolumes(null, null, null);
            }
            catch (NotExistsException nee)
            {
                // There are no volumes to upgrade. 
                Trace.out("No Volume resources found to upgrade");
                return;
            }
            
            if (volList.size() > 0 && volList != null) 
            {
                attrMap = new HashMap<String, ResourceAttribute>();
                
                // Populate the new CANONICAL_VOLUME_DEVICE attribute
                attrMap.put(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(),
                        cf.create(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(), ""));
                
                for (Volume vol: volList) 
                {
                    ADVMUtil advmutil = new ADVMUtil(m_crsHome);
                    String canVolDevice = advmutil.getCanonicalVolume(vol.getVolumeDevice());
                    
                    Trace.out("Canonical form of the volume device = " + canVolDevice);
                    attrMap.get(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name()).setValue(canVolDevice);
                    
                    ResourceAttribute[] attrArr = attrMap.values().toArray(new ResourceAttribute[attrMap.size()]);

                    if (attrArr.length > 0)
                    {
                        CRSResourceImpl crsResImpl = (CRSResourceImpl) vol.crsResource();
                        crsResImpl.update(attrArr);
                    }
                }
            }
        }
        catch (VolumeException e)
        {
            throw new UpgradeException(PrCaMsgID.VOLUME_UPGRADE_FAILED, e,
                    Version.VersionEnum.V12101, Version.VersionEnum.V12102);
        }
        catch (CmdToolUtilException e)
        {
            throw new UpgradeException(PrCaMsgID.VOLUME_UPGRADE_FAILED, e,
                    Version.VersionEnum.V12101, Version.VersionEnum.V12102);
        }
        catch (CRSException e)
        {
            throw new UpgradeException(PrCaMsgID.VOLUME_UPGRADE_FAILED, e,
                    Version.VersionEnum.V12101, Version.VersionEnum.V12102);
        } 
        catch (NotExistsException nee)
        {
            throw new UpgradeException(PrCaMsgID.VOLUME_UPGRADE_FAILED, nee,
                    Version.VersionEnum.V12101, Version.VersionEnum.V12102);
        }
    }

    /**
     * Required when upgrading to version 12.2.0.1 from 12.1.0.2.
     * Updates the dependencies of the proxy ASM resource on ASM, of the file systems
     * on the volumes, and then the dependencies for the ASM conversion.
     */
    public void updateDependency12102To12201LastPhase()
            throws UpgradeException
    {
        List<Volume> volumeList = null;
        ProxyASM proxyasm = null;
        Trace.out("Calling updateDependency12102To12201LastPhase()");
        
        try
        {
            try {
                volumeList = getVolumes();
            } catch ( NotExistsException e) {
                volumeList = null;
            }
            
            try {
                proxyasm = getProxyASM();
            } catch ( NotExistsException e) {
                proxyasm= null;
            }
            
            if (proxyasm != null) 
            {
                updateProxyASMDependencyOnASM(proxyasm, true);
            }
            
            if (volumeList != null) 
            {
                updateFSDependencyOnVolumes(volumeList);
            }
            
            Trace.out("Calling updateDependenciesASMConversion(true)");
            updateDependenciesASMConversion(true);
        }
        catch (VolumeException e)
        {
            throw new UpgradeException(e);
        }
        catch (ASMException e)
        {
            throw new UpgradeException(e);
        }
    }

    /**
     * Checks if ACFS is supported.
     * 
     * @param oraHome   Path of the software home to query
     * @return ACFS support indicator
     * @throws AsmClusterFileSystemException USM Driver Exception encountered in querying the state
     */
    public boolean isACFSSupported(String oraHome)
            throws AsmClusterFileSystemException
    {
        Trace.out("Entry: oraHome=" + oraHome + ", m_crsHome=" + m_crsHome);

        try
        {
            Trace.out("Checking if ACFS now...");
            return (new USMDriverUtil(m_crsHome)).checkACFSState(USMDriverUtil.ACFSDriverState.SUPPORTED, oraHome);
        }
        catch (CmdToolUtilException e)
        {
            throw new AsmClusterFileSystemException(e);
        }
    }

    /**
     * Check if the volume belongs to the given diskgroup
     * 
     * @param volume   volume to check
     * @param dgName   disk group name
     * @return true or false
     * @throws AsmClusterFileSystemException if dgName is null or empty
     */
    
    private boolean isValidDiskGroup(Volume volume, String dgName)
            throws AsmClusterFileSystemException
    {
        if ((null == dgName) || (dgName.trim().length() == 0))
        {
            throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "dgName", dgName);
        }
        
        String dName = volume.getDiskGroup().trim();
            
        Trace.out("Validate diskgroup " + dgName);
        return dgName.trim().equalsIgnoreCase(dName);
    }

    /**
     * Check if the volume has the given volume name
     * 
     * @param volume    volume to check
     * @param volName   volume name
     * @return true or false
     * @throws AsmClusterFileSystemException if volName is null or empty
     */
    
    private boolean isValidVolume(Volume volume, String volName)
            throws AsmClusterFileSystemException
    {
        if ((null == volName) || (volName.trim().length() == 0))
        {
            throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "volName", volName);
        }
        
        String vName = volume.getVolumeName().trim();
            
        Trace.out("Validate volume name " + volName);
        return volName.trim().equalsIgnoreCase(vName);
    }

    /**
     * Check if the mount point path belongs to an existing filesystem resource
     * 
     * @param mountpoint mount point path
     * @param isClusterFS true if this is an acfs filesystem otherwise a local resource
     * @return true or false
     * @throws AsmClusterFileSystemException if input param is invalid or the lookup fails
     */
    
    private boolean isFSMountPoint(String mountpoint, Boolean isClusterFS)
            throws AsmClusterFileSystemException
    {
        if ((null == mountpoint) || (mountpoint.trim().length() == 0))
        {
            throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "mountpointpath", mountpoint);
        }

        try 
        {
            List<AsmBaseFileSystem> fsList = getValidationFileSystems(mountpoint, isClusterFS);
            if ((fsList != null) && (fsList.size() > 0)) 
            {
                Trace.out("Mount point in use by a file system");
                return true;
            }
        }
        catch (NotExistsException nee) 
        {
            Trace.out("No file systems where found for the specified mount point");
            return false;
        }
        
        return false;
    }


    /**
     * Check if the mount point path belongs to an existing local filesystem resource for the given node
     * 
     * @param mountpoint mount point path
     * @param nodeName name of the node
     * @return true or false
     * @throws AsmClusterFileSystemException if input param is invalid or the lookup fails
     */
    
    private boolean isLocalFSMountPoint(String mountpoint, String nodeName)
            throws AsmClusterFileSystemException
    {
        if ((null == mountpoint) || (mountpoint.trim().length() == 0))
        {
            throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "mountpointpath", mountpoint);
        }

        try 
        {
            List<AsmBaseFileSystem> fsList = getNLocalFileSystems(mountpoint, nodeName);
            if ((fsList != null) && (fsList.size() > 0)) 
            {
                Trace.out("Mount point path in use by a fle system resource in node " + nodeName);
                return true;
            }
        }
        catch (NotExistsException nee) 
        {
            Trace.out("No file system resources where found with the specified mount point and node");
            return false;            
        }
        
        return false;
    }


    private static String m_crsHome;
    private static ASMMode m_asmmode = null;

    public static boolean isDBAASCluster()
    {
        Trace.out("isDBAASCluster: Not implemented yet");
        return false;
    }

    public static Pattern getParamPattern()
    {
        return Pattern.compile("((\\w+\\s*)=(\\s*\\w+))|((\\w+\\s*)=\\s*\"(([^\"])*)\")|((\\w+\\s*)=\\s*'(([^'])*)')");
    }

    public int getDefaultASMCount()
    {
        return 3;
    }

    /**
     * Gets the deployment presence of ASM
     *
     * @return ASMPresence of the ASM, or NONE if there is no ASM
     * @throws ASMException if the ASM lookup fails
     */
    public ASMPresence getASMPresence()
            throws ASMException
    {
        try
        {
            ASM asm = this.getASM();
            return asm.getPresence();
        }
        catch (NotExistsException e)
        {
            // No ASM found. 
            return ASMPresence.NONE;
        }
    }

    public ASMMode getASMMode()
            throws ASMException
    {
        if (m_asmmode == null) {
            try {
                ClusterUtil clusterutil = new ClusterUtil();
                m_asmmode = clusterutil.getASMMode();
                Trace.out("ASMMode = " + m_asmmode);
            } catch (ClusterUtilException ce) {
                throw new ASMException(PrCaMsgID.GET_ASM_MODE_FAILED, ce);
            }
        }
        return m_asmmode;
    }

    // Defaults the number of trials to 30 attempts
    public ConnectionInfo getConnectionInfo(boolean ios, String svcName, String instName, String connID)
            throws ASMException
    {
        return getConnectionInfo(ios, svcName, instName, connID, 30);
    }

    // Gets the connection info through the ASM listener
    public ConnectionInfo getConnectionInfoFromASMListener(boolean ios, String svcName, String instName, String connID, int nTrials)
            throws ASMException
    {
        return getConnectionInfoInt(ios, svcName, instName, connID, nTrials, true);
    }

    public ConnectionInfo getConnectionInfo(boolean ios, String svcName, String instName, String connID, int nTrials)
            throws ASMException
    {
        return getConnectionInfoInt(ios, svcName, instName, connID, nTrials, false);
    }
}
