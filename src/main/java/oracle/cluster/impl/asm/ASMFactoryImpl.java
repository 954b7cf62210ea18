package oracle.cluster.impl.asm;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMMode;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.asm.FileSystemOptionalArgs;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl {
    private static ASMFactoryImpl s_instance;
    private static String m_crsHome;
    private static ASMMode m_asmmode = null;
    private String m_autostart = null;
    private static final int s_trialLimit = 30;
    // Matches ASM volume device paths such as /dev/asm/<name>-<number>
    private static final String DEVICE_REGEX = "" + ResourceLiterals.PATHSEP.toString() + "dev"
            + ResourceLiterals.PATHSEP.toString() + ResourceLiterals.ASM.toString()
            + ResourceLiterals.PATHSEP.toString() + "[a-z0-9]+\\-[0-9]+";

    private static final String CRS_ALREADY_RUNNING = "CRS-5702";
    private static final int ACFS_REQUIRED_SIZE_MB = 162;
    private static final int ACFS_ADDITIONAL_SIZE = 144;
    private static final int ACFS_MIN_SIZE_MB = 512;
    private static final int NODES_FOR_AFCS_MIN = 2;

    private ASMFactoryImpl() throws SoftwareModuleException {
        try {
            m_crsHome = new Util().getCRSHome();
        } catch (UtilException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public static synchronized ASMFactoryImpl getInstance() throws SoftwareModuleException {
        if (null == s_instance) {
            s_instance = new ASMFactoryImpl();
        }
        return s_instance;
    }

    public static boolean isClientMode() throws ASMException {
        if (!Cluster.isCluster()) {
            return false;
        }

        if (m_asmmode == null) {
            try {
                m_asmmode = new ClusterUtil().getASMMode();
                Trace.out("ASMMode = " + m_asmmode);
            } catch (ClusterUtilException ce) {
                throw new ASMException(PrCaMsgID.GET_ASM_MODE_FAILED, ce);
            }
        }

        if (m_asmmode == ASMMode.CLIENT) {
            return true;
        } else {
            return false;
        }
    }

    public static void setUpgradePhase(UpgradePhase phase) {
        CRSFactoryImpl.setUpgradePhase(phase);
    }

    public static UpgradePhase getUpgradePhase() {
        return CRSFactoryImpl.getUpgradePhase();
    }

    public Volume getVolume(String device) throws NotExistsException, VolumeException {
        List<Volume> volumes = getVolumes(device, null, null);
        int volSize = volumes.size();
        if (volSize < 1) {
            throw new NotExistsException(PrCaMsgID.VOLUME_DEVICE_NOT_EXIST, device);
        }
        if (volSize > 1) {
            throw new VolumeException(PrCaMsgID.NOT_UNIQUE_VOLUME_DEVICE, device);
        }
        return volumes.iterator().next();
    }

    public Volume getVolume(String volumename, String diskgroup) throws NotExistsException,
            VolumeException {
        List<Volume> volumes = getVolumes(null, volumename, diskgroup);
        int volSize = volumes.size();
        if (volSize < 1) {
            throw new NotExistsException(PrCaMsgID.VOLUME_DG_VOLNAME_NOT_EXIST, diskgroup,
                    volumename);
        }
        if (volSize > 1) {
            throw new VolumeException(PrCaMsgID.NOT_SINGLE_VOLUME_ERROR, diskgroup,
                    volumename);
        }
        return volumes.iterator().next();
    }

    public List<Volume> getVolumes() throws NotExistsException, VolumeException {
        return getVolumes(null, null, null);
    }

    public List<Volume> getVolumes(String device, String volumename, String diskgroup)
            throws NotExistsException, VolumeException {
        Trace.out("Get volume(s) for device (" + device + "), volume name (" + volumename
                + "), diskgroup (" + diskgroup + ")");

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

            Filter allVolumeFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                    ResourceLiterals.TYPE.name(), ResourceType.Volume.NAME.toString());

            if (diskgroup != null) {
                Filter startsWith = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
                        ResourceType.Volume.NAME.name(), "ora." + diskgroup.toUpperCase() + '.');
                allVolumeFilter = crsFactory
                        .getFilter(Filter.Operator.AND, allVolumeFilter, startsWith);
            }

            if (volumename != null) {
                Filter endsWith = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
                        ResourceType.Volume.NAME.name(), '.' + volumename.toUpperCase() + '.'
                                + ResourceLiterals.ADVM);
                allVolumeFilter = crsFactory.getFilter(Filter.Operator.AND, allVolumeFilter,
                        endsWith);
            }

            if (device != null) {
                String canonicalDevice = device;
                try {
                    ADVMUtil advmutil = new ADVMUtil(m_crsHome);
                    canonicalDevice = advmutil.getCanonicalVolume(device);
                    Trace.out("canonical volume device = " + canonicalDevice);
                } catch (CmdToolUtilException e) {
                    Trace.out("Failed to get the canonical volume device for " + device);
                    Trace.out("Got CmdToolUtilException " + e.getMessage());
                }
                Filter deviceFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                        ResourceType.Volume.VOLUME_DEVICE.name(), device);
                Filter canonicalDeviceFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                        ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(), canonicalDevice);

                allVolumeFilter = crsFactory.getFilter(Filter.Operator.AND, allVolumeFilter,
                        crsFactory.getFilter(Filter.Operator.OR, deviceFilter,
                                canonicalDeviceFilter));
            }

            Trace.out("Using the filter: " + allVolumeFilter.toString());

            Map<String, Map<String, String>> resList = crsFactory.searchEntities(
                    CRSEntity.Type.Resource, false, allVolumeFilter);

            if (resList.size() == 0) {
                Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name()
                        + '=' + ResourceType.Volume.NAME.toString());
                throw new NotExistsException(PrCaMsgID.VOLUME_RES_NOT_EXIST, resList.toString());
            }

            List<Volume> volumeList = new ArrayList<Volume>();

            for (Map.Entry<String, Map<String, String>> entry : resList.entrySet()) {
                String vName = entry.getKey();
                ResourceAttribute attr = new ResourceAttribute(ResourceType.Volume.NAME.name(), vName);

                Volume volume = new VolumeImpl(attr);
                volumeList.add(volume);
            }

            if (volumeList.size() <= 0) {
                Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name()
                        + '=' + ResourceType.Volume.NAME.toString());
                throw new NotExistsException(PrCaMsgID.VOLUME_RES_NOT_EXIST, resList.toString());
            }

            return Collections.unmodifiableList(volumeList);
        } catch (VolumeException e) {
            throw new VolumeException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e,
                    ResourceType.Volume.NAME.toString());
        } catch (CRSException e) {
            throw new VolumeException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e,
                    ResourceType.Volume.NAME.toString());
        }
    }

    public List<DiskGroup> getDiskGroups() throws NotExistsException, ASMException {
        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            List<ResourceAttribute> resList = crsFactory.searchResources(crsFactory.create(
                    ResourceLiterals.TYPE.name(), ResourceLiterals.DISKGROUP_TYPE
                            .toString()));
            if (resList.size() == 0) {
                Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name()
                        + '=' + ResourceLiterals.DISKGROUP_TYPE.toString());
                throw new NotExistsException(PrCaMsgID.DG_RES_NOT_EXIST, resList.toString());
            }

            List<DiskGroup> dgList = new ArrayList<DiskGroup>(resList.size());
            for (ResourceAttribute attr : resList) {
                try {
                    dgList.add(new DiskGroupImpl(attr));
                } catch (NotExistsException ne) {
                    // skip disk groups whose resource does not exist
                }
            }

            if (dgList.size() <= 0) {
                Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name()
                        + '=' + ResourceLiterals.DISKGROUP_TYPE.toString());
                throw new NotExistsException(PrCaMsgID.DG_RES_NOT_EXIST, resList.toString());
            }

            return Collections.unmodifiableList(dgList);
        } catch (CRSException e) {
            throw new ASMException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e,
                    ResourceLiterals.DISKGROUP_TYPE.toString());
        }
    }

    public DiskGroup getDiskGroup(String dgName) throws NotExistsException, ASMException {
        if (null == dgName) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "dgName", dgName);
        }
        try {
            EntityOperations.EntityOpsMode mode = EntityOperations.EntityOpsMode.CRS;
            if (isClientMode()) {
                mode = EntityOperations.EntityOpsMode.Local;
            }
            return new DiskGroupImpl(CRSFactoryImpl.getInstance().create(
                    ResourceType.DiskGroup.NAME.name(),
                    DiskGroupImpl.getResourceName(dgName)), dgName, mode);
        } catch (CRSException e) {
            throw new ASMException(PrCaMsgID.DG_NOT_EXIST, e, dgName);
        }
    }

    public void startDiskGroup(String dgName, Node node) throws ASMException,
            AlreadyRunningException {
        if (null == dgName || dgName.trim().length() == 0) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "dgName", dgName);
        }
        if (null == node) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "node", node);
        }

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            ResourceAttribute ra = crsFactory.create(ResourceType.DiskGroup.NAME.name(), DiskGroupImpl.getResourceName(dgName));
            CRSResourceImpl dg = (CRSResourceImpl) crsFactory.getRegisteredOrNot(ra);
            dg.start(node);
        } catch (CRSException ce) {
            throw new ASMException(ce);
        } catch (NodeException ne) {
            throw new ASMException(ne);
        }
    }

    public void startDiskGroup(String dgName) throws ASMException, AlreadyRunningException {
        if (null == dgName || dgName.trim().length() == 0) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "dgName", dgName);
        }

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            ResourceAttribute ra = crsFactory.create(ResourceType.DiskGroup.NAME.name(), DiskGroupImpl.getResourceName(dgName));
            CRSResourceImpl dg = (CRSResourceImpl) crsFactory.getRegisteredOrNot(ra);
            dg.start();
        } catch (CRSException ce) {
            throw new ASMException(ce);
        }
    }

    public void startDiskGroupByName(String dgName, Node node) throws ASMException {
        try {
            startDiskGroup(dgName, node);
        } catch (AlreadyRunningException ar) {
            throw new ASMException(ar);
        }
    }

    public void startDiskGroupByName(String dgName) throws ASMException {
        try {
            startDiskGroup(dgName);
        } catch (AlreadyRunningException ar) {
            throw new ASMException(ar);
        }
    }

    public void startFileSystems(String[] volNames, String[] dgNames)
                    throws AsmClusterFileSystemException, NotExistsException, AlreadyRunningException {
        startFileSystems(volNames, dgNames, null);
    }

    public void startFileSystems(String[] volNames, String[] dgNames, Node node)
                throws AsmClusterFileSystemException, NotExistsException, AlreadyRunningException {
        try {
            Utils.assertInput(volNames, "volume names");
            Utils.assertInput(dgNames, "disk group names");

            if (volNames.length != dgNames.length) {
                Trace.out("Unmatching size for volume names and disk group names");
                throw new AsmClusterFileSystemException(PrCaMsgID.UNMATCHING_VOLDG_NAME);
            }

            ArrayList<AsmBaseFileSystem> fsList = new ArrayList<AsmBaseFileSystem>(volNames.length);
            for (int i = 0; i < volNames.length; i++) {
                fsList.add(getFileSystem(volNames[i], dgNames[i]));
            }
            startFileSystems(fsList, node);
        } catch (InvalidArgsException iae) {
            throw new AsmClusterFileSystemException(iae);
        } catch (ASMException ae) {
            throw new AsmClusterFileSystemException(ae);
        } catch (CompositeOperationException coe) {
            throw new AsmClusterFileSystemException(coe);
        }
    }

    public static void startFileSystems(List<AsmBaseFileSystem> baseFSList, Node node)
                throws CompositeOperationException, ASMException, AlreadyRunningException {
        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            String resName = null;
            Filter filter = null;
            Filter resFilter = null;

            for (AsmBaseFileSystem baseFS : baseFSList) {
                resName = baseFS.getName();
                Trace.out("resname is " + resName);
                resFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                        ResourceType.BaseFileSystem.NAME.name(), resName);

                if (filter == null) {
                    filter = resFilter;
                } else {
                    filter = crsFactory.getFilter(Filter.Operator.OR, filter, resFilter);
                }
            }
            if (filter != null) {
                if (node == null) {
                    CRSFactoryImpl.startResources(filter, null, null);
                } else {
                    CRSFactoryImpl.startResources(filter, node.getName(), null);
                }
            }

        } catch (NodeException ne) {
            throw new ASMException(ne);
        } catch (CRSException ce) {
            throw new ASMException(ce);
        } catch (CompositeOperationException coe) {
            Trace.out("CompositeOperationException, check if the cause is from mixed disabled/running FS");
            String outMsg = coe.getCompositeMessages() != null ? coe.getCompositeMessages() : "";

            // check to see if we are trying to start an already running filesystem in mixed running/disabled list
            for (String message: outMsg.split(Constants.NEWLINE)) {
                if (!message.contains(CRS_ALREADY_RUNNING)) {
                    // any message other than "already running" is a real start failure
                    throw new ASMException(PrCaMsgID.START_FILESYSTEMS_FAIL, outMsg);
                }
            }
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, outMsg);
        }
    }

    private AsmBaseFileSystem createClusterResource(FileSystemOptionalArgs fsOptionalArgs,
                        Version version) throws AlreadyExistsException, AsmClusterFileSystemException {
        if (version == null) {
            throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "version", version);
        }

        String volDevicePath = fsOptionalArgs.getVolumeDevicePath();
        String volName = fsOptionalArgs.getVolumeName();
        String dgName = fsOptionalArgs.getDiskGroupName();
        String mountPoint = fsOptionalArgs.getMountPointPath();
        String[] nodeNames = fsOptionalArgs.getNodeNames();
        boolean isACFS = fsOptionalArgs.getFSType() == FSEnums.FSTypeEnum.ACFS;

        Trace.out("Canonicalize volume device " + volDevicePath);
        volDevicePath = canonicalizeDevicePath(volDevicePath);

        if (isACFS && (!isACFSSupported(m_crsHome))) {
            throw new AsmClusterFileSystemException(PrCaMsgID.ACFS_NOT_SUPPORTED_MSG);
        }

        // Look up any existing filesystem resource for the device through the filesystem API
        try {
            getFileSystem(volDevicePath);
        } catch (NotExistsException nee) {
            Trace.out("No filesystem resource found (as expected) for the volume device path "
                    + "\"" + volDevicePath + "\"");

        }

        AsmBaseFileSystemImpl.validateMountPointPath(mountPoint);

        Boolean isClusterFS = true;

        if (null != nodeNames) {

            for (String node : nodeNames) {
                if (true == isLocalFSMountPoint(mountPoint, node)) {
                    Trace.out("Mount point path " + mountPoint + " is already in use by another node local FS resource in the node " + node);
                    throw new AsmClusterFileSystemException(PrCaMsgID.FS_MOUNTPOINT_IN_USE_ON_NODE, mountPoint, node);
                }
            }

        } else if (true == isFSMountPoint(mountPoint, isClusterFS)) {
            Trace.out("Mount point path " + mountPoint + " is already in use by another ACFS resource");
            throw new AsmClusterFileSystemException(PrCaMsgID.FS_MOUNTPOINT_IN_USE, mountPoint);
        }

        String resourceName = fsOptionalArgs.isClientCluster() ?
            generateODAFSResourceName(volDevicePath, isACFS) :
            generateFSResourceName(dgName, volName, isACFS);

        Trace.out("resourceName = " + resourceName);

        try {
            Trace.out("Ready to create filesystem cluster resource");
            AsmBaseFileSystem clusterFS = null;

            if (isACFS) {
                clusterFS = new AsmClusterFileSystemImpl(CRSFactoryImpl.getInstance().create(
                        ResourceType.BaseFileSystem.NAME.name(), resourceName));
            } else {
                clusterFS = new FileSystemImpl(CRSFactoryImpl.getInstance().create(
                    ResourceType.BaseFileSystem.NAME.name(), resourceName));
            }

            clusterFS.createClusterResource(fsOptionalArgs, version);
            return clusterFS;

        } catch (CRSException crse) {
            throw new AsmClusterFileSystemException(PrCaMsgID.ACFS_CREATE_FAILED, crse,
                    resourceName, volDevicePath);
        }

    }

    public AsmClusterFileSystem getACFS(String volName, String dgName)
            throws NotExistsException, AsmClusterFileSystemException {
        return (AsmClusterFileSystemImpl) doGetFileSystem(volName, dgName, true);
    }

    public AsmClusterFileSystem getAsmClusterFileSystem(String volDevice)
            throws NotExistsException, AsmClusterFileSystemException {
        String crsHome = null;
        try {
            crsHome = new Util().getCRSHome();
        } catch (UtilException e) {
            throw new AsmClusterFileSystemException(e);
        }

        return getAsmClusterFileSystem(volDevice, crsHome);
    }

}
