package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;
import oracle.cluster.asm.ACFSRM;
import oracle.cluster.asm.ACFSRemote;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMGroup;
import oracle.cluster.asm.ASMMode;
import oracle.cluster.asm.ASMPresence;
import oracle.cluster.asm.CCMB;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.IOServer;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.network.GlobalNetworkClassificationImpl;
import oracle.cluster.impl.nodeapps.ListenerImpl;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.resources.PrCzMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl {
    /**
     * Moves the ASM resource, the ASM listeners, the disk groups and the IO server
     * into the ASM group, aligning their cardinality with ASM and updating their
     * dependencies. For upgrades from pre-12c, the ClusterDiskGroup and
     * ClusterASMListener resource types are recreated first.
     **/
    public void moveResourcesIntoASMGroup() throws ASMException {
        try {
            // get asmgroup and change cardinality, move asm and lsnr, diskgrep under the group
            ClusterASMImpl asm = (ClusterASMImpl) getClusterASM();
            CRSResourceImpl asmRes = (CRSResourceImpl) asm.crsResource();
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

            if (Version.isPre12c(CRSFactoryImpl.getUpgradeSourceVersion())) {
                // only for upgrades from pre-12c
                List<String> typesToRecreate = new ArrayList<String>(2);
                typesToRecreate.add(ResourceType.ClusterDiskGroup.NAME.toString());
                typesToRecreate.add(ResourceType.ClusterASMListener.NAME.toString());

                //      get start/stop dependencies for asm resource
                Trace.out("For pre 12, check start/stop dependencies");
                ResourceAttribute startDepAttr = asmRes.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
                Trace.out("Before create resources, asm has: name=%s,value=%s", startDepAttr.getName(), startDepAttr.getValue());
                ResourceAttribute stopDepAttr = asmRes.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
                Trace.out("Before recreate resources, asm has: name=%s,value=%s", stopDepAttr.getName(), stopDepAttr.getValue());
                // set asm start/stop attributes to empty before the types are recreated
                List<ResourceAttribute> asmAttrList = new ArrayList<ResourceAttribute>();
                asmAttrList.add(crsFactory.create(ResourceType.LocalResource.START_DEPENDENCIES.name(), ""));
                asmAttrList.add(crsFactory.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(), ""));
                asmRes.update(true, asmAttrList.toArray(new ResourceAttribute[asmAttrList.size()]));
                Trace.out("Set asm start/stop dependencies to empty string before recreating resources");

                // recreate the cluster diskgroup and ASM listener types
                crsFactory.recreateResourceTypes(typesToRecreate);

            }
            // get node apps factory
            NodeAppsFactoryImpl naFactory = NodeAppsFactoryImpl.getInstance();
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
                Trace.out("Set ASM Group with cardinality %d", asmcount);
                asmgrp.setCount(asmcount);
                count = asmcount;
            }
            String countStr;
            if (count == -1)
                countStr = "%CRS_HUB_SIZE%";
            else
                countStr = String.valueOf(count);
            // add ora.asmgroup for move
            ResourceAttribute grpAttr = crsFactory.create(ResourceType.ClusterASM.RESOURCE_GROUP.name(), asmgroupname);
            ResourceAttribute countAttr = crsFactory.create(ResourceType.ClusterASM.CARDINALITY.name(), countStr);
            // get listeners depending on ASM
            List<Listener> asmListeners = null;
            List<ASMNetwork> asmNetworks = null;
            int maxnetnum = 0;
            try {
                asmListeners = naFactory.getASMListeners();
            } catch (NotExistsException e) {
                asmListeners = new ArrayList<Listener>(0);
            }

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
            try {
                IOServerImpl ios = (IOServerImpl) getIOServer();
                // dependency is set up
                List<ResourceAttribute> iosAttrList = new ArrayList<ResourceAttribute>();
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
            for (Listener lsnr : asmListeners) {
                CRSResourceImpl lsnrResImpl = (CRSResourceImpl) lsnr.crsResource();
                // get lsnr running nodes
                List<Node> lsnrRunNodes = lsnrResImpl.fetchRunningNodes();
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

            for (CRSResourceImpl lsnrResImpl : lsnrResArr) {
                lsnrResImpl.update(forceFlag, new ResourceAttribute[] { grpAttr });
            }

            // move asm resource to asm group and set dependencies
            ResourceAttribute[] asmAttrArr = new ResourceAttribute[3];
            CRSResourceImpl asmResImpl = (CRSResourceImpl) asm.crsResource();

            // add dependencies from asm to listeners
            Trace.out("Set dependencies for ASM resource");
            List<ResourceAttribute> asmAttrList = new ArrayList<ResourceAttribute>();
            asm.createASMDepAttrsHelper(asmAttrList, asmListeners, true, true);
            asmAttrList.add(grpAttr);
            asmResImpl.update(forceFlag, asmAttrList.toArray(new ResourceAttribute[asmAttrList.size()]));

            // set resource group to have asm as critical
            Trace.out("Set critical resource for resource group");
            asmgrp.setCriticalResources(asm.getName(), forceFlag);
            // Get all diskgroups and update their cardinality
            Trace.out("Set diskgroup cardinality");
            List<CRSResourceImpl> dgResArr = new ArrayList<CRSResourceImpl>();
            List<DiskGroup> dgList = null;
            try {
                dgList = getDiskGroups();
            } catch (NotExistsException nee) {
                Trace.out("No diskgroups found");
                dgList = new ArrayList<DiskGroup>();
            }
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

            for (CRSResourceImpl dgResImpl : dgResArr) {
                dgResImpl.update(forceFlag, new ResourceAttribute[] { grpAttr });
            }

            // move ioserver to asm group
            Trace.out("Move ioserver to ora.asmgroup");
            // iosRes stays null when no IOServer exists
            if (iosRes != null)
                iosRes.update(forceFlag, new ResourceAttribute[] { grpAttr });

            try {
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

    public ClusterASM createClusterASM(String pwfile, int count, Version version) throws AlreadyExistsException, ASMException {
        return createClusterASM(pwfile, null, count, version);
    }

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

    public ASM getASM() throws NotExistsException, ASMException {
        try {
            boolean isCluster = Cluster.isCluster();
            ASMMode mode = null;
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

    public ClusterASM getClusterASM() throws NotExistsException, ASMException {
        try {
            ClusterASMImpl asmImpl = new ClusterASMImpl(CRSFactoryImpl.getInstance().create(ResourceType.ClusterASM.NAME.name(),
                    ClusterASMImpl.getResourceName()));
            CRSResource crsRes = asmImpl.crsResource();
            ResourceAttribute attr = ((CRSResourceImpl) crsRes).getAttribute(ResourceLiterals.TYPE.name());
            Trace.out("Resource type is " + attr.getValue());
            attr.getValue();
            ASMPresence presence = asmImpl.getPresence();
            if (presence != ASMPresence.REMOTE)
                throw new NotExistsException(PrCrMsgID.RES_LOOKUP_FAILED, ClusterASMImpl.getResourceName(),
                        ResourceType.ClusterASM.NAME.toString());
            return asmImpl;
        } catch (CRSException e) {
            throw new ASMException(e);
        }
    }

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

}
