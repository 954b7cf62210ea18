package oracle.cluster.impl.asm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseFactory;
import oracle.cluster.database.MgmtDatabase;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.OCRNative;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.rawdevice.OCRResult;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl {

   private static String m_crsHome = null;

   // matches ADVM volume devices such as /dev/asm/<volume>-<id>
   private static final String DEVICE_REGEX = "" + ResourceLiterals.PATHSEP.toString() + "dev"
           + ResourceLiterals.PATHSEP.toString() + ResourceLiterals.ASM.toString()
           + ResourceLiterals.PATHSEP.toString() + "[a-z0-9]+\\-[0-9]+";


   public void updateDatabaseDepASM(Database db, boolean toFlex, HashSet<String> dgSet)
                      throws DatabaseException, ASMException, AlreadyExistsException,
                      NotExistsException, CRSException   {

    CRSResourceImpl dbRes = (CRSResourceImpl) db.crsResource();

    // Update start and stop dependencies to reflect flexASM or nonflexASM
    List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();

    ResourceAttribute startDep = dbRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
    ResourceAttribute stopDep = dbRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());

    // disk group names from the hard start dependencies; those not found in
    // dgSet are removed from the dependencies instead of being updated
    String[] resNames = ResourceDependency.getResourceNames(startDep, ResourceDependency.DepType.HARD_DEP);

    List<ResourceAttribute> dgAttrs = new ArrayList<ResourceAttribute>();
    List<ResourceAttribute> dgRmAttrs = new ArrayList<ResourceAttribute>();

    for (String resName: resNames) {
       if (resName.endsWith(String.valueOf('.') + ResourceLiterals.DG.toString())) {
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
    ResourceAttribute asmAttr = CRSFactoryImpl.getInstance().create(
           ResourceType.LocalASM.NAME.name(), ClusterASMImpl.getResourceName());

    Trace.out("Updating database " + db.getName());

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

    dbRes.update(attrList);
   }

   private void updateMgmtDBDepASM(boolean toFlex)
                   throws  NotExistsException, CRSException, AlreadyExistsException,
                   SoftwareModuleException, ASMException, DatabaseException {

        try {
            List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();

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
    public void recreateASM(Version.VersionEnum sourceVersion,
                            Version.VersionEnum destVersion)
                throws ASMException {


        boolean isCluster = Cluster.isCluster();
        String spfile = null;
        String diskstring = null;
        String pwfile = "";

        Trace.out("Calling recreateASM for source version " +
                  sourceVersion.toString() + " dest version " +
                  destVersion.toString());
        try {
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

                if (destVersion.compareTo(Version.VersionEnum.V12200) < 0) {
                    // create asm
                    this.createASM(new Version());
                } else { // dest version is 12.2 or later, so create flex ASM
                    Trace.out("Create flex asm in reCreateASM");
                    this.setUpgradePhase(UpgradePhase.FIRST);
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

        if (device == null || device.trim().length() == 0) {
            throw new AsmClusterFileSystemException(PrCrMsgID.INVALID_PARAM_VALUE, "device");
        }

        Trace.out("Generating resource name for Client Cluster FS");

        boolean isWindows = !(new SystemFactory()).CreateSystem().isUnixSystem();

        String[] splitStr = null;

        String volDeviceStr = null;

        if (isWindows) {
            //Use the new canonicalized device path
            volDeviceStr = canonicalizeDevicePath(device);

        } else { //Linux/Unix
            // /dev/asm/commondata-397

            if (!Pattern.matches(DEVICE_REGEX, device)) {
                throw new AsmClusterFileSystemException(PrCrMsgID.INVALID_PARAM_VALUE, "device");
            }

            splitStr = device.split(ResourceLiterals.PATHSEP.toString());
            Trace.out("Device split " + splitStr.length);
            volDeviceStr = splitStr[3]; // commondata-397
        }

        splitStr = volDeviceStr.split(String.valueOf('-')); // commondata, 397
        Trace.out("Device split " + splitStr.length);

        // ora.397.commondata.acfs
        String diskID = splitStr[1];
        String volumeName = splitStr[0];

        String fstype = acfs ? ResourceLiterals.ACFS.toString() : ResourceLiterals.FS.toString();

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
}
