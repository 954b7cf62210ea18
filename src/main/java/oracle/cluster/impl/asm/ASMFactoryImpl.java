/*
 * Acts as a singleton entry point that turns requests about ASM volumes, disk groups, file
 * systems, ASM, IOServer and proxy resources into searches and updates on CRS resources through
 * CRSFactoryImpl. Results come back wrapped in handles such as VolumeImpl, DiskGroupImpl,
 * AsmClusterFileSystemImpl, FileSystemImpl, ASMImpl and IOServerImpl. Lookups build Filter trees
 * of name, type and attribute tests and choose each handle class by resource name suffix. Creation
 * paths validate inputs, canonicalize volume devices through ADVMUtil, and check device and mount
 * point clashes before creating anything. Client mode is read once from ClusterUtil and cached in
 * a static field; in that mode file system lookups switch to DBAAS resource types and to names
 * derived from the device path. The upgrade and conversion methods rewrite start and stop
 * dependency attributes, and several of them behave differently by the upgrade phase held in
 * CRSFactoryImpl.
 */
package oracle.cluster.impl.asm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import oracle.cluster.asm.ACFSInfo;
import oracle.cluster.asm.ACFSRM;
import oracle.cluster.asm.ACFSRemote;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMGroup;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.asm.ASMMode;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.CCMB;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.asm.ConnectionInfo;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.asm.FileSystem;
import oracle.cluster.asm.FileSystemOptionalArgs;
import oracle.cluster.asm.IOServer;
import oracle.cluster.asm.IOServerInstance;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.ASMCMDUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.cmdtools.OFSUtil;
import oracle.cluster.cmdtools.USMDriverUtil;
import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.ActionAttribute;
import oracle.cluster.crs.ActionStatus;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CompositeActionException;
import oracle.cluster.crs.CompositeActionStatus;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseFactory;
import oracle.cluster.database.InstanceException;
import oracle.cluster.database.MgmtDatabase;
import oracle.cluster.deployment.VolumeInfo;
import oracle.cluster.impl.crs.ActionListenerImpl;
import oracle.cluster.impl.crs.ActionStatusImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceGroupImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.CompositeActionStatusImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.FilterFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceGroupType;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.impl.network.GlobalNetworkClassificationImpl;
import oracle.cluster.impl.nodeapps.ListenerImpl;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.install.InstallException;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.resources.PrCtMsgID;
import oracle.cluster.resources.PrCzMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.server.Site;
import oracle.cluster.server.SiteException;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.EnumConstNotFoundException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.OCRNative;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;
import oracle.ops.mgmt.rawdevice.OCRResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Implementation of the ASM factory.
 */
public class ASMFactoryImpl {
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
     * only one instance.
     */
    private static ASMFactoryImpl s_instance;
    /**
     * CRS home read by the private constructor and kept in a static field; ADVMUtil,
     * USMDriverUtil, ASMCMD helpers and getOracleUser calls in the instance methods take it from
     * here.
     */
    private static String m_crsHome;
    /**
     * Cache of the ASM mode shared by the static isClientMode and by getASMMode. It is filled on
     * the first query and never cleared in this class, so a later change of mode is not seen by
     * the running process.
     */
    private static ASMMode m_asmmode = null;
    /**
     * Autostart value for the local ACFS resource being created. It is set from
     * FileSystemOptionalArgs only for one createAsmClusterFileSystem call and reset to null in a
     * finally block, because internalCreateAsmClusterFileSystem reads it instead of taking it as a
     * parameter. It lives on the shared singleton, so concurrent creations see the same field.
     */
    private String m_autostart = null;
    /**
     * Default number of polling rounds for getConnectionInfo; each round without a running ASM
     * resource pauses 10 seconds, so the default can wait up to about 300 seconds.
     */
    private static final int s_trialLimit = 30;
    // Matches ASM volume device paths such as /dev/asm/<name>-<number>
    private static final String DEVICE_REGEX = "" + ResourceLiterals.PATHSEP.toString() + "dev"
            + ResourceLiterals.PATHSEP.toString() + ResourceLiterals.ASM.toString()
            + ResourceLiterals.PATHSEP.toString() + "[a-z0-9]+\\-[0-9]+";

    /**
     * Error code searched for in each line of a composite start failure; only when every line
     * carries it does startFileSystems report AlreadyRunningException instead of a start failure.
     */
    private static final String CRS_ALREADY_RUNNING = "CRS-5702";
    /**
     * First per-node term of the ACFS volume size rule: required = nodes * 162 + nodes * 144, i.e.
     * 306 per node, so 2 nodes need 612 and 4 nodes need 1224.
     */
    private static final int ACFS_REQUIRED_SIZE_MB = 162;
    /**
     * Second per-node term added to ACFS_REQUIRED_SIZE_MB by validateACFSSize.
     */
    private static final int ACFS_ADDITIONAL_SIZE = 144;
    private static final int ACFS_MIN_SIZE_MB = 512;
    private static final int NODES_FOR_AFCS_MIN = 2;

    /**
     * Reached only through getInstance. A failure to read the CRS home becomes
     * SoftwareModuleException, so no instance is stored and s_instance stays null.
     */
    private ASMFactoryImpl() throws SoftwareModuleException {
        try {
            m_crsHome = new Util().getCRSHome();
        } catch (UtilException e) {
            throw new SoftwareModuleException(e);
        }
    }

    /**
     * Returns the shared factory, building it on the first call; because a failed construction
     * leaves s_instance null, the next call tries again.
     */
    public static synchronized ASMFactoryImpl getInstance() throws SoftwareModuleException {
        if (null == s_instance) {
            s_instance = new ASMFactoryImpl();
        }
        return s_instance;
    }

    /**
     * Returns false at once outside a cluster without asking ClusterUtil. Inside a cluster the
     * mode is queried once and cached in m_asmmode, the same cache getASMMode uses; a ClusterUtil
     * failure becomes GET_ASM_MODE_FAILED.
     */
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

        // Only CLIENT answers true; REMOTE and every other mode count as not client.
        if (m_asmmode == ASMMode.CLIENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The phase is stored in CRSFactoryImpl, so setting it here changes createClusterASM and the
     * phase-dependent dependency helpers for every caller in the process.
     */
    public static void setUpgradePhase(UpgradePhase phase) {
        CRSFactoryImpl.setUpgradePhase(phase);
    }

    public static UpgradePhase getUpgradePhase() {
        return CRSFactoryImpl.getUpgradePhase();
    }

    /**
     * Resolves a device path through getVolumes, which matches either the registered VOLUME_DEVICE
     * or its ADVM canonical form. Exactly one volume must match.
     */
    public Volume getVolume(String device) throws NotExistsException, VolumeException {
        List<Volume> volumes = getVolumes(device, null, null);
        int volSize = volumes.size();
        if (volSize < 1) {
            throw new NotExistsException(PrCaMsgID.VOLUME_DEVICE_NOT_EXIST, device);
        }
        // Two volume resources registered for the same device, raw or canonical, make the answer
        // ambiguous and are reported rather than picking one.
        if (volSize > 1) {
            throw new VolumeException(PrCaMsgID.NOT_UNIQUE_VOLUME_DEVICE, device);
        }
        return volumes.iterator().next();
    }

    /**
     * Same single-match rule as the device overload, but the volume is selected by the disk group
     * prefix and volume name suffix of its resource name.
     */
    public Volume getVolume(String volumename, String diskgroup) throws NotExistsException,
            VolumeException {
        List<Volume> volumes = getVolumes(null, volumename, diskgroup);
        int volSize = volumes.size();
        if (volSize < 1) {
            throw new NotExistsException(PrCaMsgID.VOLUME_DG_VOLNAME_NOT_EXIST, diskgroup,
                    volumename);
        }
        // Several volume resources for one disk group and volume pair are reported instead of
        // choosing one.
        if (volSize > 1) {
            throw new VolumeException(PrCaMsgID.NOT_SINGLE_VOLUME_ERROR, diskgroup,
                    volumename);
        }
        return volumes.iterator().next();
    }

    /**
     * Three nulls leave only the type test, so every registered volume is returned; no volumes
     * raises NotExistsException rather than giving an empty list.
     */
    public List<Volume> getVolumes() throws NotExistsException, VolumeException {
        return getVolumes(null, null, null);
    }

    /**
     * Builds one CRS filter, TYPE equal to the volume type ANDed with each non-null criterion,
     * then wraps every matching resource name in a VolumeImpl. VolumeException and CRSException
     * are rewrapped as RES_LOOKUP_FAILED_TYPE; NotExistsException passes through unchanged.
     */
    public List<Volume> getVolumes(String device, String volumename, String diskgroup)
            throws NotExistsException, VolumeException {
        Trace.out("Get volume(s) for device (" + device + "), volume name (" + volumename
                + "), diskgroup (" + diskgroup + ")");

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

            Filter allVolumeFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                    ResourceLiterals.TYPE.name(), ResourceType.Volume.NAME.toString());

            // Volume resource names start with ora., the uppercased disk group and a dot, so disk
            // group data gives the prefix ora.DATA. in the STARTS_WITH test.
            if (diskgroup != null) {
                Filter startsWith = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
                        ResourceType.Volume.NAME.name(), "ora." + diskgroup.toUpperCase() + '.');
                allVolumeFilter = crsFactory
                        .getFilter(Filter.Operator.AND, allVolumeFilter, startsWith);
            }

            // The name must end with a dot, the uppercased volume name, a dot and the ADVM
            // literal; volume v1 gives a suffix starting .V1. and ending with that literal.
            if (volumename != null) {
                Filter endsWith = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
                        ResourceType.Volume.NAME.name(), '.' + volumename.toUpperCase() + '.'
                                + ResourceLiterals.ADVM);
                allVolumeFilter = crsFactory.getFilter(Filter.Operator.AND, allVolumeFilter,
                        endsWith);
            }

            // A device may be registered as given or in canonical form, so both attributes are
            // tested and ORed. If ADVMUtil cannot canonicalize the path the error is only traced
            // and the raw device is used for both tests.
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
                // VOLUME_DEVICE holds the path as registered and CANONICAL_VOLUME_DEVICE its ADVM
                // form; matching either one finds the volume however the caller spells the device.
                Filter deviceFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                        ResourceType.Volume.VOLUME_DEVICE.name(), device);
                Filter canonicalDeviceFilter = crsFactory.getFilter(Filter.Comparator.EQ,
                        ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(), canonicalDevice);

                allVolumeFilter = crsFactory.getFilter(Filter.Operator.AND, allVolumeFilter,
                        crsFactory.getFilter(Filter.Operator.OR, deviceFilter,
                                canonicalDeviceFilter));
            }

            Trace.out("Using the filter: " + allVolumeFilter.toString());

            // searchEntities returns a map keyed by resource name; only the keys are used to build
            // handles.
            Map<String, Map<String, String>> resList = crsFactory.searchEntities(
                    CRSEntity.Type.Resource, false, allVolumeFilter);

            // An empty search is reported as NotExistsException carrying the text of the empty
            // map.
            if (resList.size() == 0) {
                Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name()
                        + '=' + ResourceType.Volume.NAME.toString());
                throw new NotExistsException(PrCaMsgID.VOLUME_RES_NOT_EXIST, resList.toString());
            }

            List<Volume> volumeList = new ArrayList<Volume>();

            // Each key is a full resource name; VolumeImpl is built from a NAME attribute holding
            // it.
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

            // Callers get a read-only view; code that needs to edit the list must copy it first.
            return Collections.unmodifiableList(volumeList);
        } catch (VolumeException e) {
            throw new VolumeException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e,
                    ResourceType.Volume.NAME.toString());
        } catch (CRSException e) {
            throw new VolumeException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e,
                    ResourceType.Volume.NAME.toString());
        }
    }

    /**
     * Lists every resource whose TYPE is the disk group type and wraps each in DiskGroupImpl. An
     * entry whose DiskGroupImpl reports NotExistsException is dropped; if nothing was found, or
     * everything was dropped, NotExistsException is thrown. CRS errors become
     * RES_LOOKUP_FAILED_TYPE.
     */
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

            // Read-only view, as in getVolumes.
            return Collections.unmodifiableList(dgList);
        } catch (CRSException e) {
            throw new ASMException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e,
                    ResourceLiterals.DISKGROUP_TYPE.toString());
        }
    }

    /**
     * Builds a handle for the named disk group without listing resources. Null is rejected, but a
     * blank name is not checked here. In client mode the handle works in EntityOpsMode.Local,
     * otherwise through CRS; a failure to read the mode surfaces as ASMException.
     */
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

    /**
     * Starts the disk group on one node. getRegisteredOrNot yields a handle even for an
     * unregistered resource, so problems are reported by the start call. The name must be
     * non-blank and the node non-null.
     */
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
            // The cast relies on the factory returning its own CRSResourceImpl.
            CRSResourceImpl dg = (CRSResourceImpl) crsFactory.getRegisteredOrNot(ra);
            dg.start(node);
        } catch (CRSException ce) {
            throw new ASMException(ce);
        } catch (NodeException ne) {
            throw new ASMException(ne);
        }
    }

    /**
     * Same as the node overload but without naming a node, so CRS picks where it starts.
     */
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

    /**
     * For callers that treat an already running disk group as an error: AlreadyRunningException is
     * wrapped into ASMException.
     */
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

    /**
     * A null node means the file systems start wherever CRS places them.
     */
    public void startFileSystems(String[] volNames, String[] dgNames)
                    throws AsmClusterFileSystemException, NotExistsException, AlreadyRunningException {
        startFileSystems(volNames, dgNames, null);
    }

    /**
     * Pairs volNames[i] with dgNames[i] for each index, so both arrays must be non-empty and of
     * equal length. Each pair is resolved by getFileSystem, which tries the ACFS resource name
     * before the plain FS name; one unresolved pair aborts before anything starts.
     */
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
            // All file systems start in one CRS request through the static list overload; its
            // composite errors are rewrapped as AsmClusterFileSystemException here.
            startFileSystems(fsList, node);
        } catch (InvalidArgsException iae) {
            throw new AsmClusterFileSystemException(iae);
        } catch (ASMException ae) {
            throw new AsmClusterFileSystemException(ae);
        } catch (CompositeOperationException coe) {
            throw new AsmClusterFileSystemException(coe);
        }
    }

    /**
     * ORs an equality test on each file system resource name into one filter and starts every
     * match in a single startResources call, optionally limited to one node. An empty list builds
     * no filter and starts nothing.
     */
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

                // The first name seeds the filter and later names are ORed on, so names a, b and c
                // give (a OR b) OR c.
                if (filter == null) {
                    filter = resFilter;
                } else {
                    filter = crsFactory.getFilter(Filter.Operator.OR, filter, resFilter);
                }
            }
            // Only the node name is passed; null means no node restriction.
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
            // A composite failure may mix file systems that really failed with ones that were
            // already running. Each line of the combined message is checked; any line without the
            // CRS_ALREADY_RUNNING code turns the whole result into START_FILESYSTEMS_FAIL. With
            // two lines, one carrying the code and one not, the call fails.
            Trace.out("CompositeOperationException, check if the cause is from mixed disabled/running FS");
            // Null messages become the empty string, which splits into one empty line lacking the
            // code, so the outcome is a start failure, not AlreadyRunningException.
            String outMsg = coe.getCompositeMessages() != null ? coe.getCompositeMessages() : "";

            // check to see if we are trying to start an already running filesystem in mixed running/disabled list
            for (String message: outMsg.split(Constants.NEWLINE)) {
                if (!message.contains(CRS_ALREADY_RUNNING)) {
                    // any message other than "already running" is a real start failure
                    throw new ASMException(PrCaMsgID.START_FILESYSTEMS_FAIL, outMsg);
                }
            }
            // Reached only when every line carried the code; the full message text goes along to
            // the caller.
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, outMsg);
        }
    }

    /**
     * Creates a CRS cluster resource for a file system spread over node names or server pools.
     * Steps run in this order: canonicalize the device, check ACFS support for ACFS types, refuse
     * a device that already has a file system resource, validate the mount point, check it for
     * clashes, derive the resource name, then let the handle create the resource.
     */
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
        // The existence check and the resource name both work on canonical device paths, so
        // canonicalization comes first.
        volDevicePath = canonicalizeDevicePath(volDevicePath);

        // Only ACFS types need the support check against the CRS home; other file system types
        // skip it.
        if (isACFS && (!isACFSSupported(m_crsHome))) {
            throw new AsmClusterFileSystemException(PrCaMsgID.ACFS_NOT_SUPPORTED_MSG);
        }

        // Look up any existing filesystem resource for the device through the filesystem API
        try {
            // Finding a file system for the device is the failure case here; the expected
            // NotExistsException lets creation continue.
            AsmBaseFileSystem fs = getFileSystem(volDevicePath);
            throw new AlreadyExistsException(PrCaMsgID.FS_ALREADY_EXISTS, fs.getDiskGroup(), fs.getVolumeName(), volDevicePath);
        } catch (NotExistsException nee) {
            Trace.out("No filesystem resource found (as expected) for the volume device path "
                    + "\"" + volDevicePath + "\"");

        }

        // The path is validated before the in-use checks, so a malformed path is reported as such
        // rather than as a clash.
        AsmBaseFileSystemImpl.validateMountPointPath(mountPoint);

        boolean isClusterFS = true;

        // With explicit node names the mount point is checked only against node-local file systems
        // on each of those nodes; otherwise, as with server pools, it is checked against all
        // cluster ACFS resources because isClusterFS is true.
        if (null != nodeNames) {

            for (String node : nodeNames) {
                if (isLocalFSMountPoint(mountPoint, node)) {
                    Trace.out("Mount point path " + mountPoint + " is already in use by another node local FS resource in the node " + node);
                    throw new AsmClusterFileSystemException(PrCaMsgID.FS_MOUNTPOINT_IN_USE_ON_NODE, mountPoint, node);
                }
            }

        } else if (isFSMountPoint(mountPoint, isClusterFS)) {
            Trace.out("Mount point path " + mountPoint + " is already in use by another ACFS resource");
            throw new AsmClusterFileSystemException(PrCaMsgID.FS_MOUNTPOINT_IN_USE, mountPoint);
        }

        // Client clusters name the resource from the device path, as ora, number, volume and type;
        // other clusters from disk group and volume names.
        String resourceName = fsOptionalArgs.isClientCluster() ?
            generateODAFSResourceName(volDevicePath, isACFS) :
            generateFSResourceName(dgName, volName, isACFS);

        Trace.out("resourceName = " + resourceName);

        try {
            Trace.out("Ready to create filesystem cluster resource");
            AsmBaseFileSystem clusterFS = null;

            // Handle class follows the file system type: ACFS gets AsmClusterFileSystemImpl, every
            // other type FileSystemImpl.
            if (isACFS) {
                clusterFS = new AsmClusterFileSystemImpl(CRSFactoryImpl.getInstance().create(
                        ResourceType.BaseFileSystem.NAME.name(), resourceName));
            } else {
                clusterFS = new FileSystemImpl(CRSFactoryImpl.getInstance().create(
                    ResourceType.BaseFileSystem.NAME.name(), resourceName));
            }

            // The handle creates the CRS resource from the full argument set; a CRSException is
            // reported with the resource name and device.
            clusterFS.createClusterResource(fsOptionalArgs, version);
            return clusterFS;

        } catch (CRSException crse) {
            throw new AsmClusterFileSystemException(PrCaMsgID.ACFS_CREATE_FAILED, crse,
                    resourceName, volDevicePath);
        }

    }

    /**
     * Looks up only the ACFS form of the resource name, without the plain FS fallback that
     * getFileSystem has.
     */
    public AsmClusterFileSystem getACFS(String volName, String dgName)
            throws NotExistsException, AsmClusterFileSystemException {
        return (AsmClusterFileSystemImpl) doGetFileSystem(volName, dgName, true);
    }

    /**
     * Reads the CRS home and delegates to the two-argument overload.
     */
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

  /**
   * Finds the ACFS for a device path after canonicalizing it. In client mode the resource is
   * addressed directly by the name derived from the device; otherwise every ACFS resource is
   * listed and the first whose canonical device equals the input, ignoring case, is returned. A
   * blank device is rejected and no match raises ACFS_RES_NOT_EXIST.
   */
  public AsmClusterFileSystem getAsmClusterFileSystem (String volDevice, String oracleHome)
      throws NotExistsException, AsmClusterFileSystemException
  {
    if(null == volDevice || volDevice.trim().length() == 0)
    {
      throw new AsmClusterFileSystemException (PrCcMsgID.INVALID_PARAM_VALUE, "volDevice", volDevice);
    }

    Trace.out("Getting Asm Cluster file system for volume device " + volDevice);

    //First canonicalize the volume device path, that was input by user
    Trace.out("Canonicalize volume device " + volDevice);
    // The input is replaced by its canonical form, so the comparisons and the error message both
    // use it.
    volDevice = canonicalizeDevicePath(volDevice);
    Trace.out("new volume device = "+volDevice);

    try {
      if (isClientMode())
        return (AsmClusterFileSystem)getDBAASFS(volDevice);
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }



    // Linear scan; getAsmClusterFileSystems itself throws NotExistsException when the cluster has
    // no ACFS resources at all.
    List<AsmClusterFileSystem> fslist = getAsmClusterFileSystems();
    for(AsmClusterFileSystem fs : fslist)
    {
      //Match the canonical volume devices
      String canVolDevice = fs.getCanonicalVolumeDevice ();
      Trace.out("canonical form of volume device = "+ canVolDevice);
      // Case is ignored when comparing canonical devices.
      if(volDevice.equalsIgnoreCase(canVolDevice))
      {
        Trace.out("Getting Asm Cluster file system for volume device, " + fs.getVolumeDevice () + " disk group name, " + fs.getDiskGroup() + " volume name, " + fs.getVolumeName() + " and resource name, " + fs.getName ());
        return fs;
      }
    }

    throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST, new Object[]{volDevice});
  }

  /**
   * Lists ACFS resources. In client mode this is the DBAAS file system list cast to
   * AsmClusterFileSystem and returned as a modifiable list; otherwise a CRS search with the filter
   * below, returned as an unmodifiable list. No resources raise ACFS_RES_NOT_EXIST_CLUSTER.
   */
  public List<AsmClusterFileSystem> getAsmClusterFileSystems()
      throws NotExistsException, AsmClusterFileSystemException
  {
    try {
      if (isClientMode()) {
        Trace.out("ACFS-Remote cluster, looking for dbaasfs resources");
        List<AsmBaseFileSystem> dbaasFSList = getDBAASFSList();
        ArrayList<AsmClusterFileSystem> fsList = new ArrayList<AsmClusterFileSystem>(dbaasFSList.size());
        for (AsmBaseFileSystem fs: dbaasFSList) {
          fsList.add((AsmClusterFileSystem)fs);
        }
        return fsList;
      }
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }

    try
    {
      ArrayList<AsmClusterFileSystem> fsList;
      String appId_res_suffix;
      Filter filter_eqAcfstype, filter_eqCAcfstype, filter_enWAppIdtype, filter_orAcfsType,
              filter_FSTYPE, filter_emptyFSTYPE, filter_orFSTYPE, filter_orType, filter_fs;
      List<ResourceAttribute> resList;

      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

      // Suffix of application file system type names, an underscore, the FS literal, a dot and the
      // TYPE literal, matched with ENDS_WITH on the type attribute.
      appId_res_suffix = '_' + ResourceLiterals.FS.toString() +
                         '.' + ResourceLiterals.TYPE.toString();


      /* Following filter is the combination of attributes representing either
       * an ACFS or CLUSTER_ACFS or FS
       * (TYPE = ACFS || TYPE = CLUSTER_ACFS || TYPE ends with _FS.TYPE) &&
       * ((FS_TYPE = ACFS) || (FS_TYPE = ""))
       */
      filter_eqAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.ACFS_TYPE.toString());

      filter_eqCAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.CLUSTER_ACFS_TYPE.toString());

      filter_enWAppIdtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.TYPE_ATTR.toString(),
          appId_res_suffix);

      filter_orAcfsType = crsFactory.getFilter(Filter.Operator.OR,
          filter_eqAcfstype, filter_eqCAcfstype);
      filter_orType = crsFactory.getFilter(Filter.Operator.OR,
          filter_orAcfsType, filter_enWAppIdtype);

      // FS_TYPE must be ACFS or empty, which leaves out resources of the three type families that
      // carry another file system type.
      filter_FSTYPE = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceType.AsmClusterFileSystem.FS_TYPE.name(),
          FSEnums.FSTypeEnum.ACFS.name());
      filter_emptyFSTYPE = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceType.AsmClusterFileSystem.FS_TYPE.name(),
          "");
      filter_orFSTYPE =
          crsFactory.getFilter(Filter.Operator.OR, filter_FSTYPE,
              filter_emptyFSTYPE);

      filter_fs =
          crsFactory.getFilter(Filter.Operator.AND, filter_orType,
              filter_orFSTYPE);

      // Result is a list of NAME attributes, one per resource.
      resList =
          crsFactory.searchResources(CRSEntity.Type.Resource, filter_fs);

      if (resList.size() == 0)
      {
        Trace
            .out("Could not find any resource of " + ResourceLiterals.TYPE.name() + "=" +
                ResourceType.AsmClusterFileSystem.NAME.toString());
        throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST_CLUSTER, new Object[0]);
      }

      // Every hit becomes an AsmClusterFileSystemImpl whatever its name suffix.
      fsList = new ArrayList<AsmClusterFileSystem>(resList.size());

      for (ResourceAttribute attr : resList)
      {
        fsList.add (new AsmClusterFileSystemImpl (attr));
      }

      if (fsList.size () <= 0)
      {
        Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name() + "=" +
            ResourceType.AsmClusterFileSystem.NAME.toString());
        throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST_CLUSTER, new Object[0]);
      }

      return Collections.unmodifiableList (fsList);
    }
    catch(CRSException e)
    {
      throw new AsmClusterFileSystemException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e, new Object[]{ResourceType.AsmClusterFileSystem.NAME.toString()});
    }
  }

  /**
   * Acfs Resources have a associated CRS resource name of the format 
   * ora.<disk group name>.<volume name>.acfs
   * FileSystem resources have a associated CRS resource name of the format
   * ora.<disk group name>.<volume name>.fs
   */
  public AsmBaseFileSystem getFileSystem (String volName, String dgName) throws NotExistsException, AsmClusterFileSystemException
  {
    // ACFS name first; only a NotExistsException for it leads to the plain FS name, whose own
    // NotExistsException reaches the caller.
    try
    {
      return doGetFileSystem (volName, dgName, true);
    }
    catch(NotExistsException nee)
    {
      Trace.out("Volume and diskgroup are not for an ACFS resource");
      //ignore exception, it may be a FS resource
      return doGetFileSystem (volName, dgName, false);
    }
  }

  /**
   * Builds the expected resource name from the lowercased names and confirms it with a CRS get
   * before wrapping it. Blank names give InvalidArgsException, rewrapped as
   * AsmClusterFileSystemException.
   */
  private AsmBaseFileSystem doGetFileSystem (String volName, String dgName, boolean isACFS) throws NotExistsException, AsmClusterFileSystemException
  {
    try
    {
      Utils.assertInput (dgName, "disk group name");
      Utils.assertInput (volName, "volume name");

      //resources names are of small case only
      volName = volName.toLowerCase ();
      dgName = dgName.toLowerCase ();

      ResourceAttribute nameAttr;
      String resName;

      // For disk group DATA and volume Vol1 the ACFS name is ora.data.vol1 plus a dot and the ACFS
      // literal, the same form generateFSResourceName produces, so resources created there are
      // found here.
      resName = isACFS ? "ora." + dgName + '.' + volName + '.' + ResourceLiterals.ACFS.toString() : "ora." + dgName + '.' + volName + '.' + ResourceLiterals.FS.toString();

      // The get call is what produces the NotExistsException on which the ACFS-then-FS fallback in
      // getFileSystem depends.
      nameAttr = CRSFactoryImpl.getInstance ().create (ResourceType.AsmClusterFileSystem.NAME.name (), resName);
      //This just validates if the given disk group name and volume name are
      //for an existing file system resource. In case, its not, an exception will
      //be thrown here.
      CRSFactoryImpl.getInstance ().get (nameAttr);

      // The flag chosen by the caller decides the handle class, matching the suffix used in the
      // name.
      if(isACFS)
      {
        return new AsmClusterFileSystemImpl(nameAttr);
      }
      else
      {
        return new FileSystemImpl(nameAttr);
      }
    }
    catch (InvalidArgsException iae)
    {
      throw new AsmClusterFileSystemException (iae);
    }
    catch (CRSException ce)
    {
      throw new AsmClusterFileSystemException (ce);
    }
  }

  /**
   * Matches the canonical device attribute first and retries with the raw VOLUME_DEVICE attribute
   * only when that finds nothing; other errors, such as several matches, are not retried.
   */
  public AsmBaseFileSystem getFileSystem(String volumeDevicePath) throws NotExistsException, AsmClusterFileSystemException
  {
    AsmBaseFileSystem abfs;
    try
    {
      // Canonicalization failures are not NotExistsException, so they end the lookup instead of
      // falling back to the raw search.
      abfs = getFileSystem(volumeDevicePath, true);
    }
    catch(NotExistsException ne1)
    {
      Trace.out("Failed to match canonical_volume_device path . Exception : " + ne1.getMessage());
      Trace.out("Retrying with volume_device path");
      try
      {
        abfs = getFileSystem(volumeDevicePath, false);
      }
      catch(NotExistsException ne2)
      {
        Trace.out("Failed to match device_path as well.Exception :" + ne2.getMessage());
        throw ne2;
      }
    }

    return abfs;
  }

  /**
   * Searches resources whose device attribute, canonical or raw per the flag, equals the path, and
   * accepts exactly one whose name ends with the ACFS or FS suffix. In client mode the DBAAS name
   * derived from the path is used instead of a search.
   */
  private AsmBaseFileSystem getFileSystem(String volumeDevicePath, boolean canonical) throws NotExistsException, AsmClusterFileSystemException
  {
    CRSFactoryImpl crsFactory = null;
    // Raw attribute and path are the defaults; the canonical branch replaces both so the search
    // compares like with like.
    String []attrNames = new String[]{ResourceType.BaseFileSystem.VOLUME_DEVICE.name()};
    String []attrValues = new String [] {volumeDevicePath};

    if(canonical)
    {
      volumeDevicePath = canonicalizeDevicePath(volumeDevicePath);
      Trace.out("Canonicalize volume device "+volumeDevicePath);

      attrNames[0] = ResourceType.BaseFileSystem.CANONICAL_VOLUME_DEVICE.name();
      attrValues[0] = volumeDevicePath;
    }

    // With canonical false the raw path is what derives the DBAAS name in client mode.
    try {
      if (isClientMode())
        return getDBAASFS(volumeDevicePath);
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }

    List<ResourceAttribute> resList;
    try
    {
      // searchResources_matchAll returns resources whose listed attributes all equal the listed
      // values; here there is a single pair.
      crsFactory = CRSFactoryImpl.getInstance();
      //Get all resources whose volume device attribute matches the given path
      resList =
          crsFactory.searchResources_matchAll(attrNames,
              attrValues);
    }
    catch(CRSException crse)
    {
      throw new AsmClusterFileSystemException (crse);
    }

    // Only file system resources are counted; other resources sharing the device, such as volumes,
    // are ignored. Two matches fail with NOT_UNIQUE_FILESYSTEM_FOR_GIVEN_VOLUME_DEVICE.
    int numOfMatchingFSResources = 0;
    ResourceAttribute nameAttrForMatchingFSResource = null;
    if (resList != null && resList.size() > 0)
    {
      for (ResourceAttribute currNameAttr : resList)
      {
        // The search must return NAME attributes; anything else is treated as a malformed result
        // and fails the lookup.
        if(!currNameAttr.getName().equalsIgnoreCase(ResourceType.BaseFileSystem.NAME.name()))
        {
          //We require the name attribute of each matching resource.
          //So here we validate if it returns the right attributes for us. If not, we just fail.
          throw new AsmClusterFileSystemException(PrCrMsgID.RES_ATTR_NAME_INVALID, ResourceType.AsmClusterFileSystem.NAME.name(), currNameAttr.getName());
        }

        String currNameAttrValue = currNameAttr.getValue ();
        if(currNameAttrValue == null)
          continue;

        // Trimmed before the suffix test so trailing spaces do not hide a match.
        currNameAttrValue = currNameAttrValue.trim();
        //Only resources whose name ends with .acfs or .fs are counted
        if (currNameAttrValue.endsWith('.' + ResourceLiterals.ACFS.toString()) || currNameAttrValue.endsWith('.' + ResourceLiterals.FS.toString()))
        {
          Trace.out("Found a matching filesystem resource with " + ResourceType.BaseFileSystem.VOLUME_DEVICE.name() + "=" + volumeDevicePath + " -- Resource name: " + currNameAttrValue);
          nameAttrForMatchingFSResource = currNameAttr;
          numOfMatchingFSResources++;
        }
      }

      if (numOfMatchingFSResources > 0)
      {
        if (numOfMatchingFSResources != 1)
        {
          throw new AsmClusterFileSystemException(PrCaMsgID.NOT_UNIQUE_FILESYSTEM_FOR_GIVEN_VOLUME_DEVICE, volumeDevicePath);
        } else
        {
          // The type test lowercases the name and checks the ACFS literal without the dot; names
          // with the FS suffix fall through to FileSystemImpl.
          if (nameAttrForMatchingFSResource.getValue()
              .toLowerCase()
              .endsWith(ResourceLiterals.ACFS.toString()))
          {
            return new AsmClusterFileSystemImpl(nameAttrForMatchingFSResource);
          } else
          {
            return new FileSystemImpl(nameAttrForMatchingFSResource);
          }
        }
      }
    }

    // Reached when nothing matched or every matching name lacked a file system suffix.
    throw new NotExistsException(PrCaMsgID.NO_FILESYSTEM_FOUND_FOR_VOLUME_DEVICE, new Object[]{volumeDevicePath});
  }

  /**
   * Lists every ACFS and plain file system resource, choosing the handle by name suffix; in client
   * mode the DBAAS list is returned instead. The filter accepts names starting with ora. that
   * either end with the ACFS suffix and have one of the ACFS type families, or end with the FS
   * suffix and have any type. An empty result raises FILESYSTEM_RES_NOT_FOUND; the returned list
   * is modifiable.
   */
  public List<AsmBaseFileSystem> getFileSystems()
      throws NotExistsException, AsmClusterFileSystemException
  {
    List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>();
    CRSFactoryImpl crsFactory = null;
    List<ResourceAttribute> resList;
    String currNameAttrValue;
    // Suffix forms used below: dot plus ACFS literal, dot plus FS literal, and underscore FS dot
    // TYPE for application types.
    String acfs_res_suffix = '.' + ResourceLiterals.ACFS.toString();
    String fs_res_suffix = '.' + ResourceLiterals.FS.toString();
    String appId_res_suffix = '_' + ResourceLiterals.FS.toString() +
                         '.' + ResourceLiterals.TYPE.toString();

    // Client mode answers from the DBAAS resources and skips the filter below.
    try {
      if (isClientMode()) {
        Trace.out("ACFS-remote, looking for dbaasfs resources");
        return getDBAASFSList();
      }
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }

    try
    {
      crsFactory = CRSFactoryImpl.getInstance();
      //Get all ACFS && FS resource with NAME starting with ora and
      //ending with .acfs/.fs

      Filter filter_stWOra = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
          ResourceLiterals.NAME.toString(), "ora.");
      Filter filter_enWAcfs = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.NAME.toString(), acfs_res_suffix);

      Filter filter_eqAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.ACFS_TYPE.toString());
      Filter filter_eqCAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.CLUSTER_ACFS_TYPE.toString());
      Filter filter_enWAppIdtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.TYPE_ATTR.toString(),
          appId_res_suffix);

      Filter filter_orAcfsType = crsFactory.getFilter(Filter.Operator.OR,
          filter_eqAcfstype, filter_eqCAcfstype);
      Filter filter_orType = crsFactory.getFilter(Filter.Operator.OR,
          filter_orAcfsType, filter_enWAppIdtype);

      Filter filter_andAcfs = crsFactory.getFilter(Filter.Operator.AND,
          filter_enWAcfs, filter_orType);
      Filter filter_enWFS = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.NAME.toString(), fs_res_suffix);
      Filter filter_enOR = crsFactory.getFilter(Filter.Operator.OR,
          filter_andAcfs, filter_enWFS);
      // Final shape: NAME starts with ora. AND ((NAME ends with the ACFS suffix AND type family)
      // OR NAME ends with the FS suffix).
      Filter fsFilter = crsFactory.getFilter(Filter.Operator.AND,
          filter_stWOra,filter_enOR);
      Trace.out("Find file system resources");
      resList =
          crsFactory.searchResources(CRSEntity.Type.Resource, fsFilter);
    }
    catch(CRSException crse)
    {
      throw new AsmClusterFileSystemException (crse);
    }

    //build a file system object for each found resource
    if (resList != null && resList.size() > 0)
    {
      // Null names are skipped; if every hit is skipped the empty-list check below still raises
      // NotExistsException.
      for (ResourceAttribute currNameAttr : resList)
      {
        currNameAttrValue = currNameAttr.getValue();
        if(currNameAttrValue == null)
          continue;
        currNameAttrValue = currNameAttrValue.trim();
        Trace.out("Found a filesystem resource -- Resource name: " +
                currNameAttrValue);

        // Names ending with the ACFS literal get the ACFS handle; every other name the plain FS
        // handle.
        if (currNameAttrValue.toLowerCase().endsWith(
                ResourceLiterals.ACFS.toString())
                )
        {
          //add to file system list
          fileSystemList.add(new AsmClusterFileSystemImpl(currNameAttr));
        }
        else
        {
          fileSystemList.add(new FileSystemImpl(currNameAttr));
        }
      }
    }

    if(fileSystemList.size() == 0)
    {
      //No file system resource was found, report it explicitly
      throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND, new Object[0]);
    }
    return fileSystemList;
  }

  /**
   * Finds file system resources that could clash with a mount point. isClusterFS narrows the
   * search to ora. names with the ACFS suffix whose type is exactly ACFS_TYPE; otherwise the
   * broader getFileSystems filter applies. A non-empty mount point adds an equality test on
   * INTERNAL_MOUNTPOINT_PATH against the internal form of the path.
   */
  public List<AsmBaseFileSystem> getValidationFileSystems (String mountPoint, boolean isClusterFS)
    throws NotExistsException, AsmClusterFileSystemException
  {
    List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>();
    CRSFactoryImpl crsFactory = null;
    Filter fsFilter;
    List<ResourceAttribute> resList;
    String currNameAttrValue;
    String acfs_res_suffix = '.' + ResourceLiterals.ACFS.toString();
    String fs_res_suffix = '.' + ResourceLiterals.FS.toString();
    String appId_res_suffix = '_' + ResourceLiterals.FS.toString() +
                         '.' + ResourceLiterals.TYPE.toString();

    // Null and empty mount points both mean no mount point filter, so every file system in scope
    // is returned.
    boolean hasMountPt = (mountPoint != null && mountPoint.length() > 0);

    if (hasMountPt)
    {
      // Resources store the mount point in internal form, so the input is converted the same way
      // before the comparison.
      mountPoint = getInternalMountPoint(mountPoint);
      Trace.out("Transform mount point to internal form: " + mountPoint);
    }

    String mountPointAttr = ResourceType.BaseFileSystem.INTERNAL_MOUNTPOINT_PATH.name();

    try
    {
      crsFactory = CRSFactoryImpl.getInstance();
      Filter filter_clause;

      //Get all ACFS && FS resource with NAME starting with ora and
      //ending with .acfs/.fs
      if (isClusterFS)
      {
        // For cluster only check for "ora." resources of type "acfs"
        Filter filter_stWOra = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
            ResourceLiterals.NAME.toString(), "ora.");
        Filter filter_enWAcfs = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.NAME.toString(), acfs_res_suffix);

        Filter filter_eqAcfsType = crsFactory.getFilter(Filter.Comparator.EQ,
            ResourceLiterals.TYPE_ATTR.toString(),
            ResourceLiterals.ACFS_TYPE.toString());

        // In cluster scope only the exact ACFS_TYPE counts; CLUSTER_ACFS_TYPE and application
        // types are not treated as clashes.
        filter_clause = crsFactory.getFilter(Filter.Operator.AND,
            filter_enWAcfs, filter_eqAcfsType);

        fsFilter = crsFactory.getFilter(Filter.Operator.AND,
            filter_clause, filter_stWOra);
      }
      else
      {
        // For local we check all mountable resources
        Filter filter_stWOra = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
            ResourceLiterals.NAME.toString(), "ora.");
        Filter filter_enWAcfs = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.NAME.toString(), acfs_res_suffix);

        Filter filter_eqAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
            ResourceLiterals.TYPE_ATTR.toString(),
            ResourceLiterals.ACFS_TYPE.toString());
        Filter filter_eqCAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
            ResourceLiterals.TYPE_ATTR.toString(),
            ResourceLiterals.CLUSTER_ACFS_TYPE.toString());
        Filter filter_enWAppIdtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.TYPE_ATTR.toString(),
            appId_res_suffix);

        Filter filter_orAcfsType = crsFactory.getFilter(Filter.Operator.OR,
            filter_eqAcfstype, filter_eqCAcfstype);
        Filter filter_orType = crsFactory.getFilter(Filter.Operator.OR,
            filter_orAcfsType, filter_enWAppIdtype);

        Filter filter_andAcfs = crsFactory.getFilter(Filter.Operator.AND,
            filter_enWAcfs, filter_orType);
        Filter filter_enWFS = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.NAME.toString(), fs_res_suffix);
        Filter filter_enOR = crsFactory.getFilter(Filter.Operator.OR,
            filter_andAcfs, filter_enWFS);
        // Local scope reuses the getFileSystems filter shape.
        fsFilter = crsFactory.getFilter(Filter.Operator.AND,
            filter_stWOra,filter_enOR);
      }

      // Stays null without a mount point and is then not used.
      Filter filter_eqMtPoint = (hasMountPt) ? crsFactory.getFilter(Filter.Comparator.EQ,
                                mountPointAttr,
                                mountPoint) : null;

      // Filter mount point if specified
      fsFilter = (hasMountPt) ? crsFactory.getFilter(Filter.Operator.AND,
                                fsFilter,
                                filter_eqMtPoint)
                                : fsFilter;

      Trace.out("Find file system resources");
      resList = crsFactory.searchResources(CRSEntity.Type.Resource, fsFilter);
    }
    catch(CRSException crse)
    {
      throw new AsmClusterFileSystemException (crse);
    }

    // get all the ACFS and/or FS resources
    if (resList != null && resList.size() > 0)
    {
      for (ResourceAttribute currNameAttr : resList)
      {
        currNameAttrValue = currNameAttr.getValue();
        if (currNameAttrValue == null)
        {
          continue;
        }

        currNameAttrValue = currNameAttrValue.trim();
        Trace.out("Found a filesystem resource -- Resource name: " +
                currNameAttrValue);

        if (currNameAttrValue.toLowerCase().endsWith(
                ResourceLiterals.ACFS.toString())
                )
        {
          //add to file system list
          fileSystemList.add(new AsmClusterFileSystemImpl(currNameAttr));
        }
        else
        {
          fileSystemList.add(new FileSystemImpl(currNameAttr));
        }
      }
    }

    // Callers such as isFSMountPoint turn this exception into false.
    if(fileSystemList.size() == 0)
    {
      //No file system resource was found, report it explicitly
      throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND, new Object[0]);
    }
    return fileSystemList;
  }

	/**
	 * Finds file system resources registered for one node, optionally at one mount point: type
	 * CLUSTER_ACFS_TYPE, exactly ora plus FS plus TYPE, or ending with the application suffix,
	 * ANDed with HOSTING_MEMBERS containing the node name. An empty result raises
	 * FILESYSTEM_RES_NOT_FOUND, which isLocalFSMountPoint reads as no clash.
	 */
	private List<AsmBaseFileSystem> getNodeLocalFileSystems(String mountPoint, String nodeName)
			throws NotExistsException, AsmClusterFileSystemException {

		List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>();
		CRSFactoryImpl crsFactory = null;
		String appId_res_suffix = '_' + ResourceLiterals.FS.toString() + '.'
				+ ResourceLiterals.TYPE.toString();
		// Same null-or-empty rule as getValidationFileSystems.
		boolean hasMountPt = mountPoint != null && mountPoint.length() > 0;

		/*
		 * get data in internal format here and then process the resource
		 * attributes
		 */
		if (hasMountPt) {
			mountPoint = getInternalMountPoint(mountPoint);
			Trace.out("Transform mount point to internal form: " + mountPoint);
		}

		final String mountPointAttr = ResourceType.BaseFileSystem.INTERNAL_MOUNTPOINT_PATH
				.name();
		List<ResourceAttribute> resList;

		try {
			crsFactory = CRSFactoryImpl.getInstance();
			final Filter filter_eqAcfsCType = crsFactory.getFilter(
					Filter.Comparator.EQ, ResourceLiterals.TYPE_ATTR.toString(),
					ResourceLiterals.CLUSTER_ACFS_TYPE.toString());

			// Plain FS resources are matched by one exact type name built from ora, the FS literal
			// and the TYPE literal.
			Filter filter_eqFsType = crsFactory.getFilter(Filter.Comparator.EQ,
					ResourceLiterals.TYPE_ATTR.toString(), "ora."
							+ ResourceLiterals.FS.toString() + '.'
							+ ResourceLiterals.TYPE.toString());

			Filter filter_enWAppIdtype = crsFactory.getFilter(
					Filter.Comparator.ENDS_WITH,
					ResourceLiterals.TYPE_ATTR.toString(), appId_res_suffix);

			// CONTAINS matches the node name anywhere in the HOSTING_MEMBERS value.
			final Filter filter_cntNode = crsFactory.getFilter(
					Filter.Comparator.CONTAINS,
					ResourceLiterals.HOSTING_MEMBERS.toString(), nodeName);

			Filter filter_eqMtPoint = hasMountPt ? crsFactory.getFilter(
					Filter.Comparator.EQ, mountPointAttr, mountPoint) : null;

			Filter filter_ORType = crsFactory.getFilter(Filter.Operator.OR,
					filter_eqAcfsCType, filter_eqFsType);

			Filter filter_ORAll = crsFactory.getFilter(Filter.Operator.OR,
					filter_ORType, filter_enWAppIdtype);

			Filter fsFilter = crsFactory.getFilter(Filter.Operator.AND,
					filter_ORAll, filter_cntNode);

			if (hasMountPt) {
				fsFilter = crsFactory.getFilter(Filter.Operator.AND, fsFilter,
						filter_eqMtPoint);
			}

			Trace.out("Find file system resources");
			resList = crsFactory.searchResources(CRSEntity.Type.Resource, fsFilter);
		} catch (CRSException crse) {
			throw new AsmClusterFileSystemException(crse);
		}

		if (resList != null && resList.size() > 0) {
			// Null names are skipped and the suffix test picks the handle class, as in the other
			// listings.
			for (ResourceAttribute currNameAttr : resList) {
				String currNameAttrValue = currNameAttr.getValue();
				if (currNameAttrValue != null) {
					currNameAttrValue = currNameAttrValue.trim();
					Trace.out("Found a filesystem resource -- Resource name: "
							+ currNameAttrValue);
					if (currNameAttrValue.toLowerCase().endsWith(
							ResourceLiterals.ACFS.toString())) {
						fileSystemList.add(new AsmClusterFileSystemImpl(
								currNameAttr));
					} else {
						fileSystemList.add(new FileSystemImpl(currNameAttr));
					}
				}
			}
		}

		if (fileSystemList.size() == 0) {
			throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND,
					new Object[0]);
		}

		return fileSystemList;
	}

	/**
	 * Resolves the single file system that owns the mount point and returns its info. The lookup
	 * runs twice, once inside isFSMountPoint and again to fetch the list; an unknown mount point
	 * gives ACFSINFO_INVALID_MOUNTPOINT.
	 */
	public ACFSInfo getACFSInfo(String mountpoint) throws NotExistsException,
			AsmClusterFileSystemException {
		// Converted once here so the error message and both lookups see the internal form;
		// getValidationFileSystems converts it again.
		mountpoint = getInternalMountPoint(mountpoint);

		if (isFSMountPoint(mountpoint, false)) {
			List<AsmBaseFileSystem> fsList = getValidationFileSystems(
					mountpoint, false);
			if (fsList.isEmpty()) {
				Trace.out("Unexpected empty file system resource list");
				throw new AsmClusterFileSystemException(
						PrCtMsgID.UNEXPECTED_INTERNAL_ERROR,
						"ACFSINFO-mtp-error_1");
			}
			// Two file systems on one mount point are not expected; the tag in each message tells
			// which check failed.
			if (fsList.size() > 1) {
				Trace.out("Unexpected multiple file systems for one mount point");
				throw new AsmClusterFileSystemException(
						PrCtMsgID.UNEXPECTED_INTERNAL_ERROR,
						"ACFSINFO-mtp-error_2");
			}
			AsmBaseFileSystem fs = fsList.get(0);
			return doGetACFSInfo(fs);
		} else {
			throw new NotExistsException(PrCaMsgID.ACFSINFO_INVALID_MOUNTPOINT,
					new Object[] { mountpoint });
		}
	}

	/**
	 * Note the order passed to getACFS: volume name first, disk group second.
	 */
	public ACFSInfo getACFSInfo(String dgName, String volumeName)
			throws NotExistsException, AsmClusterFileSystemException {
		AsmBaseFileSystem fs = getACFS(volumeName, dgName);
		return doGetACFSInfo(fs);
	}

	/**
	 * Resolved through getAsmClusterFileSystem, so only ACFS resources are found this way.
	 */
	public ACFSInfo getACFSInfo4VolDevice(String volDevice)
			throws NotExistsException, AsmClusterFileSystemException {
		AsmBaseFileSystem fs = getAsmClusterFileSystem(volDevice);
		return doGetACFSInfo(fs);
	}

	/**
	 * Requires the file system to be running somewhere, else FS_NOT_MOUNTED. If it runs on the
	 * local node the info is built without a node name; otherwise the host name of the first
	 * running node is passed so the info is taken there.
	 */
	private ACFSInfo doGetACFSInfo(AsmBaseFileSystem acfs)
			throws NotExistsException, AsmClusterFileSystemException {
		try {
			String mountpoint = acfs.getMountPoint();
			// isRunning without a node means running on any node.
			if (!acfs.isRunning()) {
				Trace.out("ACFS is not mounted");
				throw new AsmClusterFileSystemException(
						PrCaMsgID.FS_NOT_MOUNTED, mountpoint);
			}

			String localNodeName = oracle.ops.mgmt.cluster.Cluster
					.getLocalNode();
			Node localNode = ServerFactory.getInstance().getNode(localNodeName);
			// The local node is resolved by name through ServerFactory before asking whether the
			// file system runs there.
			if (acfs.isRunning(localNode)) {
				return new ACFSInfoImpl(mountpoint);
			} else {
				Trace.out("Node-local ACFS, query in a mounted node");
				String node = "";
				try {
					// If fetchRunningNodes returns null or an empty list, the node stays an empty
					// string when ACFSInfoImpl is built.
					List<Node> mtNodes = acfs.crsResource().fetchRunningNodes();
					if (mtNodes != null && !mtNodes.isEmpty()) {
						// pick up first mounted node
						node = mtNodes.get(0).getHostName();
					}
				} catch (CRSException ce) {
					throw new AsmClusterFileSystemException(ce);
				}
				return new ACFSInfoImpl(mountpoint, node);
			}
		} catch (SoftwareModuleException sme) {
			throw new AsmClusterFileSystemException(sme);
		} catch (NodeException ne) {
			throw new AsmClusterFileSystemException(ne);
		} catch (ServerException se) {
			throw new AsmClusterFileSystemException(se);
		} catch (ClusterException ce) {
			throw new AsmClusterFileSystemException(ce);
		}
	}

	public DiskGroup createClusterDiskGroup(List<ResourceAttribute> attrs)
			throws ASMException {

		try {
			CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
			ResourceAttribute resAttr = cf
					.create(ResourceLiterals.NAME.name(),
							ResourceLiterals.DISKGROUP_TYPE.toString());

			DiskGroup dg = new DiskGroupImpl(resAttr);
			return dg;

		} catch (CRSException | NotExistsException e) {
			throw new ASMException(e);
		}

	}

	/**
	 * Builds the volume handle under the name VolumeImpl derives from disk group and volume, then
	 * registers the resource for the device; CRS and module errors become VolumeException.
	 */
	public Volume createVolume(String device, String diskgroup,
			String volumename) throws AlreadyExistsException, VolumeException {
		try {
			VolumeImpl volumeImpl = new VolumeImpl(CRSFactoryImpl.getInstance()
					.create(ResourceType.Volume.NAME.name(),
							VolumeImpl.getResourceName(diskgroup, volumename)));
			volumeImpl.create(device);
			return volumeImpl;
		} catch (CRSException e) {
			throw new VolumeException(e);
		} catch (SoftwareModuleException e) {
			throw new VolumeException(e);
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Version version) throws AlreadyExistsException,
			ASMException {
		// Each createASM overload follows one pattern: reject a null version (and a null listener
		// where present), build an ASMImpl for the single ASM resource name, and call the matching
		// create. A CRSException becomes ASM_CREATE_FAILED naming the version.
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM through CRS.
	 * 
	 * @param pwfile
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(String pwfile, Version version)
			throws AlreadyExistsException, ASMException {

		return createASM(pwfile, version, EntityOperations.EntityOpsMode.CRS);
	}

	/**
	 * Shared by the CRS and client variants; mode decides whether the ASMImpl acts through CRS or
	 * locally.
	 */
	private ASM createASM(String pwfile, Version version,
			EntityOperations.EntityOpsMode mode) throws AlreadyExistsException,
			ASMException {

		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()), mode);
			asmImpl.create(pwfile, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM in local mode.
	 * 
	 * @param pwfile
	 * @param version
	 * @return ASM instance, or null if it already exists.
	 * @throws ASMException
	 */
	public ASM createClientASM(String pwfile, Version version)
			throws ASMException {

		// In local mode an existing resource is not expected; if it is reported anyway, null is
		// returned and only a trace line records it.
		try {
			return createASM(pwfile, version,
					EntityOperations.EntityOpsMode.Local);
		} catch (AlreadyExistsException e) {
			// should never happen
			Trace.out("Got AlreadyExistsException. Should never happen.");
			return null;
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(String spfile, String diskString, Version version)
			throws AlreadyExistsException, ASMException {
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			// The leading null selects the create variant that takes no listener.
			asmImpl.create(null, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param pwfile
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(String pwfile, String spfile, String diskString,
			Version version) throws AlreadyExistsException, ASMException {
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(null, pwfile, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, Version version)
			throws AlreadyExistsException, ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param pwfile
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, String pwfile, Version version)
			throws AlreadyExistsException, ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, pwfile, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, String spfile, String diskString,
			Version version) throws AlreadyExistsException, ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param pwfile
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, String pwfile, String spfile,
			String diskString, Version version) throws AlreadyExistsException,
			ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, pwfile, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			// Unlike the other overloads this message names the resource as well as the version.
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { ASMImpl.getResourceName(),
							version.toString() });
		}
	}

	/**
	 * Accepts -1 or counts from 2 to 1024; 0, 1 and -5 are rejected as too small, 1025 as too
	 * large. The upgrade resource group types are created before the group itself.
	 */
	public ASMGroup createASMGroup(int count) throws AlreadyExistsException,
			ASMException {
		try {
			if (count <= 1 && count != -1) {
				throw new ASMException(
						PrCaMsgID.TOO_SMALL_COUNT_FOR_ASM_GROUP, count);
			}
			if (count > 1024) {
				throw new ASMException(
						PrCaMsgID.TOO_LARGE_COUNT_FOR_ASM_GROUP, count);
			}
			// An UpgradeException from creating the types is wrapped into ASMException.
			try {
				CRSFactoryImpl.getInstance()
						.createUpgradeResourceGroupTypes();
			} catch (UpgradeException e) {
				throw new ASMException(e);
			}
			ASMGroupImpl asmGrpImpl = new ASMGroupImpl(CRSFactoryImpl
					.getInstance().create(
							ResourceGroupType.ASMGroup.NAME.name(),
							ASMGroupImpl.getResourceGroupName()));
			asmGrpImpl.create(count);
			return asmGrpImpl;
		} catch (CRSException e) {
			// The failure message names the cluster ASM resource and the current version, not the
			// group.
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { ClusterASMImpl.getResourceName(),
							new Version().toString() });
		}
	}

	/**
	 * crsResourceGroup is called only to confirm that the group exists; a missing group surfaces
	 * as NotExistsException.
	 */
	public ASMGroup getASMGroup() throws NotExistsException, ASMException {
		try {
			ASMGroupImpl asmGrpImpl = new ASMGroupImpl(CRSFactoryImpl
					.getInstance()
					.create(ResourceGroupType.ASMGroup.NAME.name(),
							ASMGroupImpl.getResourceGroupName()));
			asmGrpImpl.crsResourceGroup();
			return asmGrpImpl;
		} catch (CRSException e) {
			throw new ASMException(e);
		}
	}

    /**
     * Moves the ASM resource, the ASM listeners, the disk groups and the IO server
     * into the ASM group, aligning their cardinality with ASM and updating their
     * dependencies. For upgrades from pre-12c, the ClusterDiskGroup and
     * ClusterASMListener resource types are recreated first.
     **/
    public void moveResourcesIntoASMGroup() throws ASMException {
        // Order matters: member attributes are changed while members are outside the group, the
        // group is disabled before members move in, and it is re-enabled only after disk groups
        // and IOServer have joined. Listener networks are handled last.
        try {
            // get asmgroup and change cardinality, move asm and lsnr, diskgrep under the group
            ClusterASMImpl asm = (ClusterASMImpl) getClusterASM();
            CRSResourceImpl asmRes = (CRSResourceImpl) asm.crsResource();
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

            // For a pre-12c source the disk group and ASM listener types are recreated. ASM start
            // and stop dependencies are cleared first and not restored in this block; the ASM
            // dependencies set further down are the ones that remain.
            if (Version.isPre12c(CRSFactoryImpl.getUpgradeSourceVersion())) {
                // only for upgrades from pre-12c
                List<String> typesToRecreate = new ArrayList<String>(2);
                typesToRecreate.add(ResourceType.ClusterDiskGroup.NAME.toString());
                typesToRecreate.add(ResourceType.ClusterASMListener.NAME.toString());

                //      get start/stop dependencies for asm resource
                Trace.out("For pre 12, check start/stop dependencies");
                // The existing values are read only for trace output.
                ResourceAttribute startDepAttr = asmRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
                Trace.out("Before create resources, asm has: name=%s,value=%s", startDepAttr.getName(), startDepAttr.getValue());
                ResourceAttribute stopDepAttr = asmRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
                Trace.out("Before recreate resources, asm has: name=%s,value=%s", stopDepAttr.getName(), stopDepAttr.getValue());
                // set asm start/stop attributes to empty before the types are recreated
                List<ResourceAttribute> asmAttrList = new ArrayList<ResourceAttribute>();
                // Empty strings clear both dependency attributes in one forced update.
                asmAttrList.add(crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(), ""));
                asmAttrList.add(crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(), ""));
                asmRes.update(true, asmAttrList.toArray(new ResourceAttribute[asmAttrList.size()]));
                Trace.out("Set asm start/stop dependencies to empty string before recreating resources");

                // recreate the cluster diskgroup and ASM listener types
                crsFactory.recreateResourceTypes(typesToRecreate);

            }
            // get node apps factory
            NodeAppsFactoryImpl naFactory = NodeAppsFactoryImpl.getInstance();
            // Every update below forces the attribute change even while resources run.
            boolean forceFlag = true; // force Java API to update attributes
            // get nodes where asm is running
            List<Node> asmRunNodes = asmRes.fetchRunningNodes();
            // get asmgroup
            Trace.out("Calling getASMGroup()");
            ASMGroup asmgrp = getASMGroup();
            String asmgroupname = asmgrp.getName();
            int count = asmgrp.getCount();
            Trace.out("ASM Group has cardinality %d", count);
            // get asm cardinality
            int asmcount = asm.getCount();
            Trace.out("ASM has cardinality %d", asmcount);
            // keep the asmgrp cardinality equal to the asm cardinality
            if (asmcount != count) {
                // The group takes the ASM cardinality; count then holds the value written to all
                // members.
                Trace.out("Set ASM Group with cardinality %d", asmcount);
                asmgrp.setCount(asmcount);
                count = asmcount;
            }
            String countStr;
            // -1 is written as the %CRS_HUB_SIZE% placeholder; any other count as its number, so 3
            // becomes 3.
            if (count == -1)
                countStr = "%CRS_HUB_SIZE%";
            else
                countStr = String.valueOf(count);
            // add ora.asmgroup for move
            ResourceAttribute grpAttr = crsFactory.create(ResourceType.ClusterASM.RESOURCE_GROUP.name(), asmgroupname);
            // grpAttr and countAttr are reused for every member resource below.
            ResourceAttribute countAttr = crsFactory.create(ResourceType.ClusterASM.CARDINALITY.name(), countStr);
            // get listeners depending on ASM
            List<Listener> asmListeners = null;
            List<ASMNetwork> asmNetworks = null;
            int maxnetnum = 0;
            // Missing listeners or networks become empty lists, so the later loops simply do
            // nothing.
            try {
                asmListeners = naFactory.getASMListeners();
            } catch (NotExistsException e) {
                asmListeners = new ArrayList<Listener>(0);
            }

            // maxnetnum ends as the highest existing ASM network number; networks created below
            // take the next numbers, so with networks 1 and 2 the first new one is 3.
            try {
                asmNetworks = naFactory.getASMNetworks();
                for (ASMNetwork asmnet : asmNetworks) {
                    if (maxnetnum < asmnet.getNumber())
                        maxnetnum = asmnet.getNumber();
                }
            } catch (NotExistsException e) {
                asmNetworks = new ArrayList<ASMNetwork>(0);
            }

            // update IOServer dependencies and cardinality
            Trace.out("Set ioserver cardinality");
            CRSResourceImpl iosRes = null;
            // Without an IOServer the NotExistsException is tolerated, iosRes stays null and its
            // later move into the group is skipped.
            try {
                IOServerImpl ios = (IOServerImpl) getIOServer();
                // dependency is set up
                List<ResourceAttribute> iosAttrList = new ArrayList<ResourceAttribute>();
                // The helper fills the IOServer dependencies on the ASM listeners; countAttr is
                // appended so dependencies and cardinality change in one update.
                ios.createIOSDepAttrsHelper(iosAttrList, asmListeners, true, true);
                iosAttrList.add(countAttr);
                iosRes = (CRSResourceImpl) ios.crsResource();
                iosRes.update(forceFlag, iosAttrList.toArray(new ResourceAttribute[iosAttrList.size()]));
            } catch (NotExistsException onee) {
                // a missing IOServer is not an error
                Trace.out(" Got NotExistsException, not an error.");
            }

            // Get all listeners, update their cardinality and clear their start/stop dependencies
            Trace.out("Set listener cardinality");
            List<CRSResourceImpl> lsnrResArr = new ArrayList<CRSResourceImpl>();
            // For each ASM listener: stop it on nodes where ASM is not running, clear its
            // dependencies, set the cardinality, and keep its resource for the move. Stop failures
            // are only traced.
            for (Listener lsnr : asmListeners) {
                CRSResourceImpl lsnrResImpl = (CRSResourceImpl) lsnr.crsResource();
                // get lsnr running nodes
                List<Node> lsnrRunNodes = lsnrResImpl.fetchRunningNodes();
                // Node comparison uses List.contains and therefore Node equality.
                for (Node node : lsnrRunNodes) {
                    // if it is running on a node where asm is not running, stop it
                    if (!asmRunNodes.contains(node)) {
                        try {
                            Trace.out("Stop lsnr %s on node %s", lsnr.getName(), node.getName());
                            ((ListenerImpl) lsnr).stop(node, forceFlag);
                        } catch (AlreadyStoppedException e) {
                            Trace.out("Not an Error. Got AlreadyStoppedException: " + e.getMessage());
                        } catch (NodeException e) {
                            Trace.out("Got NodeException: " + e.getMessage());
                        }
                    }
                }
                // strip start and stop dependencies, the cardinality should be same as asm
                List<ResourceAttribute> lsnrAttrList = new ArrayList<ResourceAttribute>();
                lsnrAttrList.add(crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(), ""));
                lsnrAttrList.add(crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(), ""));
                lsnrAttrList.add(countAttr);
                lsnrResImpl.update(forceFlag, lsnrAttrList.toArray(new ResourceAttribute[lsnrAttrList.size()]));
                lsnrResArr.add(lsnrResImpl);
            }

            // An already disabled group counts as success.
            try {
                // disable asmgrp while its members are modified
                Trace.out("Calling asmgrp.disable()");
                asmgrp.disable();
                Trace.out("Called asmgrp.disable()");
            } catch (AlreadyDisabledException ade) {
                Trace.out("Got AlreadyDisabledException. Not an error.");
            }

            // move listeners to asm group
            Trace.out("Move ASMListener to ora.asmgroup");

            // Listeners join the group before ASM, whose dependencies on them are set next.
            for (CRSResourceImpl lsnrResImpl : lsnrResArr) {
                lsnrResImpl.update(forceFlag, new ResourceAttribute[] { grpAttr });
            }

            // move asm resource to asm group and set dependencies
            CRSResourceImpl asmResImpl = (CRSResourceImpl) asm.crsResource();

            // add dependencies from asm to listeners
            Trace.out("Set dependencies for ASM resource");
            // ASM dependencies on the listeners and its group membership go in one forced update.
            List<ResourceAttribute> asmAttrList = new ArrayList<ResourceAttribute>();
            asm.createASMDepAttrsHelper(asmAttrList, asmListeners, true, true);
            asmAttrList.add(grpAttr);
            asmResImpl.update(forceFlag, asmAttrList.toArray(new ResourceAttribute[asmAttrList.size()]));

            // set resource group to have asm as critical
            Trace.out("Set critical resource for resource group");
            // ASM becomes the critical resource of the group.
            asmgrp.setCriticalResources(asm.getName(), forceFlag);
            // Get all diskgroups and update their cardinality
            Trace.out("Set diskgroup cardinality");
            List<CRSResourceImpl> dgResArr = new ArrayList<CRSResourceImpl>();
            List<DiskGroup> dgList = null;
            // No disk groups is not an error here; it only keeps the group disabled at the end.
            try {
                dgList = getDiskGroups();
            } catch (NotExistsException nee) {
                Trace.out("No diskgroups found");
                dgList = new ArrayList<DiskGroup>();
            }
            // Same steps as for listeners: stop on nodes without ASM, set cardinality, collect,
            // then move; only cardinality changes, not dependencies.
            for (DiskGroup dg : dgList) {
                CRSResourceImpl dgResImpl = (CRSResourceImpl) dg.crsResource();
                // get running nodes
                List<Node> dgRunNodes = dgResImpl.fetchRunningNodes();
                for (Node node : dgRunNodes) {
                    try {
                        Trace.out("Check DG running node %s", node.getName());
                        if (!asmRunNodes.contains(node)) {
                            Trace.out("Stop dg %s on node %s", dg.getName(), node.getName());
                            ((DiskGroupImpl) dg).stop(node, forceFlag);
                        }
                    } catch (AlreadyStoppedException e) {
                        Trace.out("Not an Error. Got AlreadyStoppedException: " + e.getMessage());
                    } catch (NodeException e) {
                        Trace.out("Got NodeException: " + e.getMessage());
                    }

                }
                // update cardinality
                List<ResourceAttribute> dgAttrList = new ArrayList<ResourceAttribute>();
                dgAttrList.add(countAttr);
                dgResImpl.update(forceFlag, dgAttrList.toArray(new ResourceAttribute[dgAttrList.size()]));
                dgResArr.add(dgResImpl);
            }
            // move diskgroups to asm group
            Trace.out("Move Diskgroup to ora.asmgroup");

            // Disk groups move only after ASM has been made the critical resource.
            for (CRSResourceImpl dgResImpl : dgResArr) {
                dgResImpl.update(forceFlag, new ResourceAttribute[] { grpAttr });
            }

            // move ioserver to asm group
            Trace.out("Move ioserver to ora.asmgroup");
            // iosRes stays null when no IOServer exists
            if (iosRes != null)
                iosRes.update(forceFlag, new ResourceAttribute[] { grpAttr });

            try {
                // Re-enabled only when at least one disk group was moved; otherwise the group
                // stays disabled.
                if (dgResArr.size() > 0) {
                    // after necessary modifications to attributes of asmgrp are made, enable it back
                    asmgrp.enable();
                    Trace.out("Called asmgrp.enable()");
                } else {
                    Trace.out("Don't enable asmgrp because of there is no registered diskgroup");
                }

            } catch (AlreadyEnabledException aee) {
                Trace.out("Got AlreadyEnabledException. Not an error.");
            }

            // Each listener gets a dependency on the ASM network for its subnet. The first network
            // whose subnet string equals the listener's is used; if none exists, one is created as
            // OPTIONAL with the next number and started when the listener already runs.
            for (Listener lsnr : asmListeners) {
                CRSResourceImpl lsnrResImpl = (CRSResourceImpl) lsnr.crsResource();
                // find the asmnetwork for the subnet of this listener, creating one if none exists;
                // the first matching network is used
                ASMNetwork asmNetwork = null;
                String lsnrSubnet = lsnr.subnet().getName();
                // find out if the asm network exists or not
                for (ASMNetwork asmnet : asmNetworks) {
                    String subnet = asmnet.subnetStr();
                    // compare subnet for asmnatwork and asm listener
                    if (subnet.equals(lsnrSubnet)) {
                        asmNetwork = asmnet;
                        break;
                    }
                }
                List<ResourceAttribute> lsnrAttrList = new ArrayList<ResourceAttribute>();
                try {

                    if (asmNetwork == null) {
                        GlobalNetworkClassificationImpl impl = new GlobalNetworkClassificationImpl(lsnrSubnet, null, null);
                        // Incremented before use, so several listeners on new subnets get distinct
                        // numbers.
                        maxnetnum++;
                        asmNetwork = naFactory.createASMNetwork(impl, maxnetnum, ASMNetwork.DepType.OPTIONAL.toString(), new Version());
                        // start the new asmnetwork if the lsnr is already running
                        if (lsnr.isRunning()) {
                            Trace.out("Starting asmnetwork");
                            asmNetwork.start();
                        }
                    }
                } catch (AlreadyRunningException e1) {
                    Trace.out("ASM Network is already running. Not an error");
                } catch (AlreadyExistsException e) {
                    // this should not happen
                    Trace.out("Got AlreadyExistsException when creating ASMNetwork for subnet %s. Should never happen", lsnrSubnet);
                    throw new ASMException(e);
                } catch (SoftwareModuleException sme) {
                    // continue with the listener modification
                    Trace.out("Got SoftwareModuleException for starting asmnetwork, continue to modify asm listener to have dependency on asm network");
                }
                ((ListenerImpl) lsnr).upgradeASMListenerDepAttrs(lsnrAttrList, asmNetwork);
                // A SoftwareModuleException from creating or starting the network is only traced,
                // and the listener update still runs with whatever asmNetwork holds.
                lsnrResImpl.update(forceFlag, lsnrAttrList.toArray(new ResourceAttribute[lsnrAttrList.size()]));

            }

        } catch (SoftwareModuleException sme) {
            throw new ASMException(sme);
        } catch (CRSException crse) {
            throw new ASMException(crse);
        } catch (NotExistsException nee) {
            throw new ASMException(nee);
        }
    }

    /**
     * Delegates with no spfile.
     */
    public ClusterASM createClusterASM(String pwfile, int count, Version version) throws AlreadyExistsException, ASMException {
        return createClusterASM(pwfile, null, count, version);
    }

    /**
     * Same count rule as the ASM group: -1 or 2 to 1024. During the FIRST upgrade phase the
     * resource is registered with an empty server category; in any other phase null is passed.
     */
    public ClusterASM createClusterASM(String pwfile, String spfile, int count, Version version)
            throws AlreadyExistsException, ASMException {
        try {
            // reject counts below 2 (other than -1) and above 1024
            if (count <= 1 && count != -1) {
                throw new ASMException(PrCaMsgID.TOO_SMALL_COUNT_FOR_ASM, count);
            } else if (count > 1024) {
                throw new ASMException(PrCaMsgID.TOO_LARGE_COUNT_FOR_ASM, count);
            }

            ClusterASMImpl asmImpl = new ClusterASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(),
                    ClusterASMImpl.getResourceName()));
            String serverCategory = null;
            // in the first upgrade phase, register asm with an empty server category
            if (getUpgradePhase() == UpgradePhase.FIRST) {
                serverCategory = "";
            }
            asmImpl.create(pwfile, spfile, count, serverCategory, version);
            return asmImpl;
        } catch (CRSException e) {
            throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e, ClusterASMImpl.getResourceName(), version.toString());
        }
    }

    /**
     * Creates the proxy ASM resource from an spfile; a failure names the proxy resource and the
     * version.
     */
    public ProxyASM createProxyASM(String spfile, Version version) throws AlreadyExistsException, ASMException {
        try {
            Trace.out("Construct proxyAsmImpl");
            ProxyASMImpl proxyAsmImpl = new ProxyASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ProxyASM.NAME.name(),
                    ProxyASMImpl.getResourceName()));
            Trace.out("Creating proxyAsm");
            proxyAsmImpl.create(spfile, version);
            return proxyAsmImpl;
        } catch (CRSException e) {
            throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e, ProxyASMImpl.getResourceName(), version.toString());
        }
    }

    public IOServer createIOServer(String spfile, int count, Version version) throws AlreadyExistsException, ASMException {
        return createIOServer(spfile, count, null, version);
    }

    public IOServer createIOServer(int count, Listener lsnr, Version version) throws AlreadyExistsException, ASMException {
        return createIOServer(null, count, lsnr, version);
    }

    /**
     * Both shorter overloads end here, with a null listener or a null spfile.
     */
    public IOServer createIOServer(String spfile, int count, Listener lsnr, Version version)
            throws AlreadyExistsException, ASMException {
        try {
            Trace.out("Construct ioserverImpl");
            IOServerImpl ioserverImpl = new IOServerImpl(CRSFactoryImpl.getInstance().create(ResourceType.IOServer.NAME.name(),
                    IOServerImpl.getResourceName()));
            Trace.out("Creating ioserver");
            ioserverImpl.create(spfile, count, lsnr, version);
            return ioserverImpl;
        } catch (CRSException e) {
            throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e, IOServerImpl.getResourceName(), version.toString());
        }

    }

    /**
     * Allowed only in client mode; outside it UNSUPPORTED_CCMB_ASM_CLUSTER is raised before any
     * resource work.
     */
    public CCMB createCCMB() throws AlreadyExistsException, ASMException {
        try {
            // make sure it is in client mode
            if (!isClientMode()) {
                Trace.out("CCMB is not supported in client ASM");
                throw new ASMException(PrCaMsgID.UNSUPPORTED_CCMB_ASM_CLUSTER, true);
            }
            Trace.out("Construct CCMBImpl");
            CCMBImpl ccmImpl = new CCMBImpl(CRSFactoryImpl.getInstance().create(ResourceType.CCMB.NAME.name(), CCMBImpl.getResourceName()));
            Trace.out("Creating CCMB");
            ccmImpl.create();
            return ccmImpl;
        } catch (CRSException ce) {
            throw new ASMException(ce);
        }
    }

    /**
     * Same client-mode rule as createCCMB, with its own message.
     */
    public ACFSRemote createACFSRemote() throws AlreadyExistsException, ASMException {
        try {
            // make sure it is in client mode
            if (!isClientMode()) {
                Trace.out("ACFSRemote is not supported in client ASM");
                throw new ASMException(PrCzMsgID.UNSUPPORTED_ACFSREMOTE_ASM_CLUSTER, true);
            }
            Trace.out("Construct ACFSRemoteImpl");
            ACFSRemoteImpl acfsRemote = new ACFSRemoteImpl(CRSFactoryImpl.getInstance().create(ResourceType.ACFSREMOTE.NAME.name(),
                    ACFSRemoteImpl.getResourceName()));
            Trace.out("Creating ACFSREMOTE");
            acfsRemote.create();
            return acfsRemote;
        } catch (CRSException ce) {
            throw new ASMException(ce);
        }
    }

    /**
     * Same client-mode rule and message as createACFSRemote.
     */
    public ACFSRM createACFSRM() throws AlreadyExistsException, ASMException {
        try {
            // make sure it is in client mode
            if (!isClientMode()) {
                Trace.out("ACFSRM is not supported in client ASM");
                throw new ASMException(PrCzMsgID.UNSUPPORTED_ACFSREMOTE_ASM_CLUSTER, true);
            }
            Trace.out("Construct CCMBImpl");
            ACFSRMImpl acfsRM = new ACFSRMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ACFSRM.NAME.name(), ACFSRMImpl.getResourceName()));
            Trace.out("Creating ACFSRM");
            acfsRM.create();
            return acfsRM;
        } catch (CRSException ce) {
            throw new ASMException(ce);
        }
    }

    /**
     * Chooses the handle class from the cached mode: REMOTE uses ClusterASMImpl, every other mode
     * ASMImpl. In CLIENT mode a missing resource is reported as ASM_CLIENT_CLUSTER. The final
     * crsResource call raises NotExistsException when no ASM resource exists; outside a cluster
     * the mode is not read.
     */
    public ASM getASM() throws NotExistsException, ASMException {
        try {
            boolean isCluster = Cluster.isCluster();
            ASMMode mode = null;
            // Mode is read only inside a cluster; outside it stays null and ASMImpl is used.
            if (isCluster)
                mode = getASMMode();
            ASMImpl asmImpl = null;
            asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(), ASMImpl.getResourceName()));
            if (isCluster) {
                if (mode == ASMMode.REMOTE) {
                    Trace.out("ASM mode is near-ASM");
                    asmImpl = new ClusterASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(),
                            ASMImpl.getResourceName()));
                } else if (mode == ASMMode.CLIENT) {
                    Trace.out("ASM mode is CLIENT");
                    try {
                        asmImpl.crsResource();
                    } catch (NotExistsException nee) {
                        throw new NotExistsException(PrCaMsgID.ASM_CLIENT_CLUSTER, nee, true);
                    }
                }
            }
            asmImpl.crsResource();
            return asmImpl;

        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /**
     * Returns the cluster ASM only when its presence is REMOTE; any other presence is reported as
     * RES_LOOKUP_FAILED, as if the resource did not exist.
     */
    public ClusterASM getClusterASM() throws NotExistsException, ASMException {
        try {
            ClusterASMImpl asmImpl = new ClusterASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(),
                    ClusterASMImpl.getResourceName()));
            CRSResource crsRes = asmImpl.crsResource();
            // The type is read only for tracing; presence decides the answer.
            ResourceAttribute attr = ((CRSResourceImpl) crsRes).getAttribute(ResourceLiterals.TYPE.name());
            Trace.out("Resource type is " + attr.getValue());
            ASMPresence presence = asmImpl.getPresence();
            if (presence != ASMPresence.REMOTE)
                throw new NotExistsException(PrCrMsgID.RES_LOOKUP_FAILED, ClusterASMImpl.getResourceName(),
                        ResourceType.ClusterASM.NAME.toString());
            return asmImpl;
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    /**
     * crsResource confirms the resource exists before the handle is returned; getIOServer follows
     * the same pattern.
     */
    public ProxyASM getProxyASM() throws NotExistsException, ASMException {
        try {
            ProxyASMImpl proxyasmImpl = new ProxyASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ProxyASM.NAME.name(),
                    ProxyASMImpl.getResourceName()));
            proxyasmImpl.crsResource();
            return proxyasmImpl;
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

    public IOServer getIOServer() throws NotExistsException, ASMException {
        try {
            IOServerImpl ioserverImpl = new IOServerImpl(CRSFactoryImpl.getInstance().create(ResourceType.IOServer.NAME.name(),
                    IOServerImpl.getResourceName()));
            ioserverImpl.crsResource();
            return ioserverImpl;
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

  /**
   * A CRS get confirms the CCMB resource exists before the handle is built; getACFSRemote and
   * getACFSRM do the same for their resources.
   */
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
    // End-to-end sequence: require root, check inputs, create an ASM volume of sizeMb named fsName
    // through asmcmd, read its device, format ACFS on it, register a local ACFS resource for the
    // mount path, and start it to mount. Each step needs the previous result; failures after the
    // input checks are reported through the catches as CREATE_ACFS_FAILED.
    try
    {
      String crsHome = "";
      try
      {
        // Root is checked before the inputs, so a non-root caller fails even with valid arguments.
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
      // The volume is created and queried as the CRS user.
      String crsUser = (new Util()).getCRSUser();
      
      // create the volume through asmcmd
      asmcmdUtil.createVolumeMB(dgName, fsName, crsUser, sizeMb);
      
      // get the volume device where the file system will be created
      String voldevice = "";
      try
      {
        // A volume that was just created but has no device is treated as a creation failure.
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
        // Only device, mount path and ACFS type are set; without node names or server pools
        // createAsmClusterFileSystem takes the local-resource path, whose size check counts every
        // cluster node against the new volume.
        FileSystemOptionalArgs args = new FileSystemOptionalArgs();
        args.setVolumeDevicePath(voldevice);
        args.setMountPointPath(mountPath);
        args.setFSType(FSEnums.FSTypeEnum.ACFS);
        acfs = createAsmClusterFileSystem(args, new Version());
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
        // An already running resource right after creation is treated as a failure.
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
    // No mount point and an empty user list; all the createAsmClusterFileSystem overloads below
    // end in internalCreateAsmClusterFileSystem.
    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        null, new String[0], null, null, null, version);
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
    // This overload requires a mount point and rejects a blank one before delegating.
    if (null == mountPoint || 0 == mountPoint.trim().length())
      throw new AsmClusterFileSystemException(
          PrCcMsgID.INVALID_PARAM_VALUE, "mountPoint", mountPoint);

    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        mountPoint, new String[0], null, null, null, version);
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
    // Requires a non-blank user, passed on as a one-element user list.
    if (null == user || 0 == user.trim().length())
      throw new AsmClusterFileSystemException(
          PrCcMsgID.INVALID_PARAM_VALUE, "user", user);

    return createAsmClusterFileSystem(volDevice, volName, dgName, 
        null, new String[] { user }, null, null, null, version);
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
     // The user is wrapped into a one-element array without a blank check.
     return createAsmClusterFileSystem(volDevice, volName, dgName, 
         mountPoint, new String[] { user }, null, null, null, version);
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
    // The only overload that lets the caller skip the ACFS support check; owner, group,
    // permission, options, description and auxiliary volumes stay null.
    return internalCreateAsmClusterFileSystem(volDevice, volName, dgName, 
        mountPoint, null, null, null, new String[] { user }, 
        null, null, null, false, false, version, chckACFSSupp);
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
     // Single user wrapped into an array; no auxiliary volumes.
     return createAsmClusterFileSystem(volDevice, volName, dgName, 
         mountPoint, new String[] { user }, fsOptions, description, null, version);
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
        mountPoint, new String[] { user }, fsOptions, description, auxvolumes, version);
  }

  /*
   * wrapper method with ghCreated and isClientCluster turned off
   */
  public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
    String mountPoint, String[] users, String fsOptions, String description, String[] auxvolumes,
    Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
  { 
    // ghCreated and isClientCluster default to false.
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
    // Volume and disk group names are null, so this succeeds only with isClientCluster true;
    // otherwise the internal method rejects the missing names.
    return createAsmClusterFileSystem(volDevice, null, null, mountPoint, 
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
    // isClientCluster defaults to false.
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
    // Always checks ACFS support; mount owner, group and permission stay null.
    return internalCreateAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, null, null,
        null, users, fsOptions, description, auxvolumes, ghCreated, isClientCluster,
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
    // isClientCluster false and the support check on.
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

    // Checks and lookups run in a fixed order: inputs, ACFS support, volume lookup by the device
    // as given, canonicalization, volume name match, auxiliary volumes, disk group match, existing
    // ACFS on the device, mount point checks, then creation. Client clusters skip the volume and
    // disk group checks and the name requirements.
    Volume vol = null;
    String volumeDevice = volDevice;

    // A blank device is rejected first, before any mode-specific check.
    if (null == volumeDevice || 0 == volumeDevice.trim().length())
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "volDevice", volumeDevice);
    
    // A client cluster device is only checked for existence as a file.
    if (isClientCluster)
    {
      assertDBAASVolDevice(volumeDevice);
    }

    // Non-client creation needs both names to check them against the volume found for the device.
    if (!isClientCluster && (null == volName || 0 == volName.trim().length()))
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "volName", volName);
    
    if (!isClientCluster && (null == dgName || 0 == dgName.trim().length()))
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "dgName", dgName);
    
    if (null == version)
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "version", version);

    // The caller can skip the support check through chckACFSSupp.
    if(chckACFSSupp && !isACFSSupported(m_crsHome))
      throw new AsmClusterFileSystemException(PrCaMsgID.ACFS_NOT_SUPPORTED_MSG);

    if (!isClientCluster)
    {
      try
      {
        // The lookup uses the device as given; getVolumes also matches its canonical form, so an
        // alias of the device still finds the volume.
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
    // From here on the canonical device is used for auxiliary volumes, the existence check, naming
    // and creation.
    volumeDevice = canonicalizeDevicePath(volumeDevice);
    
    // vol is non-null here, since the lookup above throws instead of returning nothing when
    // isClientCluster is false.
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
      // Without a caller-supplied list, the formatted auxiliary volumes that acfsutil reports for
      // the primary are used; a list containing an empty entry counts as none. A failing acfsutil
      // call is ignored and creation goes on without auxiliary volumes, but failing to locate
      // acfsutil aborts.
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
    
    // An empty array is treated like null and skips the checks.
    if (null != auxvolumes && auxvolumes.length > 0)
      assertAuxiliaryVolumes(volumeDevice, auxvolumes);

    // Disk group is compared with the volume's own disk group, ignoring case and surrounding
    // spaces.
    if(!isClientCluster && !isValidDiskGroup(vol, dgName))
    {
      throw new AsmClusterFileSystemException(
          PrCaMsgID.INVALID_DISKGROUP, dgName, volumeDevice);
    }

    // Finding an ACFS for the device means it already exists; NotExistsException, also raised when
    // there are no ACFS resources at all, is the expected path and is swallowed.
    try
    {
      AsmClusterFileSystem fs = this.getAsmClusterFileSystem(volumeDevice);

      throw new AlreadyExistsException(
          PrCaMsgID.ACFS_ALREADY_EXISTS, fs.getDiskGroup(), fs.getVolumeName());
    }
    catch (NotExistsException ne){}

    // The mount point is checked against every mountable file system resource, not only cluster
    // ACFS.
    boolean isClusterFS = false;
    AsmBaseFileSystemImpl.validateMountPointPath(mountPoint);
    // isFSMountPoint rejects a null or blank mount point with INVALID_PARAM_VALUE.
    if (isFSMountPoint(mountPoint, isClusterFS))
    {
      Trace.out("Mount point path " + mountPoint + " is already in use by another FS resource");
      throw new AsmClusterFileSystemException(PrCaMsgID.FS_MOUNTPOINT_IN_USE,
          mountPoint);
    }

    // Both names end with the ACFS literal because acfs is true.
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
      // Four create calls cover autostart set or not and auxiliary volumes present or not; an
      // empty autostart string counts as not set.
      if ( m_autostart!=null && m_autostart.length()>0 ){
        if (null != auxvolumes && auxvolumes.length > 0) {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, m_autostart, auxvolumes, ghCreated, isClientCluster);
        }
        else {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, m_autostart, null, ghCreated, isClientCluster);
        }
      } else {
        if (null != auxvolumes && auxvolumes.length > 0) {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, null, auxvolumes, ghCreated, isClientCluster);
        }
        else {
          acfsImpl.create(volumeDevice, mountPoint, newUser, newGroup, newPerm, users, fsOptions, description,
              version, null, null, ghCreated, isClientCluster);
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
    // Entry point taking FileSystemOptionalArgs: requires the ACFS type and at most one auxiliary
    // volume, records client mode in the args, resolves device, volume and disk group for
    // non-client clusters, checks the volume size, then chooses cluster or local resource
    // creation.
    AsmClusterFileSystem acfs = null;
    if (!fsOptionalArgs.getFSType().equals(FSEnums.FSTypeEnum.ACFS))
    {
      Trace.out("ERROR! createAsmClusterFileSystem() is used only for ACFS filesystems");
      throw new AsmClusterFileSystemException(
          PrCcMsgID.FSTYPE_MUST_BE_ACFS, fsOptionalArgs.getFSType().getValue().toUpperCase());
    }
    // Two or more auxiliary volumes are rejected; one is allowed.
    if (fsOptionalArgs.getAuxVolumes() != null && fsOptionalArgs.getAuxVolumes().length > 1)
    {
      Trace.out("Multiple auxiliary volumes were found");
      throw new AsmClusterFileSystemException(PrCaMsgID.UNSUPPORTED_MULTI_AUX_VOLS);
    }
    try
    {
      // Stored in the args so that createClusterResource and the local path both name the resource
      // the client-cluster way when needed.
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
        // Fills in whichever of device, volume name and disk group name is missing and
        // canonicalizes a given device.
        getVolDgDevice(fsOptionalArgs);
      }
      catch (NotExistsException nne)
      {
        throw new AsmClusterFileSystemException(nne);
      }
    }
    Trace.out("Checking volume size for ACFS");
    // The size check runs for cluster and local resources alike and also requires root.
    validateACFSSize(fsOptionalArgs);
    
    // node names or server pools mean a cluster resource
    boolean isClusterResource = (fsOptionalArgs.getNodeNames() != null || fsOptionalArgs.getServerPools() != null);
    // Node names or server pools select a cluster resource; otherwise a local resource is created
    // through the internal method, which checks the mount point against all file systems.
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
      
      // Autostart reaches internalCreateAsmClusterFileSystem only through m_autostart; the finally
      // block clears it even when creation fails, so a later call does not inherit it.
      if (fsOptionalArgs.getAutostart()!=null) {
        m_autostart = fsOptionalArgs.getAutostart().getValue();
      }

      try {
      acfs = internalCreateAsmClusterFileSystem(volDevice, volName, dgName,
          mountPoint, mountOwner, mountGroup, mountPerm, users, fsOptions, description, auxvolumes,
          ghCreated, isClientCluster, version, true);
      } finally {
        m_autostart = null;
      }
    }
    
    return acfs;
  }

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
        // Creates a non-ACFS file system, which must be a cluster resource: it is rejected when
        // the type is ACFS, auxiliary volumes are given, neither node names nor server pools are
        // set, the platform does not support the type, or the cluster is in client mode.
        boolean isLocalResource = false;

        if (fsOptionalArgs.getFSType() == FSEnums.FSTypeEnum.ACFS)
        {
            Trace.out("ERROR! Detected that we should create a ACFS local resource while calling " + "createFileSystem() instead of createAsmClusterFileSystem().");
            throw new AsmClusterFileSystemException(PrCcMsgID.FSTYPE_MUST_BE_NON_ACFS);
        }

        // Any non-null auxiliary array, even an empty one, is rejected.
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
            // The mode check runs after the type checks, so type errors are reported first.
            if (this.isClientMode())
            {
                Trace.out("Non-ACFS are not supported for Client Clusters");
                throw new AsmClusterFileSystemException(PrCaMsgID.NONACFS_UNSUPPORTED_DOMU, true);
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
            // Device, volume and disk group are resolved before the resource is named and its
            // dependencies derived.
            getVolDgDevice(fsOptionalArgs);
        }
        catch (NotExistsException nee)
        {
            throw new AsmClusterFileSystemException(nee);
        }

        // The cast follows from the non-ACFS type, for which createClusterResource builds a
        // FileSystemImpl.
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
        // Upgrades the ACFS type, then stamps each ACFS resource with the current version and its
        // ADVM canonical device. Each failure is reported as ACFS_UPGRADE_FAILED between the two
        // versions named.
        try
        {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            
            // Modify existing ACFS resource types with new attributes
            cf.upgradeType(ResourceType.AsmClusterFileSystem.class);
            
            List<AsmClusterFileSystem> acfsList = null;
            
            try 
            {
                // NotExistsException here means no ACFS resources and ends the upgrade without
                // error.
                acfsList = getAsmClusterFileSystems();
            }
            catch (NotExistsException e)
            {
                // There are no ACFS resources to upgrade. 
                return;
            }
            
            if (acfsList != null && acfsList.size() > 0) 
            {
                // The same two attributes are reused for every resource; only the canonical device
                // value changes before each update.
                ResourceAttribute[] ral = new ResourceAttribute[2];
                ral[0] = cf.create(ResourceType.LocalResource.VERSION.name(), (new Version().toString()));
                ral[1] = cf.create(ResourceType.AsmClusterFileSystem.CANONICAL_VOLUME_DEVICE.name(), "");
        
                // One ADVMUtil serves all resources.
                ADVMUtil advmutil = new ADVMUtil(m_crsHome);
                String canVolDevice = null;
                
                for (AsmClusterFileSystem acfs: acfsList) 
                {
                    canVolDevice = advmutil.getCanonicalVolume(acfs.getVolumeDevice());
                                        
                    Trace.out("Canonical form of the volume device = " + canVolDevice);
                    ral[1].setValue(canVolDevice);
                    
                    CRSResourceImpl crsResImpl = (CRSResourceImpl) acfs.crsResource();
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
        // Skipped on a client cluster. Otherwise upgrades the ACFS type and, for each ACFS, makes
        // sure a volume resource exists, creating one from the ACFS device, disk group and volume
        // name when missing, then writes the version, the dependencies on the volume and any
        // parent file system, and the internal mount point.
        try
        {
            boolean isClientCluster = this.isClientMode();
            if (isClientCluster) 
            {
                Trace.out("Client cluster has no volume resource. No upgrade is needed.");
                return;
            }
            
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            // The type upgrade runs before the resource updates so the new attributes exist when
            // they are written.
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
                
                Trace.out("Adding Version attribute");
                // The version attribute is shared by every resource through this base list.
                attrList.add(crsFactory.create(ResourceType.ClusterResource.VERSION.name(), (new Version().toString())));

                for (AsmClusterFileSystem acfs: acfsList) 
                {
                    String volname = acfs.getVolumeName();
                    String voldev = acfs.getVolumeDevice();
                    String dgname = acfs.getDiskGroup();
                    Volume volume = null;
                    
                    // Look up the volume; create it if it does not exist.
                    try 
                    {
                        // A missing volume is created from the ACFS device, disk group and volume
                        // name so the dependency has a target.
                        volume = this.getVolume(volname, dgname);
                    }
                    catch (NotExistsException ex)
                    {
                        Trace.out("Volume does not exists, creating a new volume");
                        volume = this.createVolume(voldev, dgname, volname);
                    }
                    
                    AsmBaseFileSystemImpl abfsImpl = (AsmBaseFileSystemImpl) acfs;
                    // The parent is the file system in which this mount point is nested, if any;
                    // it feeds the dependency computation.
                    AsmBaseFileSystemImpl parentFS = (AsmBaseFileSystemImpl) abfsImpl.getNestedFS(abfsImpl.getMountPoint());
                    
                    // Compute the dependencies of the FS on the volume
                    List<ResourceAttribute> fsAttrList = new ArrayList<ResourceAttribute>(attrList);
                    // Each file system gets a fresh copy of the version-only base list, so
                    // dependencies of one do not leak into the next.
                    fsAttrList.addAll(abfsImpl.generateFSDependencies(volume, null, parentFS));
                    
                    // INTERNAL_MOUNTPOINT_PATH is filled so that mount point lookups by internal
                    // form find the upgraded resources.
                    fsAttrList.add(crsFactory.create(ResourceType.AsmClusterFileSystem.INTERNAL_MOUNTPOINT_PATH.name(), 
                                                   getInternalMountPoint(abfsImpl.getMountPoint())));

                    CRSResourceImpl crsResImpl = (CRSResourceImpl) acfs.crsResource();
                    // One update per file system carries version, dependencies and internal mount
                    // point.
                    crsResImpl.update(fsAttrList.toArray(new ResourceAttribute[fsAttrList.size()]));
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
            // An AlreadyExistsException is traced and not rethrown, so the method returns normally
            // and the remaining resources are not visited.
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
        // Adds the CRS user to each ACFS resource. In a cluster the user comes from the node
        // applications of the local node; otherwise from getOracleUser for the CRS home.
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

                // An AlreadyExistsException from addUser ends the loop and is only traced.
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
        // Upgrades the volume type and writes each volume's ADVM canonical device into
        // CANONICAL_VOLUME_DEVICE; no volumes ends the method without error.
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
                // The map holds one attribute whose value is overwritten per volume, so every
                // update sends only that attribute.
                attrMap = new HashMap<String, ResourceAttribute>();
                
                // Populate the new CANONICAL_VOLUME_DEVICE attribute
                attrMap.put(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(),
                        cf.create(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(), ""));
                
                for (Volume vol: volList) 
                {
                    // A new ADVMUtil is built for each volume.
                    ADVMUtil advmutil = new ADVMUtil(m_crsHome);
                    String canVolDevice = advmutil.getCanonicalVolume(vol.getVolumeDevice());
                    
                    Trace.out("Canonical form of the volume device = " + canVolDevice);
                    // The value is set before the map is copied into the array for this volume's
                    // update.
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
        // Applies three steps in order: proxy ASM dependencies on ASM when a proxy exists, file
        // system dependencies on their volumes when volumes exist, then the conversion to flex
        // dependencies for volumes, databases and the management database.
        List<Volume> volumeList = null;
        ProxyASM proxyasm = null;
        Trace.out("Calling updateDependency12102To12201LastPhase()");
        
        try
        {
            // Missing volumes or proxy become null and skip their step only.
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
            // The flex conversion runs even when both earlier steps were skipped.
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
        // USMDriverUtil runs from the CRS home but checks the ACFS state for the given home.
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
        // Case-insensitive, trimmed comparison with the volume's disk group; the volume must be
        // non-null.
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
        // Same comparison for the volume name.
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
    
    private boolean isFSMountPoint(String mountpoint, boolean isClusterFS)
            throws AsmClusterFileSystemException
    {
        // True when at least one file system resource uses the mount point in the given scope;
        // NotExistsException, meaning no match, gives false. Blank paths are rejected and other
        // lookup errors propagate.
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
        // Node-scoped form of isFSMountPoint using getNodeLocalFileSystems.
        if ((null == mountpoint) || (mountpoint.trim().length() == 0))
        {
            throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "mountpointpath", mountpoint);
        }

        try 
        {
            List<AsmBaseFileSystem> fsList = getNodeLocalFileSystems(mountpoint, nodeName);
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



    public static boolean isDBAASCluster()
    {
        Trace.out("isDBAASCluster: Not implemented yet");
        return false;
    }

    /**
     * Each call compiles a new Pattern for key=value pairs with three alternatives: an unquoted
     * word value (groups 1 to 3), a double-quoted value (groups 4 to 7, contents in group 6) and a
     * single-quoted value (groups 8 to 11, contents in group 10). For size = "10 G" the
     * double-quoted branch matches, since a quote cannot start a word value.
     */
    public static Pattern getParamPattern()
    {
        return Pattern.compile("((\\w+\\s*)=(\\s*\\w+))|((\\w+\\s*)=\\s*\"(([^\"])*)\")|((\\w+\\s*)=\\s*'(([^'])*)')");
    }

    /**
     * Fixed default; getDefaultCardinality also starts from 3 but can raise it for extended
     * clusters.
     */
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
        // A missing ASM resource maps to NONE; other lookup errors still propagate.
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

    /**
     * Shares the m_asmmode cache with isClientMode but, unlike it, queries ClusterUtil even
     * outside a cluster.
     */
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
        // Goes through the path that does not use the ASM listener.
        return getConnectionInfo(ios, svcName, instName, connID, s_trialLimit);
    }

    // Gets the connection info through the ASM listener
    public ConnectionInfo getConnectionInfoFromASMListener(boolean ios, String svcName, String instName, String connID, int nTrials)
            throws ASMException
    {
        // Same as getConnectionInfo with useLsnr set.
        return getConnectionInfoInt(ios, svcName, instName, connID, nTrials, true);
    }

    public ConnectionInfo getConnectionInfo(boolean ios, String svcName, String instName, String connID, int nTrials)
            throws ASMException
    {
        return getConnectionInfoInt(ios, svcName, instName, connID, nTrials, false);
    }

    /**
     * @param serviceName for client cluster: service name 
     *              for standalone cluster with service listener mode: listener name
     *              for standalone cluster with spfile client mode: null
     *              
     * @param instName for client cluster: null (admin-based database) or database instance name (policy-managed database)
     *                 for standalone cluster with any mode, null
     *                 
     * @param connID for client cluster: sub instance (db instance name in the IOS container database) name of the client database
     *                   null for admin managed client database
     *                   for standalone cluster: null
     *                   
     * @param nTrials - the number of rounds (with 10 seconds sleep in every round) of fetching connection string from ASM in standalone cluster
     *               value of nTrials:  0 no trial
     *                                  1 one trial, will directly throw ASMException if fetching connection fails
     *                                 >1 Mutiple trials, will throw ASMException only if all the trials fail 
     * @param ios - ios cluster or not
     *              true - ios cluster
     *              false - non-ios cluster
     */
    public ConnectionInfo getConnectionInfoInt(boolean ios, String serviceName, String instName,
            String connID, int nTrials, boolean useLsnr) throws ASMException
    {
        // Loads the native HAS library if needed before the native connection call. Client
        // clusters make one native call; other clusters poll for a running ASM resource up to
        // nTrials times, pausing 10 seconds after each round without one, and query only once ASM
        // runs.
        NativeSystem system = new SystemFactory().CreateSystem();
        try {
            if (!system.isLibraryLoaded())
                system.loadSRVMHASNativeLibrary();
        } catch (NativeException ne) {
            throw new ASMException(ne);
        }
        ConnNativeResult result = null;
        if(!ios)
            Trace.out("Get connection info from ASM for service: " + serviceName + ", instance: " + instName + ", connection id: " + connID);
        else
            Trace.out("Get connection info from IOServer for service: " + serviceName + ", instance: " + instName + ", connection id: " + connID);
        try {
            int clusterType = 0;
            String connStr = null;
            HashMap<String, String> credMap = null;
            boolean isClientCluster = isClientMode();
            if(isClientCluster) {
                try {
                    result = new ConnNativeResult();
                    // Client cluster: a single native call with no retries; native errors become
                    // ASMException.
                    clusterType = ConnNative.getConnectionInfoInt(result, ios, serviceName, instName, connID, useLsnr);
                    connStr = result.getConnectionStr();
                    Trace.out("Connection string in client cluster is "+connStr);
                    credMap = result.getCredMap();
                } catch (ConnNativeException e) {
                   throw new ASMException(e);
                }
            } else {
                // standalone cluster with service listener mode or spfile client mode
                boolean isASM = false;
                // Example with nTrials 3: if ASM is down in rounds 1 and 2 and running in round 3,
                // two 10 second pauses occur and round 3 returns the connection string. An
                // exception in an earlier round only leads to a pause and another round; in the
                // last round it ends the call.
                for(int indx=1; indx<=nTrials; indx++) {
                    try {
                        // make sure the running asm resource is found because it may be still starting
                        Trace.out("ASM resource check. Trial "+indx);
                        ASM asm = getASM();
                        // check asm instance
                        if(asm != null && asm.isRunning()) {
                            // isASM marks that a query was made; the break then leaves the loop
                            // without a pause.
                            isASM = true;
                            result = new ConnNativeResult();
                            clusterType = ConnNative.getConnectionInfoInt(result, ios, serviceName, instName, connID, useLsnr);
                            if(result != null) {
                                connStr = result.getConnectionStr();
                                Trace.out("Connection string is "+connStr);
                                credMap = result.getCredMap();
                                break;
                            }
                        }
                    } catch(Exception e) {
                        if(indx == nTrials) {
                            Trace.out("Timeout, throw exception");
                            throw new ASMException(e);
                        }
                        Trace.out("Running ASM resource not found yet in trial "+indx+". Not an error");
                    }
                    // if asm has problems, or asm resource is being started, or asm is being stopped, retry
                    if(!isASM) {
                        try {
                            // An interrupted pause ends the polling with ASMException.
                            Thread.sleep(10000);
                        } catch(InterruptedException e) {
                            throw new ASMException(e);
                        }
                    }
                }
                // With nTrials 0 or less the loop never runs and no error is raised here; the
                // result is built from a null connection string, null credentials and the mode
                // looked up for cluster type 0.
                if (!isASM && nTrials > 0)
                    throw new ASMException(PrCrMsgID.RES_NOT_RUNNING, ResourceLiterals.ASM_RES_NAME.toString());
            }
            // The cluster type reported by the native call is mapped back to an ASMMode; an
            // unknown value raises ASMException.
            ASMMode asmMode = ASMMode.getEnumMember(clusterType);
            return new ConnectionInfo(connStr, credMap, connID, asmMode);
        }
        catch (EnumConstNotFoundException e) {
            throw new ASMException(e);
        }
    }

    /**
     * Relocates the clients of the named IOServer instances to targetInst. Names are matched to
     * the user-assigned name of each instance; every unmatched name is collected, so asking for a,
     * b and c with only b present reports a,c and nothing is relocated. Otherwise the action runs
     * on the nodes hosting the matched instances.
     */
    public void updateIosTargetForInstances(String targetInst, String[] instNames) throws ASMException {
        try {
            Trace.out("Update target instance for specified IOServer instances ...");   
            IOServerImpl iosImpl = new IOServerImpl(
                    CRSFactoryImpl.getInstance().create(ResourceType.IOServer.NAME.name(), IOServerImpl.getResourceName()));
            CRSResourceImpl crsRes = (CRSResourceImpl)iosImpl.crsResource();
            
            List<IOServerInstance> iosInsts = iosImpl.instances();
            ArrayList<Node> runningNodeList = new ArrayList<Node>();
            
            StringBuilder notRunningInsts = new StringBuilder();
            // Outer loop over the requested names, inner over the live instances; the first
            // instance with an equal name wins and its node is recorded.
            for(String instName : instNames)
            {
                boolean found = false;
                for(IOServerInstance inst : iosInsts)
                {
                    String runningInstName = inst.getUserAssignedName();
                    if(instName.equals(runningInstName))
                    {
                        Node runningNode = inst.node();
                        Trace.out("Found IOServer instance: "+runningInstName+" running on node "+runningNode.getName());
                        runningNodeList.add(runningNode);
                        found = true;
                        break;
                    }
                }
                
                if(!found)
                {
                    if(notRunningInsts.length() != 0)
                        notRunningInsts.append(",");
                    notRunningInsts.append(instName);
                }
            }
            if(notRunningInsts.length() > 0)
                throw new ASMException(PrCaMsgID.IOS_INSTANCES_NOT_RUNNING, notRunningInsts.toString());
            updateIosTarget(iosImpl, targetInst, runningNodeList);
        } catch(CRSException e) {
            throw new ASMException(e);
        } catch(AlreadyStoppedException e){
            throw new ASMException(e);
        } catch(InstanceException e) {
            throw new ASMException(e);
        } catch(NotExistsException e) {
            throw new ASMException(e);
        } catch(NodeException e) {
            throw new ASMException(e);
        }
    }    
    
    /**
     * Relocates clients of the IOServer instances on the given nodes; every requested node without
     * a running IOServer is reported together, comma separated, before any action.
     */
    public void updateIosTargetOnNodes(String targetInst, String[] nodeNames) throws ASMException {
        try {
            Trace.out("Update the target instance for IOServer instances running on specified nodes ...");   
            IOServerImpl iosImpl = new IOServerImpl(
                    CRSFactoryImpl.getInstance().create(ResourceType.IOServer.NAME.name(), IOServerImpl.getResourceName()));
            CRSResourceImpl crsRes = (CRSResourceImpl)iosImpl.crsResource();
            
            List<Node> runningNodeList = new ArrayList<Node>();
            List<Node> allRunningNodes = crsRes.fetchRunningNodes();
            
            StringBuilder notRunningNodes = new StringBuilder();
            for(String nodeName : nodeNames) {
                boolean found = false;
                for(Node runningNode : allRunningNodes) {
                    String runningNodeName = runningNode.getName();
                    // Node names match ignoring case, unlike the instance names above, which must
                    // match exactly.
                    if(runningNodeName.equalsIgnoreCase(nodeName)) {
                        Trace.out("Found the running node for IOServer: "+runningNodeName);
                        runningNodeList.add(runningNode);
                        found = true;
                        break;
                    }
                }
                
                if(!found) {
                    if(notRunningNodes.length() != 0)
                        notRunningNodes.append(",");
                    notRunningNodes.append(nodeName);
                }
            }
            if(notRunningNodes.length() > 0)
                throw new ASMException(PrCaMsgID.NO_RUNNING_IOS_INSTANCE_ON_NODES, notRunningNodes.toString());
            updateIosTarget(iosImpl, targetInst, runningNodeList);
        } catch(CRSException e) {
            throw new ASMException(e);
        } catch(NodeException e) {
            throw new ASMException(e);
        } catch(NotExistsException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * Relocates clients on every node where the IOServer resource runs.
     */
    public void updateIosTarget(String targetInst) throws ASMException {
        try {
            Trace.out("Update target instance for IOServer...");
            IOServerImpl iosImpl = new IOServerImpl(
                    CRSFactoryImpl.getInstance().create(ResourceType.IOServer.NAME.name(), IOServerImpl.getResourceName()));
            CRSResourceImpl crsRes = (CRSResourceImpl)iosImpl.crsResource();
            List<Node> allRunningNodes = crsRes.fetchRunningNodes();
            updateIosTarget(iosImpl, targetInst, allRunningNodes);
        } catch(CRSException e) {
            throw new ASMException(e);
        } catch(NotExistsException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * Sends the RELOCATE_CLIENT action, with TARGET_TYPE set to the ASM literal name and
     * TARGET_NAME to targetInst, to the given nodes; the listener collects per-node results into a
     * composite status, and an unsuccessful status is reported with its error message.
     */
    private void updateIosTarget(IOServer ios, String targetInst, List<Node> runningNodeList) throws ASMException
    {
        try {
            Trace.out("Update IOS target instance to "+targetInst);
            CRSResourceImpl crsRes = (CRSResourceImpl)ios.crsResource();
            String actionName = ResourceLiterals.RELOCATE_CLIENT.toString();
            ActionAttribute attrTargetType = new ActionAttribute(ResourceType.IOServer.TARGET_TYPE.name(), ResourceLiterals.ASM.name());
            ActionAttribute attrTargetName = new ActionAttribute(ResourceType.IOServer.TARGET_NAME.name(), targetInst);
            ActionAttribute[] attrs = {attrTargetType, attrTargetName};
            
            // The listener writes into actionStatus, which is inspected after requestAction
            // returns.
            CompositeActionStatusImpl actionStatus = new CompositeActionStatusImpl();
            ActionListenerImpl actionLsnr = new ActionListenerImpl(actionStatus);

           
            Node[] nodesArr = new Node[runningNodeList.size()];
            runningNodeList.toArray(nodesArr);
                
            // relocate client on the target instance (ASM) on runningNode
            crsRes.requestAction(actionName, attrs, nodesArr, actionLsnr);
            Trace.out("Request Action completed");
            if(!actionStatus.isSuccess())
            {
                throw new ASMException(PrCaMsgID.ERROR_UPDATE_IOS_TARGET_INSTANCE, actionStatus.getErrorMessage());
            }
        } catch(NotExistsException e) {
            throw new ASMException(e);
        } catch(CompositeActionException e) {
            throw new ASMException(e);
        } catch(SoftwareModuleException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * Returns every IOServer instance; with detailedStat it also fills the client count, client
     * names and connected instance of each ONLINE instance from a target-status request. Instances
     * without a per-node status, or with an ACTION_ERROR value, keep their defaults.
     */
    public List<IOServerInstance> getIOSStatus(boolean detailedStat) throws ASMException {
        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            IOServerImpl iosImpl = new IOServerImpl(
                    cf.create(ResourceType.IOServer.NAME.name(), IOServerImpl.getResourceName()));
            CRSResourceImpl crsRes = (CRSResourceImpl)iosImpl.crsResource();
            List<IOServerInstance> iosInstList = iosImpl.allInstances();
            
            if(!detailedStat)
                return iosInstList;

            Trace.out("Request target status for IOServer...");
            CompositeActionStatus compActionStat = cf.requestTargetStatus(crsRes, ResourceLiterals.IOS.name(), "");
            // A null composite status leaves the list as plain instance data.
            if(compActionStat == null)
                return iosInstList;
            
            // Per-node results; an instance is matched to its result through the node it runs on.
            Map<Node, ActionStatus> actionStatusMap = compActionStat.getAllActionStatus();
            String clientConnectedAttr = ResourceLiterals.CLIENT_CONNECTED.toString();
            String clientNamesAttr = ResourceLiterals.CLIENT_NAMES.toString();
            String connectedToInstanceAttr = ResourceLiterals.CONNECTED_TO_INSTANCE.toString();
            
            String errorAttr = ResourceLiterals.ACTION_ERROR.toString();
            Trace.out("iosInstList size " + iosInstList.size()); 
            for(IOServerInstance iosInst : iosInstList)
            {
                Trace.out("iosInst name is " + iosInst.getName()); 
                Trace.out("iosInst.getState() is " + iosInst.getState()); 
                // Only ONLINE instances are enriched.
                if(iosInst.getState().equals("ONLINE"))
                {
                    Trace.out("iosInst is " + iosInst); 
                    ActionStatusImpl cs = (ActionStatusImpl)actionStatusMap.get(iosInst.node());
                    Trace.out("ActionStatus is " + cs); 
                    if(cs == null)
                        continue;
                    String errMsg = cs.getActionValue(errorAttr);
                    // A per-node error skips that instance instead of failing the whole call.
                    if(errMsg != null)
                    {
                        Trace.out("Get error : "+errMsg);
                        continue;
                    }
                    String clientConnected = cs.getActionValue(clientConnectedAttr);
                    // CLIENT_CONNECTED is parsed with Integer.valueOf, so it must be a decimal
                    // integer string.
                    iosInst.setClientConnected(Integer.valueOf(clientConnected));
                    iosInst.setClientNames(cs.getActionValue(clientNamesAttr));
                    iosInst.setConnectedToInstance(cs.getActionValue(connectedToInstanceAttr));
                }
            }
            return iosInstList;
        }catch(NotExistsException e) {
              throw new ASMException(e);
        }catch(CRSException e) {
              throw new ASMException(e);
        }catch(InstanceException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * ASM counterpart of getIOSStatus: fills client count and names for ONLINE ASM instances,
     * without the connected-instance field.
     */
    public List<ASMInstance> getASMStatus(boolean detailedStat) throws ASMException {
        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            ClusterASMImpl asmImpl = new ClusterASMImpl(
                    CRSFactoryImpl.getInstance().create(ResourceLiterals.NAME.name(), ClusterASMImpl.getResourceName()));
            CRSResourceImpl crsRes = (CRSResourceImpl)asmImpl.crsResource();
            List<ASMInstance> asmInstList = asmImpl.allInstances();
            
            if(!detailedStat)
                return asmInstList;
            
            Trace.out("Request target status for asm instances...");
            CompositeActionStatus compActionStat = cf.requestTargetStatus(crsRes, ResourceLiterals.ASM.name(), "");
            if(compActionStat == null)
                return asmInstList;
            
            Map<Node, ActionStatus> actionStatusMap = compActionStat.getAllActionStatus();
            String clientConnectedAttr = ResourceLiterals.CLIENT_CONNECTED.toString();
            String clientNamesAttr = ResourceLiterals.CLIENT_NAMES.toString();

            String errorAttr = ResourceLiterals.ACTION_ERROR.toString();
            for(ASMInstance asmInst : asmInstList)
            {
                // Same filtering as for IOServer: only ONLINE instances with a result and no
                // ACTION_ERROR are enriched.
                if(asmInst.getState().equals("ONLINE"))
                {
                    ActionStatusImpl cs = (ActionStatusImpl)actionStatusMap.get(asmInst.node());
                    if(cs == null)
                        continue;
                    String errMsg = cs.getActionValue(errorAttr);
                    if(errMsg != null)
                    {
                        Trace.out("Get error : "+errMsg);
                        continue;
                    }
                    String clientConnected = cs.getActionValue(clientConnectedAttr);
                    Trace.out("client connected = "+clientConnected);
                    asmInst.setClientConnected(Integer.valueOf(clientConnected));
                    asmInst.setClientNames(cs.getActionValue(clientNamesAttr));
                }
            }
            
            return asmInstList;
        }catch(NotExistsException e) {
              throw new ASMException(e);
        }catch(CRSException e) {
              throw new ASMException(e);
        }catch(InstanceException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * Clears RESOURCE_GROUP on each disk group with a forced update; having no disk groups is not
     * an error.
     */
    public void unsetResourceGroupForDG() throws ASMException {
        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            // An empty value removes the group membership.
            ResourceAttribute resGrpAttr = cf.create(ResourceType.ClusterASM.RESOURCE_GROUP.name(), "");
            try {
                List<DiskGroup> dgList = getDiskGroups();
                for (DiskGroup dg : dgList) {
                    CRSResourceImpl dgRes = (CRSResourceImpl)dg.crsResource();
                    dgRes.update(true, new ResourceAttribute[] {resGrpAttr});
                }
            }
            catch(NotExistsException e) {
                Trace.out(" Got NotExistsException, not an error.");
            }
        }catch(CRSException e) {
            throw new ASMException(e);
        }catch(SoftwareModuleException e) {
            throw new ASMException(e);
        }
    }
    
    /**
     * Updates the dependencies of the resources on ASM according to the current ASM type
     * @throws ASMException 
     */
    public void updateDependenciesASMConversion() throws ASMException {
        // Direction comes from the current ASM presence: REMOTE means flex, anything else
        // standard; with no ASM resource nothing is changed.
        try {
            boolean toRemote = true;
            Trace.out("Getting current ASM type");
            ASM currentAsm = getASM();
            if (currentAsm.getPresence() == ASMPresence.REMOTE) {
                Trace.out("Flex ASM update");
                toRemote = true;
            }
            else {
                Trace.out("Standard ASM update");
                toRemote = false;
            }
            updateDependenciesASMConversion(toRemote);            
        }
        catch(NotExistsException e) {
            Trace.out("No conversion is needed because there is no asm configured");
        }
    }    
    
    /**
     * Rewrites dependencies on ASM for volumes, every database that uses a disk group, and the
     * management database. Missing volumes or disk groups skip only their part.
     */
    public void updateDependenciesASMConversion(boolean toFlex) throws ASMException
    {
        try {
            List<Volume> volumeList = null;
            List<DiskGroup> dgList = null;
            DatabaseFactory.getInstance();
            
            //Retrieve all of the volumes
            try {
                // Without volumes the list stays null, which the guard below treats like an empty
                // list.
                volumeList = getVolumes(null, null, null);
            }
            catch(NotExistsException nee) {
                Trace.out("No volume resources found");
            }

            //Retrieve all of the diskgroups
            try {
                dgList = getDiskGroups();
            }
            catch(NotExistsException nee) {
                Trace.out("No diskgroups found");
            }            
            
            List<Database> dbList = null;
            // Databases are tracked by name so each is updated once even when several disk groups
            // list it; dgSet holds the registered disk group names so dependencies on disk groups
            // no longer registered can be removed.
            HashSet<String> dbsUpgraded = new HashSet<String>();
            HashSet<String> dgSet = new HashSet<String>();

            //Update the dependency of the volumes on ASM
            if(volumeList != null && volumeList.size() > 0) {
                // Volume dependencies are rebuilt by VolumeImpl from the device, without using
                // toFlex.
                updateVolumesDependencyOnASM(volumeList);
            }           

            if(dgList != null && dgList.size() > 0) {

                
                for(DiskGroup dg : dgList) {
                    dgSet.add(dg.getName());
                }
                //Update the dependency on ASM of each database using the diskgroups, once per database
                for(DiskGroup dg : dgList) {
                    dbList = dg.databases(true);
                    for(Database db: dbList) {                                
                        if(!dbsUpgraded.contains(db.getName())) {
                            updateDatabaseDepASM(db, toFlex, dgSet);
                            dbsUpgraded.add(db.getName());
                        }
                    }
                }
            }
            
            //Update for management database
            updateMgmtDBDepASM(toFlex);
        }
        catch(VolumeException e) {
            throw new ASMException(e);
        }
        catch(DatabaseException e) {
            throw new ASMException(e);
        }
        catch(NotExistsException e) {
            throw new ASMException(e);
        }        
        catch(AlreadyExistsException e) {
            throw new ASMException(e);
        }
        catch(SoftwareModuleException e) {
            throw new ASMException(e);
        }
        catch(CRSException e) {
            throw new ASMException(e);
        }            
    }
    
    /**
     * With ASM groups in use the ASM dependency attributes are rebuilt by the ClusterASMImpl
     * helper; otherwise the listener dependency is edited according to the upgrade phase.
     */
    public void updateASMDependency4ASMLsnr(ResourceAttribute resAttr, boolean bAdd)
    throws CRSException, ASMException, NotExistsException, AlreadyExistsException
    {
        Trace.out("Updating dependency for ASM...");
        ResourceAttribute asmAttr = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(), ClusterASMImpl.getResourceName());
        ClusterASMImpl asmImpl = new ClusterASMImpl(asmAttr);
        CRSResourceImpl crsRes = (CRSResourceImpl)asmImpl.crsResource();
        if(Cluster.useASMGrp()) {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            asmImpl.createASMDepAttrsHelper(attrList, resAttr, bAdd);
            crsRes.update(attrList);
        }
        else {
            updateDependencyOnASMListenerForConversion(crsRes, resAttr, bAdd);
        }
    }
    
    /**
     * Variant with no specific listener attribute and add set.
     */
    public void updateASMDependency4ASMLsnr() throws CRSException, ASMException, NotExistsException, AlreadyExistsException{
        updateASMDependency4ASMLsnr(null, true);
    }

    /**
     * Updates the dependency attributes of the ASM group resource.
     * @throws ASMException
     */
    public void updateASMGroupDependency() throws ASMException {
        // Variant with no specific attribute and add set.
        updateASMGroupDependency(null, true);
    }
    
    /**
     * Updates the dependency attributes of the ASM group resource,
     * creating the ASM group if it does not exist.
     * @param resAttr
     * @param bAdd
     * @throws ASMException
     */
    public void updateASMGroupDependency(ResourceAttribute resAttr, boolean bAdd) throws ASMException {
        // Creates the group with DEFAULT_ASMGROUP_COUNT when it does not exist, then rebuilds its
        // dependency attributes with the helper and writes them.
        try {
            ASMGroupImpl asmgrpImpl = null;
            try {
                asmgrpImpl = (ASMGroupImpl)getASMGroup();
            } catch (NotExistsException e) {
                asmgrpImpl = (ASMGroupImpl)createASMGroup(Integer.valueOf(ResourceLiterals.DEFAULT_ASMGROUP_COUNT.toString()));
            }   
            
            CRSResourceGroupImpl crsResGrp = (CRSResourceGroupImpl)asmgrpImpl.crsResourceGroup();
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            asmgrpImpl.createASMGrpDepAttrsHelper(attrList, resAttr, bAdd);
            crsResGrp.update(attrList);
        } catch (AlreadyExistsException e) {
            throw new ASMException(e);
        } catch (NotExistsException e) {
            throw new ASMException(e);
        } catch (CRSException e) {
            throw new ASMException(e);
        }
        
    }

    /**
     * Updates dependency for a ClusterASM resource with given dependency attributes
     * 
     * @param resAttr - the attribute of the resource the dependency refers to
     * @param addDependency - flag to specify if the dependency should be added or removed
     * @throws ASMException - exception encountered in operation
     * @throws CRSException - exception encountered in operation         
     * @throws NotExistsException - exception encountered in operation        
     */
    public void updateASMDependency4Lsnr(ResourceAttribute resAttr, boolean addDependency) throws
    NotExistsException, ASMException, CRSException {

        // Does nothing when ASM groups are used; otherwise adds or removes a weak start dependency
        // of ASM on the given resource.
        if (Cluster.useASMGrp()) {
            return;
        }

        Trace.out("Updating dependency for ASM...");
        ClusterASMImpl asmImpl = new ClusterASMImpl(CRSFactoryImpl.getInstance()
                .create(ResourceType.ClusterASM.NAME.name(), ClusterASMImpl.getResourceName()));

        CRSResourceImpl crsRes = (CRSResourceImpl) asmImpl.crsResource();
        // Only the start dependency attribute is read, edited in place and written back.
        ResourceAttribute attr = crsRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
        Trace.out("Before update: name=%s,value=%s", attr.getName(),
                attr.getValue());
        ResourceDependency.updateDependencyAttr(attr, resAttr, ResourceDependency.DepType.WEAK_DEP, addDependency);
        Trace.out("After update: name=%s,value=%s", attr.getName(),
                attr.getValue());
        crsRes.update(attr);
    }

    /**
     * Updates dependency on IOSs with given ASM listener
     *  
     * @param resAttr - the attribute of resource to which dependency should be added (ASM LISTENER)
     * @param addDependency - flag to specify if the dependency should be added or removed
     * @throws NotExistsException - exception encountered in operation
     * @throws AlreadyExistsException - exception encountered in operation
     * @throws ASMException - exception encountered in operation
     * @throws CRSException - exception encountered in operation
     */
    public void updateIOServerDependency4ASMLsnr(ResourceAttribute resAttr, boolean addDependency) 
    throws NotExistsException, AlreadyExistsException, ASMException, CRSException {
        /* Update dependencies of IO Servers */
        Trace.out("Updating dependency for IOS...");
        // IOServer counterpart of updateASMDependency4ASMLsnr, with the same choice between the
        // group helper and the phase-based edit.
        ResourceAttribute iosAttr = CRSFactoryImpl.getInstance().create(
                ResourceType.IOServer.NAME.name(), IOServerImpl.getResourceName());
        IOServerImpl iosImpl = new IOServerImpl(iosAttr);
        CRSResourceImpl crsRes = (CRSResourceImpl) iosImpl.crsResource();
        if (Cluster.useASMGrp()) {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
            iosImpl.createIOSDepAttrsHelper(attrList, resAttr, addDependency);
            crsRes.update(attrList);
        } else {
            updateDependencyOnASMListenerForConversion(crsRes, resAttr, addDependency);
        }
    }

    public void updateIOServerDependency4ASMLsnr() throws CRSException, ASMException, NotExistsException, AlreadyExistsException {
        this.updateIOServerDependency4ASMLsnr(null, true);
    }

    /**
     * Updates dependency on ProxyASM resource to the given ASM
     *  
     * @param proxyasm - the ProxyASM resource that needs new/removed dependency 
     * @param addDependency - flag to specify if the dependency should be added or removed
     * @throws ASMException - exception encountered in operation
     */
    public void updateProxyASMDependencyOnASM(ProxyASM proxyasm, boolean addDependency) throws ASMException {
        // Adding makes the proxy depend hard on ASM at start with uniform and global modifiers,
        // drops a plain pullup, adds a global pullup:always, and adds a global intermediate hard
        // stop dependency. Removing flips each of these, so the plain pullup comes back.
        Trace.out("Updating dependency for ProxyASM to have global dependency on ASM...");
        ResourceAttribute asmAttr = null;
        List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();

        try {
            asmAttr = CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(), 
                    ClusterASMImpl.getResourceName());
            CRSResourceImpl proxyRes = (CRSResourceImpl) proxyasm.crsResource();
            ResourceAttribute attrStart = proxyRes.getAttribute(
                    ResourceType.LocalResource.START_DEPENDENCIES.name());
            ResourceAttribute attrStop = proxyRes.getAttribute(
                    ResourceType.LocalResource.STOP_DEPENDENCIES.name());
            // modify start dependency attribute
            ResourceDependency.updateDependencyAttrModifier(addDependency, 
                attrStart, asmAttr, ResourceDependency.DepType.HARD_DEP, 
                ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP, 
                ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);

            // Inverted flag: the plain pullup is removed when adding and restored when removing.
            ResourceDependency.updateDependencyAttrModifier(!addDependency, 
                attrStart, asmAttr, ResourceDependency.DepType.PULLUP_DEP);
            ResourceDependency.updateDependencyAttrModifier(addDependency, 
                attrStart, asmAttr, ResourceDependency.DepType.PULLUP_ALWAYS_DEP, 
                ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);

            // modify stop dependency attribute
            ResourceDependency.updateDependencyAttrModifier(addDependency, 
                attrStop, asmAttr, ResourceDependency.DepType.HARD_DEP, 
                ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP, 
                ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP);
            // add attributes to list
            attrList.add(attrStart);
            attrList.add(attrStop);
            // update the attributes
            proxyRes.update(attrList);
        } catch (CRSException e) {
            throw new ASMException(e);
        } catch (AlreadyExistsException e) {
            throw new ASMException(e);
        } catch (NotExistsException e) {
            throw new ASMException(e);
        }
    }

    /**
     * Updates dependency on all volumes to the given ASM
     *  
     * @param volumeList - the list of volumes that need new dependency to ASM
     * @throws ASMException - exception encountered in operation  
     */
    public void updateVolumesDependencyOnASM(List<Volume> volumeList) throws ASMException {
        // For each volume the dependency attributes are rebuilt from its device and written; an
        // AlreadyExistsException skips only that volume.
        Trace.out("Updating dependency for Volumes...");

        try {
            for (Volume volume : volumeList) {
                CRSResourceImpl volumeCrsRes = (CRSResourceImpl) volume.crsResource();
                try {
                    Trace.out("Updating volume " + volume.getVolumeName());
                    List<ResourceAttribute> resAttrs = new ArrayList<ResourceAttribute>();
                    ((VolumeImpl) volume).createVolumeDepAttrs(resAttrs, volume.getVolumeDevice());
                    volumeCrsRes.update(resAttrs);
                } catch (AlreadyExistsException e) {
                    Trace.out("Got AlreadyExistsException: " + e.getMessage());
                }  
            }
        } catch (VolumeException e) {
            throw new ASMException(e);
        } catch (CRSException e) {
            throw new ASMException(e);
        } catch (NotExistsException e) {
            throw new ASMException(e);
        }

    }

    /**
     * Updates dependency for all FS on the given Volume
     *  
     * @param volumeList - the list of volumes that need new dependency for FS
     * @throws ASMException - exception encountered in operation        
     */
    public void updateFSDependencyOnVolumes(List<Volume> volumeList) throws ASMException {
        // For each volume, the file system on its device, if any, gets hard and pullup start
        // dependencies on the volume resource, plus a hard intermediate stop dependency unless in
        // the FIRST upgrade phase. Volumes without a file system are skipped.
        AsmBaseFileSystem fs = null;
        String volResName = null;
        ResourceAttribute volResAttr = null;
        CRSResourceImpl fsCrsRes = null;
        String volDevice = null;

        Trace.out("Updating dependency for Volumes...");

        try {

            for (Volume volume : volumeList) {
                volResName = volume.getName();
                volResAttr = CRSFactoryImpl.getInstance().create(ResourceType.Volume.NAME.name(), volResName);
                volDevice = volume.getVolumeDevice();

                try {
                    // update volume dependencies to FS for each volume
                    fs = this.getFileSystem(volDevice);
                    fsCrsRes = (CRSResourceImpl) fs.crsResource();
                    try {
                        // An AlreadyExistsException from the dependency edit is traced and the
                        // loop goes on with the next volume.
                        updateDependencyForASMConversion(fsCrsRes, volResAttr);
                    } catch (AlreadyExistsException e) {
                        Trace.out("Got AlreadyExistsException: " + e.getMessage());
                    }
                } catch (NotExistsException e1) {
                    Trace.out("Unable to update FS dependency on volume. No filesystem for device " + volDevice);
                }
            }

        } catch (VolumeException e) {
            throw new ASMException(e);
        } catch (CRSException e) {
            throw new ASMException(e);
        } catch (AsmClusterFileSystemException e) {
            throw new ASMException(e);
        }

    }

    /**
     * Upgrades the dependency attributes of a volume resource.
     * @param resAttr
     * @param attrList
     * @param inclStartDep
     * @param inclStopDep
     * @throws UpgradeException
     */
    public void upgradeVolumeDepAttrs(ResourceAttribute resAttr, List<ResourceAttribute> attrList,
            boolean inclStartDep, boolean inclStopDep)
    throws UpgradeException {
        try {
            // Fills attrList with the upgraded dependency attributes for the volume named by
            // resAttr; no resource update is issued here.
            VolumeImpl volume = new VolumeImpl(resAttr);
            volume.upgradeVolumeDepAttrs(attrList, inclStartDep, inclStopDep);
        } catch (VolumeException e) {
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_DEPENDENCIES, e, resAttr.getValue());
        }
    }

    // Upgrades ASMGrp dependency attrs
    public void upgradeASMGrpDepAttrs(ResourceAttribute resAttr,
            List<ResourceAttribute> attrList, boolean inclStartDep, boolean inclStopDep)
    throws UpgradeException {
        try {
            ASMGroupImpl asmgrp = new ASMGroupImpl(resAttr);
            // Same collect-only pattern for the ASM group.
            asmgrp.createASMGrpDepAttrsHelper(attrList, inclStartDep, inclStopDep);
        } catch (ASMException e) {
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_DEPENDENCIES, e, resAttr.getValue());
        }
    }

    /**
     * Updates the stop and start dependencies of the given resource on the
     * given listener attribute, depending on the current upgrade phase.
     */
    private void updateDependencyOnASMListenerForConversion(CRSResourceImpl crsRes, ResourceAttribute resAttr,
            boolean bAdd) throws CRSException, AlreadyExistsException {

        // Phase decides the edits. FIRST: the stop dependency is untouched and only the weak start
        // dependency is added or removed. LAST: a hard intermediate stop dependency, and start
        // gets pullup and hard while the weak one is toggled the other way. Any other phase: stop
        // as in LAST, start gets pullup and hard. Both attributes are written together.
        List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
        Trace.out("Adding dependency to res " + crsRes.getName());
        Trace.out("Attribute: name=" + resAttr.getName() + ",value=" + resAttr.getValue());

        ResourceAttribute attr;
        // Update the stop dependency
        attr = crsRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
        Trace.out("Before update: name=" + attr.getName() + ",value=" + attr.getValue());
        // During the first phase upgrade the stop dependency is not modified.
        if (getUpgradePhase() != UpgradePhase.FIRST) {
            ResourceDependency.updateDependencyAttr(attr, resAttr, ResourceDependency.DepType.HARD_DEP,
                    ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP, bAdd);
            Trace.out("After update: name=" + attr.getName() + ",value=" + attr.getValue());
        }

        // Update the start dependency.
        ResourceAttribute attr2 = crsRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());

        Trace.out("Before update: name=" + attr2.getName() + ",value=" + attr2.getValue());

        // During first phase upgrade only the weak start dependency is updated.
        if (getUpgradePhase() == UpgradePhase.FIRST) {
            ResourceDependency.updateDependencyAttr(attr2, resAttr, ResourceDependency.DepType.WEAK_DEP, bAdd);
            Trace.out("After second update: name=" + attr2.getName() + ",value=" + attr2.getValue());
        } else if (getUpgradePhase() == UpgradePhase.LAST) {
            ResourceDependency.updateDependencyAttr(attr2,
                    resAttr, ResourceDependency.DepType.PULLUP_DEP, bAdd);
            Trace.out("After update: name=" + attr2.getName() + ",value=" + attr2.getValue());
            ResourceDependency.updateDependencyAttr(attr2,
                    resAttr, ResourceDependency.DepType.WEAK_DEP, !bAdd);
            ResourceDependency.updateDependencyAttr(attr2, resAttr, ResourceDependency.DepType.HARD_DEP, bAdd);
            Trace.out("After second update: name=" + attr2.getName() + ",value=" + attr2.getValue());
        } else {
            ResourceDependency.updateDependencyAttr(attr2,
                    resAttr, ResourceDependency.DepType.PULLUP_DEP, bAdd);
            Trace.out("After update: name=" + attr2.getName() + ",value=" + attr2.getValue());
            ResourceDependency.updateDependencyAttr(attr2, resAttr, ResourceDependency.DepType.HARD_DEP, bAdd);
            Trace.out("After second update: name=" + attr2.getName() + ",value=" + attr2.getValue());
        }

        attrList.add(attr);
        attrList.add(attr2);

        crsRes.update(attrList);
    }

    /**
     * Single-attribute form of the list overload.
     */
    private void updateDependencyForASMConversion(CRSResourceImpl crsRes, ResourceAttribute resAttr)
    throws CRSException, AlreadyExistsException {

        List<ResourceAttribute> resAttrs = new ArrayList<ResourceAttribute>();
        resAttrs.add(resAttr);
        updateDependencyForASMConversion(crsRes, resAttrs);
    }
    
    private void updateDependencyForASMConversion(CRSResourceImpl crsRes, List<ResourceAttribute> resAttrs)
    throws CRSException, AlreadyExistsException {

        // Dependencies are only added here; there is no removal path.
        boolean bAdd = true;
        List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
        Trace.out("Adding dependency to res " + crsRes.getName());

        // Update the stop dependency
        ResourceAttribute attr = crsRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
        // Stop dependencies are left alone in the FIRST upgrade phase, as in
        // updateDependencyOnASMListenerForConversion.
        if (getUpgradePhase() != UpgradePhase.FIRST) {
            for (ResourceAttribute resAttr : resAttrs) {
                Trace.out("Attribute: name=" + resAttr.getName() + ",value=" + resAttr.getValue());
                Trace.out("Before update: name=" + attr.getName() + ",value=" + attr.getValue());
                ResourceDependency.updateDependencyAttr(attr, resAttr, ResourceDependency.DepType.HARD_DEP,
                        ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP, bAdd);
                Trace.out("After update: name=" + attr.getName() + ",value=" + attr.getValue());
            }
        }

        // Update the start dependency
        ResourceAttribute attr2 = crsRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
        Trace.out("Before update: name=" + attr2.getName() + ",value=" + attr2.getValue());
        // Each attribute in resAttrs receives both start edits.
        for (ResourceAttribute resAttr : resAttrs) {
            ResourceDependency.updateDependencyAttr(attr2,
                    resAttr, ResourceDependency.DepType.PULLUP_DEP, bAdd);
            Trace.out("After update: name=" + attr2.getName() + ",value=" + attr2.getValue());
            ResourceDependency.updateDependencyAttr(attr2, resAttr, ResourceDependency.DepType.HARD_DEP, bAdd);
            Trace.out("After second update: name=" + attr2.getName() + ",value=" + attr2.getValue());
        }

        attrList.add(attr);
        attrList.add(attr2);

        // Both attributes are written in one update, even when the stop attribute was unchanged.
        crsRes.update(attrList);
    }

    /**
     * Adds dependency on ora.asm.type to Dispersion:active(site:type:ora.asm.type) to ora.asm's Start_Dependencies   
     * 
     * @throws ASMException - exception encountered in operation
     * @throws NotExistsException - exception encountered in operation
     * @throws CRSException - exception encountered in operation
     */
    private void updateASMDepSiteTypeASM() throws ASMException, NotExistsException, CRSException {

        // Adds an active dispersion dependency with site and type modifiers on the ASM type to the
        // ASM start dependencies and writes only that attribute.
        Trace.out("Add dispersion:active(site:type:ora.asm.type) in asm start dependency");

        CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
        ResourceAttribute asmAttr = crsFactory.create(
                ResourceType.ClusterASM.NAME.name(), ClusterASMImpl.getResourceName());
        ResourceAttribute asmTypeAttr = crsFactory.create(
                ResourceLiterals.NAME.name(), ResourceLiterals.ASM_TYPE.toString());
        ClusterASMImpl asmImpl = new ClusterASMImpl(asmAttr);
        CRSResourceImpl crsRes = (CRSResourceImpl) asmImpl.crsResource();
        ResourceAttribute attr = crsRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
        ResourceDependency.updateDependencyAttrModifier(true, attr, asmTypeAttr,
                    ResourceDependency.DepType.DISPERSION_ACTIVE_DEP, 
                    ResourceDependency.DepModifier.SITE_MODIFIER_DEP, ResourceDependency.DepModifier.TYPE_MODIFIER_DEP);             

        crsRes.update(attr);
    }


    /**
     * Updates dependency for a volume on its diskgroup
     * @param vol - a volume implementation, used to create a volume resource
     * @param toFlex - update type (standard->flex or flex->standard)
     * @throws VolumeException - exception encountered in operation
     * @throws NotExistsException - exception encountered in operation
     * @throws AlreadyExistsException - exception encountered in operation
     * @throws CRSException - exception encountered in operation                    
     */
    private void updateVolumeDepASM(Volume vol, boolean toFlex) throws VolumeException, 
    NotExistsException, AlreadyExistsException, CRSException {

        // Builds new start and stop values from scratch instead of editing the existing ones.
        // Flex: start holds hard on the disk group with global and uniform, pullup on it with
        // global, and hard and pullup on proxy ASM; stop holds hard on the disk group with
        // intermediate and global, and hard on proxy ASM. Standard: start holds plain hard and
        // pullup on the disk group; stop holds hard with intermediate.
        ResourceDependency startDepHard = null;
        ResourceDependency stopDepHard = null;
        ResourceDependency startPullupDep = null;
        ResourceDependency startDepHardProxyASM = null;
        ResourceDependency stopDepHardProxyASM = null;
        ResourceDependency startPullupDepASM = null;
        String dg = "";
        CRSResourceImpl volRes = null;

        // The volume's resource handle and disk group feed the dependencies below.
        volRes = (CRSResourceImpl) vol.crsResource();
        CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

        // modifier list for the start dependency
        List<ResourceDependency.DepModifier> modListStartDepHard = new ArrayList<ResourceDependency.DepModifier>();
        List<ResourceDependency.DepModifier> modListStartDepPullup = new ArrayList<ResourceDependency.DepModifier>();
        // modifier list for the stop dependency
        List<ResourceDependency.DepModifier> modListStopDepHard = new ArrayList<ResourceDependency.DepModifier>(); 

        List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
        List<ResourceDependency> startList = new ArrayList<ResourceDependency>();
        List<ResourceDependency> stopList = new ArrayList<ResourceDependency>();

        dg = vol.getDiskGroup();
        ResourceAttribute dgAttr = CRSFactoryImpl.getInstance().create(ResourceType.DiskGroup.NAME.name(),  
                DiskGroupImpl.getResourceName(dg));

        ResourceAttribute pxASMAttr = CRSFactoryImpl.getInstance().create(
                ResourceType.ProxyASM.NAME.name(), ProxyASMImpl.getResourceName());

        Trace.out("Updating volume " + vol.getVolumeName());

        Trace.out("Setting dependencies modifiers");

        if (toFlex) {
            Trace.out("Standard ASM to Flex ASM conversion");
            modListStartDepHard.add(ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);
            modListStartDepHard.add(ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP);
            modListStartDepPullup.add(ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);
            modListStopDepHard.add(ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP);
            modListStopDepHard.add(ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);

            // Creation of the additional dependencies
            startDepHardProxyASM = crsFactory.createResourceDependency(
                    pxASMAttr, ResourceDependency.DepType.HARD_DEP, new ResourceDependency.DepModifier[] {});

            startPullupDepASM = crsFactory.createResourceDependency(
                    pxASMAttr, ResourceDependency.DepType.PULLUP_DEP, new ResourceDependency.DepModifier[] {});

            stopDepHardProxyASM = crsFactory.createResourceDependency(
                    pxASMAttr, ResourceDependency.DepType.HARD_DEP, new ResourceDependency.DepModifier[] {});

        } else {
            Trace.out("Flex ASM to Standard conversion");
            modListStopDepHard.add(ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP);
        }

        // Create the hard start dependency on the diskgroup
        startDepHard = crsFactory.createResourceDependency(
                dgAttr, ResourceDependency.DepType.HARD_DEP, modListStartDepHard
                .toArray(new ResourceDependency.DepModifier[modListStartDepHard.size()]));

        // Add the dependency
        startList.add(startDepHard);

        // Fill pullup dependency
        startPullupDep = crsFactory.createResourceDependency(dgAttr, ResourceDependency.DepType.PULLUP_DEP, 
                modListStartDepPullup.toArray(new ResourceDependency.DepModifier[modListStartDepPullup.size()]));

        startList.add(startPullupDep);

        // Add dependency on proxy ASM
        if (toFlex) {
            startList.add(startDepHardProxyASM);
            startList.add(startPullupDepASM);
        }

        stopDepHard = crsFactory.createResourceDependency(dgAttr, 
                ResourceDependency.DepType.HARD_DEP, modListStopDepHard
                .toArray(new ResourceDependency.DepModifier[modListStopDepHard.size()]));
        stopList.add(stopDepHard);

        // Add dependency on proxy ASM
        if (toFlex) {
            stopList.add(stopDepHardProxyASM);
        }

        // Creating resource attributes
        ResourceAttribute startDep = crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(), 
                ResourceDependency.toString(startList.toArray(new ResourceDependency[startList.size()])));
        ResourceAttribute stopDep = crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(),
                ResourceDependency.toString(stopList.toArray(new ResourceDependency[stopList.size()])));

        // The trace lists only the disk group entries, not the proxy ASM ones added for flex.
        Trace.out(ResourceType.LocalResource.START_DEPENDENCIES.name()
                + "=" + ResourceDependency.toString(new ResourceDependency[]{startDepHard,
                    startPullupDep}));
        Trace.out(ResourceType.LocalResource.STOP_DEPENDENCIES.name()
                + "=" + ResourceDependency.toString(new ResourceDependency[]{stopDepHard}));

        attrList.add(startDep);
        attrList.add(stopDep);

        Trace.out("Executing resource update for start and stop dependencies");
        // The new values replace both attributes in one update.
        volRes.update(attrList);

    }

    /**
     * 
     * Updates the dependencies of the given database for the ASM conversion.
     * The disk group argument is not used.
     * 
     * @param db
     * @param dg
     * @param toFlex
     * @throws DatabaseException
     * @throws ASMException
     * @throws AlreadyExistsException
     * @throws NotExistsException
     * @throws CRSException
     */
    public void updateDatabaseDepASM(Database db, DiskGroup dg, boolean toFlex) throws DatabaseException, ASMException,
    AlreadyExistsException, NotExistsException, CRSException {
        // The disk group argument is dropped; a null dgSet keeps every referenced disk group.
        updateDatabaseDepASM(db, toFlex, null);
    }

   /**
    * Edits the database's existing start and stop dependencies. Disk groups named in its hard
    * start dependencies are split into those still registered (in dgSet, or all when dgSet is
    * null) and those that are not; the first have their modifiers changed for the conversion
    * direction, the second lose their dependencies.
    */
   public void updateDatabaseDepASM(Database db, boolean toFlex, HashSet<String> dgSet)
                      throws DatabaseException, ASMException, AlreadyExistsException,
                      NotExistsException, CRSException   {

    CRSResourceImpl dbRes = (CRSResourceImpl) db.crsResource();

    // Update start and stop dependencies to reflect flexASM or nonflexASM
    List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();

    // Existing values are edited in place and written back at the end.
    ResourceAttribute startDep = dbRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
    ResourceAttribute stopDep = dbRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());

    // disk group names from the hard start dependencies; those not found in
    // dgSet are removed from the dependencies instead of being updated
    String[] resNames = ResourceDependency.getResourceNames(startDep, ResourceDependency.DepType.HARD_DEP);

    List<ResourceAttribute> dgAttrs = new ArrayList<ResourceAttribute>();
    List<ResourceAttribute> dgRmAttrs = new ArrayList<ResourceAttribute>();

    // Only names ending with a dot and the DG literal count as disk groups; other names are left
    // out of the split. With names A and B of that form and only A in dgSet, A gets its modifiers
    // changed and B is removed.
    for (String resName: resNames) {
       if (resName.endsWith("." + ResourceLiterals.DG.toString())) {
           ResourceAttribute dgAttr = CRSFactoryImpl.getInstance().create(
                   ResourceType.DiskGroup.NAME.name(), resName);
           // referenced disk group missing from dgSet
           if ( (dgSet == null) || (dgSet.contains(resName)) ) {
               Trace.out("disk group name = " + resName);
               dgAttrs.add(dgAttr);
           } else {
               Trace.out("Error! The diskgroup %s used in the dependencies does not exist", resName);
               dgRmAttrs.add(dgAttr);
           }
       } else {
           Trace.out("Ignore none diskgroup resource " + resName);
       }
    }
    // ASM attribute used for the pullup and stop edits below.
    ResourceAttribute asmAttr = CRSFactoryImpl.getInstance().create(
           ResourceType.LocalASM.NAME.name(), ClusterASMImpl.getResourceName());

    Trace.out("Updating database " + db.getName());

    // Flex: for each kept disk group, add uniform and global to the hard dependency and global to
    // the pullup; removed disk groups lose both.
    if (toFlex) { // standard ASM or non Clustered ASM ==> Flex ASM, update database start dependencies
       Trace.out("Standard ASM to Flex ASM conversion update");
       for (ResourceAttribute dgAttr : dgAttrs) {
          ResourceDependency.updateDependencyAttrModifier(true,  startDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP,
                                                                          ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
          ResourceDependency.updateDependencyAttrModifier(true,  startDep, dgAttr, ResourceDependency.DepType.PULLUP_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
       }
       for (ResourceAttribute dgAttr : dgRmAttrs) {
          ResourceDependency.updateDependencyAttr(startDep, dgAttr, ResourceDependency.DepType.HARD_DEP, false);
          ResourceDependency.updateDependency(startDep, dgAttr, ResourceDependency.DepType.PULLUP_DEP, false);
       }

    } else { // Flex ASM ==> Standard ASM
       Trace.out("Flex ASM to Standard ASM conversion update");
       // Standard: strip those modifiers again and remove the global modifier from the pullup on
       // ASM.
       for (ResourceAttribute dgAttr : dgAttrs) {
          ResourceDependency.updateDependencyAttrModifier(false,  startDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP,
                                                                          ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});
          ResourceDependency.updateDependencyAttrModifier(false,  startDep, dgAttr, ResourceDependency.DepType.PULLUP_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});
       }
       for (ResourceAttribute dgAttr : dgRmAttrs) {
          ResourceDependency.updateDependencyAttr(startDep, dgAttr, ResourceDependency.DepType.HARD_DEP, false);
          ResourceDependency.updateDependencyAttr(startDep, dgAttr, ResourceDependency.DepType.PULLUP_DEP, false);
       }
       ResourceDependency.updateDependencyAttrModifier(false, startDep, asmAttr, ResourceDependency.DepType.PULLUP_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});

    }
    Trace.out(startDep.getName()+"="+startDep.getValue());

    // Stop side: flex adds a global hard stop dependency on ASM and global to each kept disk
    // group's hard stop; standard strips the same modifiers. Removed disk groups lose their hard
    // stop dependency either way.
    if (toFlex) { // standard ASM ==> Flex ASM update stop dependencies
       ResourceDependency.updateDependencyAttrModifier(true, stopDep, asmAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});
       for (ResourceAttribute dgAttr : dgAttrs) {
          ResourceDependency.updateDependencyAttrModifier(true,  stopDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
       }
       for (ResourceAttribute dgAttr : dgRmAttrs) {
          ResourceDependency.updateDependencyAttr(stopDep, dgAttr, ResourceDependency.DepType.HARD_DEP, false);
       }
    } else { // Flex ASM ==> Standard ASM
       for (ResourceAttribute dgAttr : dgAttrs) {
          ResourceDependency.updateDependencyAttrModifier(false,  stopDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
       }
       for (ResourceAttribute dgAttr : dgRmAttrs) {
          ResourceDependency.updateDependencyAttr(stopDep, dgAttr, ResourceDependency.DepType.HARD_DEP, false);
       }
       Trace.out("Remove pullup for ASM dependencies to remove global modifier: " + stopDep.getName() + "=" + stopDep.getValue());
       ResourceDependency.updateDependencyAttrModifier(false, stopDep, asmAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});
    }
    Trace.out(stopDep.getName()+"="+stopDep.getValue());

    attrList.add(startDep);
    attrList.add(stopDep);

    // Both attributes are written in one update.
    dbRes.update(attrList);
   }

   /**
    * Same flex or standard edits for the management database over each of its disk groups; the ASM
    * stop modifier is applied once per disk group. A missing management database is skipped
    * without error.
    */
   private void updateMgmtDBDepASM(boolean toFlex)
                   throws  NotExistsException, CRSException, AlreadyExistsException,
                   SoftwareModuleException, ASMException, DatabaseException {

        try {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();

            // A NotExistsException from this lookup or the ones below is absorbed by the catch at
            // the end.
            DatabaseFactory daf = DatabaseFactory.getInstance();
            MgmtDatabase mdb = daf.getMgmtDatabase();
            List<DiskGroup> dList = mdb.diskGroups();

            CRSResourceImpl dbRes = (CRSResourceImpl) mdb.crsResource();

            // update start dependencies
            ResourceAttribute startDep = dbRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
            ResourceAttribute stopDep = dbRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
            ResourceAttribute asmAttr = CRSFactoryImpl.getInstance().create(
                    ResourceType.LocalASM.NAME.name(), ClusterASMImpl.getResourceName());

            ResourceAttribute dgAttr = null;

            // With no disk groups the attributes are written back unchanged.
            for (DiskGroup dg : dList) {

                dgAttr = CRSFactoryImpl.getInstance().create(
                                ResourceType.DiskGroup.NAME.name(), dg.crsResource().getName());
                if (toFlex) { // standard ASM ==> Flex ASM
                    ResourceDependency.updateDependencyAttrModifier(true, startDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP,
                                                                          ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});
                    ResourceDependency.updateDependencyAttrModifier(true, startDep, dgAttr, ResourceDependency.DepType.PULLUP_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
                    // update stop deps
                    ResourceDependency.updateDependencyAttrModifier(true, stopDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
                    ResourceDependency.updateDependencyAttrModifier(true, stopDep, asmAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});

                } else { // Flex ASM ==> Standard ASM
                    ResourceDependency.updateDependencyAttrModifier(false, startDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.UNIFORM_MODIFIER_DEP,
                                                                          ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP});
                    ResourceDependency.updateDependencyAttrModifier(false, startDep, dgAttr, ResourceDependency.DepType.PULLUP_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
                    // update stop deps
                    ResourceDependency.updateDependencyAttrModifier(false, stopDep, dgAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
                    ResourceDependency.updateDependencyAttrModifier(false, stopDep, asmAttr, ResourceDependency.DepType.HARD_DEP,
                                     new ResourceDependency.DepModifier[]{ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP} );
                 }
            }
            Trace.out(startDep.getName()+"="+startDep.getValue());
            Trace.out(stopDep.getName()+"="+stopDep.getValue());


            attrList.add(startDep);
            attrList.add(stopDep);

            dbRes.update(attrList);
        } catch(NotExistsException nee) {
            Trace.out("No MgmtDB was found");
        }

    }
    /**
     * Removes and recreates the ASM resource across an upgrade. Settings are read first: spfile
     * and disk string outside a cluster, the password file for LEGACY presence, and password file
     * plus spfile for REMOTE. The resource is then force-removed; a running ASM aborts, while a
     * missing one lets creation go on with the defaults.
     */
    public void recreateASM(Version.VersionEnum sourceVersion,
                            Version.VersionEnum destVersion)
                throws ASMException {


        boolean isCluster = Cluster.isCluster();
        String spfile = null;
        String diskstring = null;
        // pwfile defaults to an empty string while spfile and diskstring default to null.
        String pwfile = "";

        Trace.out("Calling recreateASM for source version " +
                  sourceVersion.toString() + " dest version " +
                  destVersion.toString());
        try {
            // getASM may return ClusterASMImpl, a subclass of ASMImpl, so the cast holds for every
            // mode.
            ASMImpl asmi = (ASMImpl)this.getASM();
            if (!isCluster) {
                spfile = asmi.getSPFile();
                diskstring = asmi.getDiskString();
            }
            else if (asmi.getPresence() == ASMPresence.LEGACY) {
                pwfile = asmi.getPWFile();
            } else if (asmi.getPresence() == ASMPresence.REMOTE) {
                pwfile = asmi.getPWFile();
                spfile = asmi.getSPFile();
            }
            // remove ASM's CRS resource
            asmi.remove(true);
        }
        catch (NotExistsException nee) {
            Trace.out("ASM did not exist."); // do not care
        } catch (AlreadyRunningException are) {
            Trace.out("ASM is running...");
            throw new ASMException(are);
        }
        try {
            if (isCluster) {

                // Targets before 12.2 get a plain ASM with the password file. From 12.2 a cluster
                // ASM is created in the FIRST upgrade phase, which stays set in CRSFactoryImpl
                // after this method returns.
                if (destVersion.compareTo(Version.VersionEnum.V12200) < 0) {
                    // create asm
                    this.createASM(pwfile, new Version());
                } else { // dest version is 12.2 or later, so create flex ASM
                    Trace.out("Create flex asm in reCreateASM");
                    this.setUpgradePhase(UpgradePhase.FIRST);
                    // -1 unless the source is pre-12c, when the count is the number of cluster
                    // nodes, raised to 2 for a single node because createClusterASM rejects 1; 4
                    // nodes give 4.
                    int asmCount = -1;
                    if (Version.isPre12c(sourceVersion.toVersion())) {
                        ClusterUtil clusterUtil = new ClusterUtil();
                        String[] nodes = clusterUtil.getNodeNames();
                        asmCount = nodes.length;
                        Trace.out("The cluster has " + asmCount + " nodes.");
                        // one ASM instance per node, but a one-node cluster
                        // still gets a count of two
                        if (asmCount == 1) {
                          asmCount = 2;
                        }
                    }
                    // spfile is still null here unless the old ASM had REMOTE presence.
                    createClusterASM(pwfile, spfile, asmCount, new Version());
                }
            }
            else {
                // createASM
                this.createASM(spfile, diskstring, new Version());
            }
        }
        catch (AlreadyExistsException aee) {
            Trace.out("AlreadyExistsException encountered. Should not happpen.");
            throw new ASMException(aee);
        } catch (ClusterUtilException cue){
            Trace.out("ClusterUtilException encountered.");
            throw new ASMException(cue);
        }

        // now start ASM (before 12.2 only)
        try {

            // ASM is started only for targets before 12.2 and only when at least one disk group
            // resource exists; already running is fine.
            if (destVersion.compareTo(Version.VersionEnum.V12200) < 0) {
                ASMImpl asmi = (ASMImpl)this.getASM();

                List<DiskGroup> dgList = null;

                try {
                    // start only if there is a ASM diskgroup resource found
                    dgList = this.getDiskGroups();
                    if (dgList != null && dgList.size() > 0) {
                        asmi.start();
                    }
                }
                catch (NotExistsException nee) {
                    Trace.out("Diskgroup does not exist. Do not call asmi.start().");
                }
            }
        }
        catch (AlreadyRunningException are) {
            Trace.out("ASM is already running. Not a problem.");
        }
        catch (NotExistsException nee) {
            Trace.out("ASM did not exist, when it should.");
            throw new ASMException(nee);
        } catch (SoftwareModuleException sme) {
            Trace.out("SoftwareModuleException encountered...");
            throw new ASMException(sme);
        }
    }

    /**
     * Loads the OCR native library if needed, then sets the OHASD dependencies for the given ASM
     * mode natively; a false status is reported with the native result string as cause.
     */
    public void setOHASDDependencies(int asmmode) throws ASMException {
        NativeSystem system = (new SystemFactory()).CreateSystem();
        OCRResult result;
        try{
          if(!system.isOCRLibraryLoaded()){
            Trace.out("Going to load the ocr library");
            system.loadOCRNativeLibrary();
            Trace.out("loaded ocr libraries");
          }
        }catch(NativeException ne){
          Trace.out(ne);
          throw new ASMException(PrCcMsgID.SET_OHASD_DEP_FAILED, ne, new Object[0]);
        }
        result = new OCRResult();
        OCRNative.setOHASDDependencies(asmmode, result);
        if (!result.getStatus()) {
          Trace.out("Native result string: " + result.getNativeResultString());
          throw new ASMException(PrCcMsgID.SET_OHASD_DEP_FAILED,
                                 new Throwable(result.getNativeResultString()), new Object[0]);
        }
    }

    /**
     * Checks whether a given FS type is supported on the current platform
     *
     * @param    fstype     The type of the file system
     * @return               true or false depending on whether the platform
     *                       supports the FS type or not
     */
    public boolean isSupportedFSType(FSEnums.FSTypeEnum fstype) {
        // Windows is recognized by OS group; other platforms by OS name looked up in PlatformEnum,
        // falling back to Linux when getMember throws EnumConstantNotPresentException. The answer
        // is whether that platform's supported set contains the type.
        Trace.out("Start platform support for FS type "+fstype.getValue());

        FSEnums.PlatformEnum platform;

        try {
            Trace.out("Platform name: " + DeterminePlatform.getOSName());
            platform = !DeterminePlatform.getOSGroup().equalsIgnoreCase(FSEnums.PlatformEnum.WINDOWS.getValue()) ? FSEnums.PlatformEnum.getMember(DeterminePlatform.getOSName()) : FSEnums.PlatformEnum.WINDOWS;
        } catch (EnumConstantNotPresentException e) {
            Trace.out("Platform name not found, defaulting to Linux.");
            // The platform name is not recognized; assume it is Linux.
            platform = FSEnums.PlatformEnum.LINUX;
        }

        return platform.supportedFSType().contains(fstype);

    }

    /**
     * Return canonialized mount point path
     *
     * @param mountPointPath mount point path
     * @return  canonicalized path
     */
    static String getInternalMountPoint(String mountPointPath)
              throws AsmClusterFileSystemException {

        // trim and remove the trailing File.separator if exists
        mountPointPath = mountPointPath.trim();

        // Produces the stored form of a mount point: trimmed, one trailing separator removed, then
        // lowercased on Windows or resolved with File.getCanonicalPath elsewhere. On Unix
        // /u01/app/ becomes the canonical path of /u01/app; on Windows C:\Mnt\ becomes c:\mnt. The
        // path must be non-null.
        boolean isWindows = !(new SystemFactory()).CreateSystem().isUnixSystem();

        if (mountPointPath.endsWith(File.separator)) {
            mountPointPath = mountPointPath.substring(0, mountPointPath.length()-1);
        }

        if (isWindows) {
            mountPointPath = mountPointPath.toLowerCase();
        }

        if (!isWindows) {
            mountPointPath = getCanonicalMountPointPath(mountPointPath);
        }

        Trace.out("internal mountpoint = " + mountPointPath);

        return mountPointPath;
    }

    /**
     * Resolves . and .. and, on Unix, symbolic links; an IOException becomes
     * AsmClusterFileSystemException.
     */
    static String getCanonicalMountPointPath(String mountPointPath)
                    throws AsmClusterFileSystemException {
        try {
            File file = new File(mountPointPath);
            mountPointPath = file.getCanonicalPath();
        } catch (IOException io) {
            Trace.out("Canonicalize volume device path failed: " + io.getMessage());
            throw new AsmClusterFileSystemException(io);
        }

        return mountPointPath;
    }


    /**
     * Returns the canonicalized device path
     *
     * @param <code>String</code>  the input volume device path
     * @return <code>String</code> the canonicalized volume device path
     * @exception AsmClusterFileSystemException
     */
    private String canonicalizeDevicePath(String volumeDevice)
                    throws AsmClusterFileSystemException {

        // Two stages: File.getCanonicalPath on Unix platforms, with Windows paths passed through,
        // then ADVMUtil's canonical volume unless running in a sandbox environment. Both failures
        // surface as AsmClusterFileSystemException, unlike getVolumes, which tolerates an ADVMUtil
        // failure.
        try {
            boolean isWindows = !(new SystemFactory()).CreateSystem().isUnixSystem();

            String canVolDevice = null;

            if (!isWindows) {
                File file = new File(volumeDevice);
                canVolDevice = file.getCanonicalPath();
                Trace.out("File canonicalized path: " + canVolDevice);
            } else {
                Trace.out("Windows platform, do not canonicalize file path");
                canVolDevice = volumeDevice;
            }

            // skip ADVM canonicalize util if it is in sandbox environment
            if (!oracle.ops.util.Utils.isSandboxEnv()) {
                Trace.out("Execute advmutil to get the canonical volume device");
                canVolDevice = new ADVMUtil(m_crsHome).getCanonicalVolume(canVolDevice);
            }

            Trace.out("ADVM canonicalized path: " + canVolDevice);

            return canVolDevice;

        } catch(IOException io) {
            Trace.out("Canonicalize volume device path failed: " + io.getMessage());
            throw new AsmClusterFileSystemException(io);
        } catch(CmdToolUtilException ctue) {
            Trace.out("Canonicalize volume device path failed: " + ctue.getMessage());
            throw new AsmClusterFileSystemException(ctue);
        }

    }

    /**
     * Generates client cluster FS resource name
     *
     * @param <code>String</code> device
     * @param <code>boolean</code> acfs
     * @exception AsmClusterFileSystemException
     * @return <code>String</code> returns resource name
     */
    public String generateODAFSResourceName(String device, boolean acfs)
                    throws AsmClusterFileSystemException {

        // Derives a client cluster resource name from a volume device. On Unix the path must match
        // DEVICE_REGEX in full; its last component, such as commondata-397, is split at the hyphen
        // into volume name and number, giving ora.397.commondata plus a dot and the type literal.
        if (device == null || device.trim().length() == 0) {
            throw new AsmClusterFileSystemException(PrCrMsgID.INVALID_PARAM_VALUE, "device");
        }

        Trace.out("Generating resource name for Client Cluster FS");

        boolean isWindows = !(new SystemFactory()).CreateSystem().isUnixSystem();

        String[] splitStr = null;

        String volDeviceStr = null;

        // Windows devices are canonicalized and then split at hyphens with no pattern check.
        if (isWindows) {
            //Use the new canonicalized device path
            volDeviceStr = canonicalizeDevicePath(device);

        } else { //Linux/Unix
            // /dev/asm/commondata-397

            if (!Pattern.matches(DEVICE_REGEX, device)) {
                throw new AsmClusterFileSystemException(PrCrMsgID.INVALID_PARAM_VALUE, "device");
            }

            // The leading separator produces an empty first element, so for
            // /dev/asm/commondata-397 the parts are empty, dev, asm and commondata-397, and
            // element 3 is the name.
            splitStr = device.split(ResourceLiterals.PATHSEP.toString());
            Trace.out("Device split " + splitStr.length);
            volDeviceStr = splitStr[3]; // commondata-397
        }

        // DEVICE_REGEX allows no hyphen in the name, so on Unix this split always yields exactly
        // two parts.
        splitStr = volDeviceStr.split("-"); // commondata, 397
        Trace.out("Device split " + splitStr.length);

        // ora.397.commondata.acfs
        String diskID = splitStr[1];
        String volumeName = splitStr[0];

        String fstype = acfs ? ResourceLiterals.ACFS.toString() : ResourceLiterals.FS.toString();

        // The volume name is lowercased; the number part is used as is.
        return "ora." + diskID + '.' + volumeName.toLowerCase() +
                '.' + fstype;
    }

    /**
     * Generates ASM FS  resource name
     *
     * @param <code>String</code> diskgroup
     * @param <code>String</code> volumeName
     * @param <code>boolean</code> acfs
     * @exception AsmClusterFileSystemException
     * @return <code>String</code> returns resource name
     */
    public String generateFSResourceName(String diskgroup, String volumeName, boolean acfs)
                    throws AsmClusterFileSystemException {

        // Resource name used for non-client file systems: ora, disk group, volume and type,
        // lowercased, so DATA and Vol1 give ora.data.vol1 plus the ACFS suffix; doGetFileSystem
        // looks names up in the same form.
        if (diskgroup == null || diskgroup.trim().length() == 0) {
            throw new AsmClusterFileSystemException(PrCrMsgID.INVALID_PARAM_VALUE, "diskgroup");
        }

        if (volumeName == null || volumeName.trim().length() == 0) {
            throw new AsmClusterFileSystemException(PrCrMsgID.INVALID_PARAM_VALUE, "volumeName");
        }

        String fstype = acfs ? ResourceLiterals.ACFS.toString() : ResourceLiterals.FS.toString();

        return "ora." + diskgroup.toLowerCase() + '.' + volumeName.toLowerCase() +
            '.' + fstype;
    }

    /**
     * 0 outside a cluster. In a cluster 3, unless it is an extended cluster whose nodes span more
     * than one site, in which case two per site: 3 sites give 6, one site keeps 3.
     */
    public int getDefaultCardinality() throws ASMException {
        int siteNum = 0;
        if (!Cluster.isCluster()) {
            return siteNum;
        }
        int count;
        count = 3;
        try {
            ServerFactory sf = ServerFactory.getInstance();
            // Only extended clusters consult sites; every node is resolved by name before mapping
            // nodes to sites.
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

    /**
     * Checks only that the path exists in the local file system.
     */
    private void assertDBAASVolDevice(String volDevice) throws AsmClusterFileSystemException {
        File devicePath = new File(volDevice);
        if (!devicePath.exists()) {
            throw new AsmClusterFileSystemException(PrCaMsgID.VOLDEVICE_NOT_EXIST, volDevice);
        }
    }

    /**
     * Addresses the resource by the name derived from the device and confirms it with a CRS get;
     * the handle is an AsmClusterFileSystemImpl regardless of the resource's file system type.
     */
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


    /**
     * Client-mode listing: resources of the DBAAS file system types or any type ending with the
     * application suffix, wrapped by name suffix as ACFS or plain FS handles. An empty result
     * raises FILESYSTEM_RES_NOT_FOUND.
     */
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
            // Final shape: (DBAASFS type OR DBAASFS cluster type) OR application type.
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

    /**
     * Completes fOpt in place. With a device: canonicalize it, find its volume, and fill in the
     * volume and disk group names or check the given ones against it, ignoring case. Without a
     * device: resolve the canonical device from the disk group and volume names, which must both
     * be given.
     */
    private void getVolDgDevice(FileSystemOptionalArgs fOpt) throws NotExistsException, AsmClusterFileSystemException {
        String volName = fOpt.getVolumeName();
        String dgName = fOpt.getDiskGroupName();

        if (fOpt.getVolumeDevicePath() != null) {
            Trace.out("Canonicalize volume device " + fOpt.getVolumeDevicePath());
            // The device is stored back in canonical form for the later steps.
            fOpt.setVolumeDevicePath(canonicalizeDevicePath(fOpt.getVolumeDevicePath()));
            Trace.out("Device specified, resolve diskgroup and volume name");
            try {
                Volume vol = getVolume(fOpt.getVolumeDevicePath());
                // Missing names are filled from the volume; given names must match it.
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

    /**
     * Returns the canonical device of the single volume that matches the names; blank names are
     * rejected first.
     */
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

    /**
     * Accepts auxiliary devices only on Linux, SunOS, Solaris, AIX or Windows, and only if each
     * one, once canonicalized, differs from the primary and is an auxiliary volume formatted for
     * this primary. Others are rejected with a message saying why: in use as a primary, or not
     * formatted.
     */
    private void assertAuxiliaryVolumes(String primaryVolDevice, String[] auxiliaryVolDevices)
            throws AsmClusterFileSystemException {
        try {
            // OS names are compared exactly; Windows is detected by OS group ignoring case.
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
            // Formatted auxiliary volumes of this primary, as reported by acfsutil.
            List<String> formattedAuxVolumes = ofs.getAuxiliaryVolumes(primaryVolDevice);
            try {
                // Keys are the canonical devices of existing file systems; the map serves only to
                // detect an auxiliary candidate already used as a primary.
                List<AsmBaseFileSystem> fsList = getFileSystems();
                boolean isACFS;
                volumes = new HashMap<String, List<String>>();
                isACFS = false;
                for (AsmBaseFileSystem fs : fsList) {
                    isACFS = fs instanceof AsmClusterFileSystem;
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
                // primaryVolDevice is compared as given; callers pass it already canonicalized.
                if (primaryVolDevice.equalsIgnoreCase(canAVol)) {
                    Trace.out("Primary volume device found in auxiliary volume list");
                    throw new AsmClusterFileSystemException(PrCaMsgID.PRIMARY_VOLUME_IN_AUX_LIST, canAVol);
                }
                // The order of tests decides the message: an auxiliary volume not formatted for
                // this primary, a primary device in use, otherwise not formatted at all.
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

    /**
     * Requires root. The node count comes from all cluster nodes for a local resource, from the
     * given node names, or from the summed current sizes of the server pools. The volume size
     * comes from asmcmd, matched by canonical device, or in client mode from ADVMUtil.
     */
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
                // asmcmd may report no owner; the CRS user is tried next and only both missing is
                // an error.
                if (asmOwner == null) {
                    // fall back to the CRS owner
                    asmOwner = util.getCRSUser();
                }
                if (asmOwner == null) {
                    Trace.out("ASM Owner is null ...");
                    throw new AsmClusterFileSystemException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "ASMOwner-error_1");
                }

                List<VolumeInfo> volumes = asmcmd.getVolumes(asmOwner);
                // Both sides are canonicalized so an alias of the device still matches.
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

                // A device missing from the asmcmd listing fails with VOLDEVICE_CHECK_FAILED.
                if (volumeInfo == null) {
                    throw new AsmClusterFileSystemException(PrCaMsgID.VOLDEVICE_CHECK_FAILED, volDevice);
                }
                volSize = volumeInfo.getSize();
            } else {
                Trace.out("Using ADVMUTIL to retrieve volume info on MC");
                ADVMUtil advmutil = new ADVMUtil(crsHome);

                // In client mode the device from the args is used as given, since this path did
                // not canonicalize it.
                volSize = advmutil.getVolumeSize(volDevice);
            }
            // 306 per node in total: 3 nodes need 486 + 432 = 918, so a volume of size 900 fails
            // with SMALL_VOLUME_SIZE_FOR_ACFS.
            int reqSize = nodes * ACFS_REQUIRED_SIZE_MB + nodes * ACFS_ADDITIONAL_SIZE;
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

    /**
     * Sum of current pool sizes, so pools of 2 and 3 servers give 5; an unknown pool fails.
     */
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

    /**
     * Finds an ACFS resource by mount point: the type must be the ACFS type and
     * INTERNAL_MOUNTPOINT_PATH is compared with the EQI comparator against the trimmed input,
     * which is not converted to internal form first. Resource instances are searched and the first
     * hit is wrapped.
     */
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

// END of ASMFactoryImpl
