package oracle.cluster.impl.asm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.asm.FileSystemOptionalArgs;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.ASMCMDUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.cmdtools.OFSUtil;
import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.deployment.VolumeInfo;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.FilterFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.install.InstallException;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCtMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.server.Site;
import oracle.cluster.server.SiteException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl {

    public int getDefaultCardinality() throws ASMException {
        int siteNum = 0;
        if (!Cluster.isCluster()) {
            return siteNum;
        }
        int count;
        count = 3;
        try {
            ServerFactory sf = ServerFactory.getInstance();
            if (sf.isExtendedCluster()) {
                ClusterUtil clusterUtil = new ClusterUtil();
                String[] nodeNames = clusterUtil.getNodeNames();
                List<Node> nodeList = new ArrayList<Node>(nodeNames.length);
                for (String nodeName : nodeNames) {
                    Node node = sf.getNode(nodeName);
                    nodeList.add(node);
                }
                List<Site> sites = sf.getSitesForNodes(nodeList);
                if (sites != null) {
                    siteNum = sites.size();
                    Trace.out("Got site number " + siteNum);
                }
                if (siteNum > 1) {
                    count = siteNum * 2;
                }
            }
            Trace.out("ASM count is " + count);
            return count;
        } catch (SiteException e) {
            throw new ASMException(e);
        } catch (ServerException e) {
            throw new ASMException(e);
        } catch (ClusterUtilException e) {
            throw new ASMException(e);
        } catch (NodeException e) {
            throw new ASMException(e);
        }
    }

    private void assertDBAASVolDevice(String volDevice) throws AsmClusterFileSystemException {
        File devicePath = new File(volDevice);
        if (!devicePath.exists()) {
            throw new AsmClusterFileSystemException(PrCaMsgID.VOLDEVICE_NOT_EXIST, volDevice);
        }
    }

    private AsmBaseFileSystem getDBAASFS(String volDevice) throws NotExistsException, AsmClusterFileSystemException {
        try {
            String resourceName = generateODAFSResourceName(volDevice, true);
            ResourceAttribute nameAttr = CRSFactoryImpl.getInstance().create(ResourceType.DBAASFSCluster.NAME.name(),
                    resourceName);
            CRSFactoryImpl.getInstance().get(nameAttr);
            AsmClusterFileSystemImpl fsImpl = new AsmClusterFileSystemImpl(nameAttr);
            return fsImpl;
        } catch (CRSException cre) {
            throw new AsmClusterFileSystemException(cre);
        }
    }


    private List<AsmBaseFileSystem> getDBAASFSList() throws AsmClusterFileSystemException, NotExistsException {
        List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>(0);
        List<ResourceAttribute> resList;
        String appId_res_suffix = '_' + ResourceLiterals.FS.toString() + '.' + ResourceLiterals.TYPE.toString();
        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            Filter filter_eqDbaasfstype = crsFactory.getFilter(Filter.Comparator.EQ,
                    ResourceLiterals.TYPE_ATTR.toString(), ResourceLiterals.DBAASFS_TYPE.toString());
            Filter filter_eqCDbaasfstype = crsFactory.getFilter(Filter.Comparator.EQ,
                    ResourceLiterals.TYPE_ATTR.toString(), ResourceLiterals.DBAASFS_CLUSTER_TYPE.toString());
            Filter filter_ewAppidtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
                    ResourceLiterals.TYPE_ATTR.toString(), appId_res_suffix);
            Filter fsFilter = crsFactory.getFilter(Filter.Operator.OR, filter_eqDbaasfstype, filter_eqCDbaasfstype);
            Filter finalFilter = crsFactory.getFilter(Filter.Operator.OR, fsFilter, filter_ewAppidtype);
            Trace.out("Find file system resources");
            resList = crsFactory.searchResources(CRSEntity.Type.Resource, finalFilter);
        } catch (CRSException crse) {
            throw new AsmClusterFileSystemException(crse);
        }
        if (resList != null && resList.size() > 0) {
            fileSystemList = new ArrayList<AsmBaseFileSystem>(resList.size());
            for (ResourceAttribute currNameAttr : resList) {
                String currNameAttrValue = currNameAttr.getValue();
                if (currNameAttrValue != null) {
                    currNameAttrValue = currNameAttrValue.trim();
                    Trace.out("Found a filesystem resource -- Resource name: " + currNameAttrValue);
                    if (currNameAttrValue.toLowerCase().endsWith(ResourceLiterals.ACFS.toString())) {
                        fileSystemList.add(new AsmClusterFileSystemImpl(currNameAttr));
                    } else {
                        fileSystemList.add(new FileSystemImpl(currNameAttr));
                    }
                }
            }
        }
        if (fileSystemList.size() == 0) {
            throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND, new Object[0]);
        }
        return fileSystemList;
    }

    private void getVolDgDevice(FileSystemOptionalArgs fOpt) throws NotExistsException, AsmClusterFileSystemException {
        String volName = fOpt.getVolumeName();
        String dgName = fOpt.getDiskGroupName();

        if (fOpt.getVolumeDevicePath() != null) {
            Trace.out("Canonicalize volume device " + fOpt.getVolumeDevicePath());
            fOpt.setVolumeDevicePath(canonicalizeDevicePath(fOpt.getVolumeDevicePath()));
            Trace.out("Device specified, resolve diskgroup and volume name");
            try {
                Volume vol = getVolume(fOpt.getVolumeDevicePath());
                if (volName == null) {
                    fOpt.setVolumeName(vol.getVolumeName());
                } else if (!volName.equalsIgnoreCase(vol.getVolumeName())) {
                    throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_VOLUME, volName, fOpt.getVolumeDevicePath());
                }
                if (dgName == null) {
                    fOpt.setDiskGroupName(vol.getDiskGroup());
                } else if (!dgName.equalsIgnoreCase(vol.getDiskGroup())) {
                    throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_DISKGROUP, dgName,
                            fOpt.getVolumeDevicePath());
                }
            } catch (VolumeException ve) {
                throw new AsmClusterFileSystemException(ve);
            }
        } else {
            Trace.out("Volume and diskgroup name specified, resolve device path");
            fOpt.setVolumeDevicePath(resolveDevicePath(dgName, volName));
        }

    }

    private String resolveDevicePath(String dgName, String volName) throws NotExistsException,
            AsmClusterFileSystemException {
        try {
            Utils.assertInput(dgName, "disk group name");
            Utils.assertInput(volName, "volume name");
        } catch (InvalidArgsException iae) {
            throw new AsmClusterFileSystemException(iae);
        }

        try {
            Volume vol = getVolume(volName, dgName);
            return vol.getCanonicalVolumeDevice();
        } catch (VolumeException ve) {
            throw new AsmClusterFileSystemException(ve);
        }
    }

    private void assertAuxiliaryVolumes(String primaryVolDevice, String[] auxiliaryVolDevices)
            throws AsmClusterFileSystemException {
        try {
            if (!DeterminePlatform.getOSName().equals("Linux") &&
                    !DeterminePlatform.getOSName().equals("SunOS") &&
                    !DeterminePlatform.getOSName().equals("Solaris") &&
                    !DeterminePlatform.getOSName().equals("AIX") &&
                    !DeterminePlatform.getOSGroup().equalsIgnoreCase(FSEnums.PlatformEnum.WINDOWS.getValue())) {
                Trace.out("Unsupported OS platform for auxiliary volumes");
                throw new AsmClusterFileSystemException(PrCaMsgID.UNSUPPORTED_PLATFORM_AUXVOLS);
            }

            String canAVol = "";
            OFSUtil ofs = new OFSUtil(Utils.getACFSUTILPath());
            Map<String, List<String>> volumes = new HashMap<String, List<String>>();
            List<String> formattedAuxVolumes = ofs.getAuxiliaryVolumes(primaryVolDevice);
            try {
                List<AsmBaseFileSystem> fsList = getFileSystems();
                boolean isACFS;
                volumes = new HashMap<String, List<String>>();
                isACFS = false;
                for (AsmBaseFileSystem fs : fsList) {
                    isACFS = (fs instanceof AsmClusterFileSystem) ? true : false;
                    if (isACFS) {
                        volumes.put(fs.getCanonicalVolumeDevice(), Arrays.asList(fs.getAuxVolumes()));
                    } else {
                        volumes.put(fs.getCanonicalVolumeDevice(), new ArrayList<String>());
                    }
                }
            } catch (NotExistsException nee) {
                Trace.out("No FS resources");
            }

            for (String auxiliaryVolDevice : auxiliaryVolDevices) {
                canAVol = canonicalizeDevicePath(auxiliaryVolDevice);
                if (primaryVolDevice.equalsIgnoreCase(canAVol)) {
                    Trace.out("Primary volume device found in auxiliary volume list");
                    throw new AsmClusterFileSystemException(PrCaMsgID.PRIMARY_VOLUME_IN_AUX_LIST, canAVol);
                }
                if (ofs.isAuxiliaryVolume(canAVol)) {
                    if (formattedAuxVolumes.contains(canAVol)) {
                        Trace.out("Device " + canAVol + " is a valid auxiliary volume");
                    } else {
                        throw new AsmClusterFileSystemException(PrCaMsgID.AUXILIARY_VOLUME_NOT_FORMATTED, canAVol,
                                primaryVolDevice);
                    }
                } else if (!volumes.isEmpty() && volumes.containsKey(canAVol)) {
                    Trace.out("Volume device " + canAVol + " is in use as a primary volume device");
                    throw new AsmClusterFileSystemException(PrCaMsgID.AUXILIARY_VOLUME_IS_PRIMARY, canAVol);
                } else {
                    Trace.out("Volume device " + canAVol + " is not formatted as auxiliary volume yet");
                    throw new AsmClusterFileSystemException(PrCaMsgID.AUXILIARY_VOLUME_NOT_FORMATTED, canAVol,
                            primaryVolDevice);
                }
            }
        } catch (InstallException ue) {
            throw new AsmClusterFileSystemException(ue);
        } catch (CmdToolUtilException cue) {
            throw new AsmClusterFileSystemException(cue);
        }
    }

    private void validateACFSSize(FileSystemOptionalArgs fsOptionalArgs) throws AsmClusterFileSystemException {
        Trace.out("Starting ACFS size validation before adding");
        try {
            NodeAppsFactoryImpl.getInstance().assertRoot();
            int nodes;
            if (fsOptionalArgs.getNodeNames() == null && fsOptionalArgs.getServerPools() == null) {
                nodes = (new ClusterUtil()).getNodeNames().length;
            } else if (fsOptionalArgs.getNodeNames() != null) {
                nodes = fsOptionalArgs.getNodeNames().length;
            } else {
                nodes = getServerPoolSize(fsOptionalArgs.getServerPools());
            }
            Util util = new Util();
            String crsHome = util.getCRSHome();
            String volDevice = fsOptionalArgs.getVolumeDevicePath();
            boolean isClientMode = isClientMode();
            VolumeInfo volumeInfo = null;
            int volSize;
            if (!isClientMode) {
                Trace.out("Using ASMCMD to retrieve volume info");
                ASMCMDUtil asmcmd = new ASMCMDUtil(crsHome, null, new Version());
                String asmOwner = asmcmd.getASMOwner();
                if (asmOwner == null) {
                    // fall back to the CRS owner
                    asmOwner = util.getCRSUser();
                }
                if (asmOwner == null) {
                    Trace.out("ASM Owner is null ...");
                    throw new AsmClusterFileSystemException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "ASMOwner-error_1");
                }

                List<VolumeInfo> volumes = asmcmd.getVolumes(asmOwner);
                volDevice = canonicalizeDevicePath(volDevice);
                for (VolumeInfo volume : volumes) {
                    String volInfo = canonicalizeDevicePath(volume.getDevice());
                    Trace.out("volDevice : " + volDevice);
                    Trace.out("volInfo: " + volInfo);
                    if (volInfo.equals(volDevice)) {
                        volumeInfo = volume;
                        break;
                    }
                }

                if (volumeInfo == null) {
                    throw new AsmClusterFileSystemException(PrCaMsgID.VOLDEVICE_CHECK_FAILED, volDevice);
                }
                volSize = volumeInfo.getSize();
            } else {
                Trace.out("Using ADVMUTIL to retrieve volume info on MC");
                ADVMUtil advmutil = new ADVMUtil(crsHome);

                volSize = advmutil.getVolumeSize(volDevice);
            }
            int reqSize = nodes * 162 + nodes * 144;
            Trace.out("The voldevice for size check: " + volDevice);
            Trace.out("Number of nodes: " + nodes);
            Trace.out("The size of volume is: " + volSize);
            Trace.out("The required size is: " + reqSize);
            if (volSize < reqSize) {
                throw new AsmClusterFileSystemException(PrCaMsgID.SMALL_VOLUME_SIZE_FOR_ACFS, volDevice, reqSize);
            }

        } catch (CmdToolUtilException | NotExistsException | ClusterUtilException | UtilException
                | SoftwareModuleException e) {
            throw new AsmClusterFileSystemException(e);
        }
        Trace.out("Check of ACFS size passed successfully");
    }

    private int getServerPoolSize(String[] serverPools) throws AsmClusterFileSystemException {
        try {
            ServerFactory serverFactory = ServerFactory.getInstance();
            int totalSize = 0;
            int size = 0;
            for (String serverPool : serverPools) {
                size = serverFactory.getServerPool(serverPool).getCurrentSize();
                totalSize += size;
                Trace.out(" Size of serverpool %s is %s", serverPool, size);
            }
            Trace.out("Total size of serverpools %d", totalSize);
            return totalSize;
        } catch (ServerException | NotExistsException e) {
            throw new AsmClusterFileSystemException(e);
        }
    }

    public AsmClusterFileSystem getAsmClusterFileSystemMtPnt(String mountPoint) throws NotExistsException,
            AsmClusterFileSystemException {
        if (mountPoint == null || mountPoint.isEmpty()) {
            throw new AsmClusterFileSystemException(PrCcMsgID.PARAM_CANNOT_BE_NULL, "mountpoint");
        }

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            Filter finalFilter = crsFactory.getFilter(Filter.Comparator.EQ, ResourceLiterals.TYPE.name(),
                    ResourceType.AsmClusterFileSystem.NAME.toString());
            Filter mtPntFilter = FilterFactoryImpl.getSimpleFilter(Filter.Comparator.EQI, ResourceType.AsmClusterFileSystem.INTERNAL_MOUNTPOINT_PATH.name(), mountPoint.trim());
            finalFilter = crsFactory.getFilter(Filter.Operator.AND, finalFilter, mtPntFilter);

            Trace.out("About to query resources using filter: "+finalFilter.toString());
            List<ResourceAttribute> resList = CRSFactoryImpl.getInstance().searchResources(CRSEntity.Type.ResourceInstance, finalFilter);
            if (resList.isEmpty()) {
                Trace.out("Could not find any resource.");
                throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST_MTPNT, new Object[] { mountPoint });
            }
            else {
                return new AsmClusterFileSystemImpl(resList.get(0));
            }
        } catch (CRSException e) {
            throw new AsmClusterFileSystemException(e);
        }
    }
}
