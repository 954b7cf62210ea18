package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl
{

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

        if (Cluster.useASMGrp()) {
            return;
        }

        Trace.out("Updating dependency for ASM...");
        ClusterASMImpl asmImpl = new ClusterASMImpl(CRSFactoryImpl.getInstance()
                .create(ResourceType.ClusterASM.NAME.name(), ClusterASMImpl.getResourceName()));

        CRSResourceImpl crsRes = (CRSResourceImpl) asmImpl.crsResource();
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

    private void updateDependencyForASMConversion(CRSResourceImpl crsRes, ResourceAttribute resAttr)
    throws CRSException, AlreadyExistsException {

        List<ResourceAttribute> resAttrs = new ArrayList<ResourceAttribute>();
        resAttrs.add(resAttr);
        updateDependencyForASMConversion(crsRes, resAttrs);
    }
    
    private void updateDependencyForASMConversion(CRSResourceImpl crsRes, List<ResourceAttribute> resAttrs)
    throws CRSException, AlreadyExistsException {

        boolean bAdd = true;
        List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
        Trace.out("Adding dependency to res " + crsRes.getName());

        // Update the stop dependency
        ResourceAttribute attr = crsRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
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
        for (ResourceAttribute resAttr : resAttrs) {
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
     * Adds dependency on ora.asm.type to Dispersion:active(site:type:ora.asm.type) to ora.asm's Start_Dependencies   
     * 
     * @throws ASMException - exception encountered in operation
     * @throws NotExistsException - exception encountered in operation
     * @throws CRSException - exception encountered in operation
     */
    private void updateASMDepSiteTypeASM() throws ASMException, NotExistsException, CRSException {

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

        ResourceDependency startDepHard = null;
        ResourceDependency stopDepHard = null;
        ResourceDependency startPullupDep = null;
        ResourceDependency startDepHardProxyASM = null;
        ResourceDependency stopDepHardProxyASM = null;
        ResourceDependency startPullupDepASM = null;
        String dg = "";
        CRSResourceImpl volRes = null;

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

        Trace.out(ResourceType.LocalResource.START_DEPENDENCIES.name()
                + "=" + ResourceDependency.toString(new ResourceDependency[]{startDepHard,
                    startPullupDep}));
        Trace.out(ResourceType.LocalResource.STOP_DEPENDENCIES.name()
                + "=" + ResourceDependency.toString(new ResourceDependency[]{stopDepHard}));

        attrList.add(startDep);
        attrList.add(stopDep);

        Trace.out("Executing resource update for start and stop dependencies");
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
        updateDatabaseDepASM(db, toFlex, null);
    }
}
