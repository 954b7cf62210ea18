package oracle.cluster.impl.asm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.asm.ASMMode;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.asm.ConnectionInfo;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.IOServer;
import oracle.cluster.asm.IOServerInstance;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.ActionAttribute;
import oracle.cluster.crs.ActionStatus;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CompositeActionException;
import oracle.cluster.crs.CompositeActionStatus;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseFactory;
import oracle.cluster.database.InstanceException;
import oracle.cluster.impl.crs.ActionListenerImpl;
import oracle.cluster.impl.crs.ActionStatusImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceGroupImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.CompositeActionStatusImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.EnumConstNotFoundException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl {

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
        NativeSystem m_system = new SystemFactory().CreateSystem();
        try {
            if (!m_system.isLibraryLoaded())
                m_system.loadSRVMHASNativeLibrary();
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
                for(int indx=1; indx<=nTrials; indx++) {
                    try {
                        // make sure the running asm resource is found because it may be still starting
                        Trace.out("ASM resource check. Trial "+indx);
                        ASM asm = getASM();
                        // check asm instance
                        if(asm != null && asm.isRunning()) {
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
                            Thread.sleep(10000);
                        } catch(InterruptedException e) {
                            throw new ASMException(e);
                        }
                    }
                }
            }
            ASMMode asmMode = ASMMode.getEnumMember(clusterType);
            return new ConnectionInfo(connStr, credMap, connID, asmMode);
        }
        catch (EnumConstNotFoundException e) {
            throw new ASMException(e);
        }
    }

    public void updateIosTargetForInstances(String targetInst, String[] instNames) throws ASMException {
        try {
            Trace.out("Update target instance for specified IOServer instances ...");   
            IOServerImpl iosImpl = new IOServerImpl(
                    CRSFactoryImpl.getInstance().create(ResourceType.IOServer.NAME.name(), IOServerImpl.getResourceName()));
            CRSResourceImpl crsRes = (CRSResourceImpl)iosImpl.crsResource();
            
            List<IOServerInstance> iosInsts = iosImpl.instances();
            ArrayList<Node> runningNodeList = new ArrayList<Node>();
            
            StringBuilder notRunningInsts = new StringBuilder();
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
    
    private void updateIosTarget(IOServer ios, String targetInst, List<Node> runningNodeList) throws ASMException
    {
        try {
            Trace.out("Update IOS target instance to "+targetInst);
            CRSResourceImpl crsRes = (CRSResourceImpl)ios.crsResource();
            String actionName = ResourceLiterals.RELOCATE_CLIENT.toString();
            ActionAttribute attrTargetType = new ActionAttribute(ResourceType.IOServer.TARGET_TYPE.name(), ResourceLiterals.ASM.name());
            ActionAttribute attrTargetName = new ActionAttribute(ResourceType.IOServer.TARGET_NAME.name(), targetInst);
            ActionAttribute[] attrs = {attrTargetType, attrTargetName};
            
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
            if(compActionStat == null)
                return iosInstList;
            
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
                if(iosInst.getState().equals("ONLINE"))
                {
                    Trace.out("iosInst is " + iosInst); 
                    ActionStatusImpl cs = (ActionStatusImpl)actionStatusMap.get(iosInst.node());
                    Trace.out("ActionStatus is " + cs); 
                    if(cs == null)
                        continue;
                    String errMsg = cs.getActionValue(errorAttr);
                    if(errMsg != null)
                    {
                        Trace.out("Get error : "+errMsg);
                        continue;
                    }
                    String clientConnected = cs.getActionValue(clientConnectedAttr);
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
    
    public void unsetResourceGroupForDG() throws ASMException {
        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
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
    
    public void updateDependenciesASMConversion(boolean toFlex) throws ASMException
    {
        try {
            List<Volume> volumeList = null;
            List<DiskGroup> dgList = null;
            DatabaseFactory.getInstance();
            
            //Retrieve all of the volumes
            try {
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
            HashSet<String> dbsUpgraded = new HashSet<String>();
            HashSet<String> dgSet = new HashSet<String>();

            //Update the dependency of the volumes on ASM
            if(volumeList != null && volumeList.size() > 0) {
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
    
    public void updateASMDependency4ASMLsnr() throws CRSException, ASMException, NotExistsException, AlreadyExistsException{
        updateASMDependency4ASMLsnr(null, true);
    }

    /**
     * Updates the dependency attributes of the ASM group resource.
     * @throws ASMException
     */
    public void updateASMGroupDependency() throws ASMException {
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
        try {
            ASMGroupImpl asmgrpImpl = null;
            try {
                asmgrpImpl = (ASMGroupImpl)getASMGroup();
            } catch (NotExistsException e) {
                asmgrpImpl = (ASMGroupImpl)createASMGroup(Integer.valueOf(ResourceLiterals.DEFAULT_ASMGROUP_COUNT.toString()));
            }   
            
            CRSResourceGroupImpl crsResGrp = (CRSResourceGroupImpl)(Object)asmgrpImpl.crsResourceGroup();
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

}

// END of ASMFactoryImpl
