package oracle.cluster.asm;

import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.impl.asm.ASMFactoryImpl;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.Version;

/**
 * Singleton facade over ASMFactoryImpl. Almost every method forwards its arguments unchanged. The
 * exceptions are a few overloads that check for null arguments, fill in defaults, or rewrap
 * exceptions. Those are the places to look when behaviour differs from the implementation.
 */
public class ASMFactory
{
    private static ASMFactory s_instance = null;
    /**
     * Despite its prefix, this is an instance field. It is initialised inside the private
     * constructor, so a failure from ASMFactoryImpl.getInstance() reaches callers through
     * getInstance(). In that case s_instance stays null, and a later call tries again.
     */
    private ASMFactoryImpl s_factoryImpl = ASMFactoryImpl.getInstance();

    /**
     * The constructor is private, so getInstance() is the only way to obtain a factory. Its throws
     * clause lets the field initializer's failure propagate.
     */
    private ASMFactory() throws SoftwareModuleException
    {
    }    

    /**
     * Gets the singleton instance of this factory class. 
     *
     * @return a singleton instance of this class
     * @throws SoftwareModuleException if an error occurs in the backend
     *        local configuration operation subsystem
     */
    public static synchronized ASMFactory getInstance() throws SoftwareModuleException
    {
         // The check and the assignment both run under the class lock taken by the synchronized
         // modifier. Two threads can therefore never build two factories. Removing the modifier
         // would break that guarantee.
         if (null == s_instance) {
             s_instance = new ASMFactory();    
         }
         return s_instance;
    }
    
    /**
     * This is static and does not touch s_factoryImpl, so it can be called without obtaining the
     * singleton first.
     */
    public static boolean isClientMode() throws ASMException
    {
        return ASMFactoryImpl.isClientMode();
    }

    /**
     * The upgrade phase is held through static methods of ASMFactoryImpl, not on this factory
     * instance. A value set here is seen by every caller of getUpgradePhase().
     */
    public static void setUpgradePhase(UpgradePhase value)
    {
        ASMFactoryImpl.setUpgradePhase(value);
    }

    public static UpgradePhase getUpgradePhase()
    {
        return ASMFactoryImpl.getUpgradePhase();
    }

    /**
     * Return all volume devices registered in clusterware.
     *
     * @return all volume devices registered in clusterware.
     * @throws NotExistsException no volumes exists.
     * @throws VolumeException for all other errors.
     */
    public List<Volume> getVolumes()
        throws NotExistsException, VolumeException
    {
        // All three filter arguments are null. That is the same call getVolumes(null, null, null)
        // makes, and it means no filtering.
        return s_factoryImpl.getVolumes(null, null, null);
    }

    /**
     * Retrieves a known volume storage entity registered clusterware.
     *
     * @return the volume device that was retrieved
     * @throws NotExistsException the volume device does not exist in 
     *       clusterware
     * @throws VolumeException for all other errors
     */
    public Volume getVolume(String device)
        throws NotExistsException, VolumeException
    {
        // Null is rejected before the lookup. The rejected value itself is placed in the message
        // arguments, so the message shows null. The two-argument getVolume below has no such
        // check.
        if (device == null) {
            throw new VolumeException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "device",
                                  device);
        }
        return s_factoryImpl.getVolume(device);
    }

    /**
     * Retrieves a known volume storage entity registered clusterware.
     *
     * @param volumename volume stroage name
     * @param diskgroup diskgroup name
     * @return the volume device that was retrieved
     * @throws NotExistsException the volume device does not exist in 
     *       clusterware
     * @throws VolumeException for all other errors
     */
    public Volume getVolume(String volumename, String diskgroup)
        throws NotExistsException, VolumeException
    {
        // No null checks are made here; null volume name or diskgroup goes straight to the
        // implementation.
        return s_factoryImpl.getVolume(volumename, diskgroup);
    }

    /**
     * Return all volumes under the specified diskgroup
     *
     * @param diskgroup name of the diskgroup
     * @return all volume devices registered in clusterware.
     * @throws NotExistsException no volumes exists.
     * @throws VolumeException for all other errors.
     */
    public List<Volume> getVolumes(String diskgroup)
        throws NotExistsException, VolumeException
    {
        // A null diskgroup is rejected here rather than passed on. Passing it would make exactly
        // the same implementation call as getVolumes() with no arguments, so a caller who forgot
        // to set the diskgroup would silently get every volume in the cluster instead of an error.
        if (diskgroup == null) {
            throw new VolumeException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "diskgroup",
                                  diskgroup);
        }
        return s_factoryImpl.getVolumes(null, null, diskgroup);
    }

    /**
     * Return all volumes under the specified diskgroup and having the specified volume name.
     *
     * @param device only return the device if not null and found in diskgroup, volume post-filter
     * @param volumename only return some if not null and found in diskgroup post-filter
     * @param diskgroup name of the diskgroup
     * @return all volume devices registered in clusterware.
     * @throws NotExistsException no volumes exists.
     * @throws VolumeException for all other errors.
     */
    public List<Volume> getVolumes(String device,String volumename, String diskgroup)
        throws NotExistsException, VolumeException
    {
        // No argument is checked here. With all three null, the call is identical to getVolumes(),
        // which returns every volume. Any non-null argument narrows the result.
        return s_factoryImpl.getVolumes(device,volumename,diskgroup);
    }

    /**
     * Get all the Disk groups registered in the OCR.
     *
     * @return list of disk groups objects.
     * @throws NotExistsException If no disk groups exist.
     * @throws ASMException      for all other errors
     */
    public List<DiskGroup> getDiskGroups()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getDiskGroups();
    }

    /**
     * Get the Disk groups registered in the OCR.
     *
     * @return the disk group object
     * @throws NotExistsException If the disk group does not exist.
     * @throws ASMException      for all other errors
     */
    public DiskGroup getDiskGroup(String dgName)
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getDiskGroup(dgName);
    }

    /**
     Returns the ASMGroup object that was created
     @param : The ASM cardinality of the ASM group
     @return : The newly created ASMGroup object
     @exception : AlreadyExistsException, if an ASMGroup already exists
     @exception : ASMException if any other error occurs
    */
    public ASMGroup createASMGroup(int ASMCardinality)
        throws AlreadyExistsException, ASMException
    {
        try { 
            // A SoftwareModuleException from the implementation is rethrown as an ASMException
            // built from it. That keeps the declared exception list to AlreadyExistsException and
            // ASMException. The other wrapped create methods below follow the same pattern.
            return s_factoryImpl.createASMGroup(ASMCardinality);
        } catch (SoftwareModuleException ex) {
            throw new ASMException(ex);
        }
    }

    /**
     Returns the ASMGroup object if created
     @return : The ASMGroup object
     @exception : NotExistsException, if an ASMGroup does not exist
     @exception : ASMException if any other error occurs
    */
    public ASMGroup getASMGroup()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getASMGroup();
    }

    /**
     * create instance of the ASM cluster for client side where ASM attached to remote ASM over net
     *
     * @param pwfile path to client password file
     * @param  version supplied by classic db stack 
     * @return ASM object
     */
    public ASM createClientASM( String pwfile, Version version)
        throws ASMException
    {
        try { 
            // The password file and version are passed as given, and the same exception wrapping
            // applies. No check for existing ASM is declared here, unlike createASM.
            return s_factoryImpl.createClientASM(pwfile, version);
        } catch (SoftwareModuleException ex) {
            throw new ASMException(ex);
        }
    }

    /**
     Returns the ASM object that was created
     @param : The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return : The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM(Version version)
        throws AlreadyExistsException, ASMException
    {
        try { 
            return s_factoryImpl.createASM(version); 
        } catch (SoftwareModuleException ex) {
            throw new ASMException(ex);
        }
    }

    /**
     Returns the ASM object that was created
     @param pwfile ASM password-file name
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return : The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM( String pwfile, Version version)
        throws AlreadyExistsException, ASMException
    {
        try { 
            return s_factoryImpl.createASM(pwfile, version); 
        } catch (SoftwareModuleException ex) {
            throw new ASMException(ex);
        }
    }

    /**
     Returns the ASM object that was created
     @param spfile ASM server-parameter file name
     @param diskString ASM diskstring
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return : The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM( String spfile, String diskString, Version version)
        throws AlreadyExistsException, ASMException
    {
        try { 
            return s_factoryImpl.createASM(spfile, diskString, version); 
        } catch (SoftwareModuleException ex) {
            throw new ASMException(ex);
        }
    }

    /**
     * This is the fullest createASM overload without a listener. It forwards password file,
     * spfile, diskstring and version unchanged, and wraps SoftwareModuleException like the others.
     */
    public ASM createASM( String pwfile, String spfile, String diskString, Version version)
        throws AlreadyExistsException, ASMException
    {
        try { 
            return s_factoryImpl.createASM(pwfile, spfile, diskString, version); 
        } catch (SoftwareModuleException ex) {
            throw new ASMException(ex);
        }
    }
     
    /**
     Returns the ASM object that was created
     @param : The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @param  listener to which ASM to add as member - set to null to create standalone ASM
     @return The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM(Listener listener, Version version)
        throws AlreadyExistsException, ASMException
    {
        // Unlike the createASM overloads without a listener, this one forwards the call without
        // catching SoftwareModuleException. Per the javadoc, a null listener creates a standalone
        // ASM.
        return s_factoryImpl.createASM(listener, version);
    }

    /**
     Returns the ASM object that was created
     @param listener listener to which ASM to add as member 
     @param pwfile ASM password-file name
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM(Listener listener, String pwfile, Version version)
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createASM(listener, pwfile, version);
    }

    /**
     Returns the ASM object that was created
     @param listener listener to which ASM to add as member 
     @param spfile ASM server-parameter file name
     @param diskString ASM diskstring
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM(Listener listener, String spfile, String diskString, Version version)
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createASM(listener, spfile, diskString, version);
    }

    /**
     Returns the ASM object that was created
     @param listener listener to which ASM to add as member 
     @param pwfile ASM password-file name
     @param spfile ASM server-parameter file name
     @param diskString ASM diskstring
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return The newly created ASM object
     @exception : AlreadyExistsException, if an ASM already exists
     @exception : ASMException if any other error occurs
    */
    public ASM createASM(Listener listener, String pwfile, String spfile, String diskString, Version version)
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createASM(listener, pwfile, spfile, diskString, version);
    }

    /**
     * Update dependency when ASM is converted to cluster ASM. 
     * It needs to be called after the cluster ASM resource has been updated.
     *
     */
    public void updateDependenciesASMConversion()
        throws ASMException
    {
       // The call order is the caller's duty. Nothing here checks that the cluster ASM resource
       // was updated first.
       s_factoryImpl.updateDependenciesASMConversion();
    }

    /**
     Returns the ClusterASM object that was created
     @param pwfile path to password file
     @param ASMCardinality The number of nodes in the cluster on which the local ASM instance is needed
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return: The ClusterASM object
     @exception : AlreadyExistsException, if a ClusterASM object already exists
     @exception : ASMException for any other problem
    */
    public ClusterASM createClusterASM( String pwfile, int ASMCardinality, Version version)
        throws AlreadyExistsException, ASMException
    {
        // This overload has no spfile, so null is passed for it and the implementation decides the
        // default.
        return s_factoryImpl.createClusterASM(pwfile, null, ASMCardinality, version);               
    }
     
    /**
     Returns the ClusterASM object that was created
     @param pwfile path to password file
     @param spfile path to server parameter file
     @param ASMCardinality The number of nodes in the cluster on which the local ASM instance is needed
     @param  version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return: The ClusterASM object
     @exception : AlreadyExistsException, if a ClusterASM object already exists
     @exception : ASMException for any other problem
    */
    public ClusterASM createClusterASM( String pwfile, 
                                        String spfile,
                                        int ASMCardinality, Version version)
        throws AlreadyExistsException, ASMException
    {
          return s_factoryImpl.createClusterASM(pwfile, spfile, ASMCardinality, version);               
    }

    /**
     Returns the ProxyASM object that was created
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return: The ProxyASM object
     @exception : AlreadyExistsException, if a ProxyASM already exists
     @exception : ASMException for any other problem
    */
    public ProxyASM createProxyASM(Version version)
        throws AlreadyExistsException, ASMException
    {    
        // As with createClusterASM, a missing spfile is passed as null.
        return s_factoryImpl.createProxyASM(null, version);               
    }

    /**
     Returns the ProxyASM object that was created
     @param spfile path to server parameter file
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @return: The ProxyASM object
     @exception : AlreadyExistsException, if a ProxyASM already exists
     @exception : ASMException for any other problem
    */
    public ProxyASM createProxyASM( String spfile, Version version)
        throws AlreadyExistsException, ASMException
    {    
         return s_factoryImpl.createProxyASM(spfile, version);               
    }

    /**
     Returns the IOServer object that was created
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @param IOSCardinality The number of nodes in the cluster on which the IOServer is needed
     @return: IOServer object created
     @exception : AlreadyExistsException, if an IOServer object already exists
     @exception : ASMException for any other problem
    */
    public IOServer createIOServer(int IOSCardinality, Version version)
        throws AlreadyExistsException, ASMException
    {
        // Null is passed for spfile; the overload below that takes an spfile forwards the caller's
        // value in this position.
        return s_factoryImpl.createIOServer(null, IOSCardinality, version);
    }

    /**
     Returns the IOServer object that was created
     @param spfile path to server parameter file
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @param IOSCardinality The number of nodes in the cluster on which the IOServer is needed
     @return: IOServer object created
     @exception : AlreadyExistsException, if an IOServer object already exists
     @exception : ASMException for any other problem
    */
    public IOServer createIOServer(String spfile, int IOSCardinality, Version version)
        throws AlreadyExistsException, ASMException
    {
       return s_factoryImpl.createIOServer(spfile, IOSCardinality, version); 
    }

    /**
     Returns the IOServer object that was created
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @param IOSCardinality The number of nodes in the cluster on which the IOServer is needed
     @param lsnr Listener configuration object which have the network configuration for listener
     @return: IOServer object created
     @exception : AlreadyExistsException, if an IOServer object already exists
     @exception : ASMException for any other problem
    */
    public IOServer createIOServer(int IOSCardinality, Listener lsnr, Version version)
        throws AlreadyExistsException, ASMException
    {
        // This uses a separate implementation overload with no spfile argument at all, rather than
        // passing a null spfile as the listener-less form does.
        return s_factoryImpl.createIOServer(IOSCardinality, lsnr, version);
    }

    /**
     Returns the IOServer object that was created
     @param spfile path to server parameter file
     @param version The current version of the ASM instance that was created. This is required to 
            instantiate the correct subclass, since Java doesn't allow static constructors to be 
            overridden.
     @param IOSCardinality The number of nodes in the cluster on which the IOServer is needed
     @param lsnr Listener configuration object which have the network configuration for listener
     @return: IOServer object created
     @exception : AlreadyExistsException, if an IOServer object already exists
     @exception : ASMException for any other problem
    */
    public IOServer createIOServer(String spfile, int IOSCardinality, Listener lsnr, Version version )
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createIOServer(spfile, IOSCardinality, lsnr, version);
    }

    /**
     Returns the CCMB  object that was created
     @return: CCMB object created
     @exception : AlreadyExistsException, if an CCMB object already exists
     @exception : ASMException for any other problem
    */
    public CCMB createCCMB()
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createCCMB();
    }

    /**
      Returns the ACFSRemote object that was created
      @return: ACFSRemote created
      @exception : AlreadyExistsException, if an ACFSRemote object already exists
      @exception : ASMException for any other problem
    */
    public ACFSRemote createACFSRemote()
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createACFSRemote();
    }

    /**
      Returns the ACFSRM object that was created
      @return: ACFSRM created
      @exception : AlreadyExistsException if an ACFSRM object already exists
      @exception : ASMException for any other problem
    */
    public ACFSRM createACFSRM()
        throws AlreadyExistsException, ASMException
    {
        return s_factoryImpl.createACFSRM();
    }

    /**
      Returns the ASM object stored in the OCR. 
      @return : the ASM object 
      @exception: NotExistsException, if an ASM object does not exist
      @exception: ASMException, if any other error occurs
    */
    public ASM getASM()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getASM();
    }

    /**
      Returns the Cluster ASM object stored in the OCR. 
      @return : the Cluster ASM object 
      @exception: NotExistsException, if a Cluster ASM object does not exist
      @exception: ASMException, if any other error occurs
    */
    public ClusterASM getClusterASM()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getClusterASM();
    }
     
    /**
      Returns the proxy ASM object stored in the OCR. 
      @return : the Cluster Proxy ASM object 
      @exception: NotExistsException, if a Cluster Proxy ASM object does not exist
      @exception: ASMException, if any other error occurs
    */
    public ProxyASM getProxyASM()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getProxyASM();
    }
     
    /**
      Returns the IOServer  object stored in the OCR. 
      @return : the IOServer  object 
      @exception: NotExistsException, if a IOServer object does not exist
      @exception: ASMException, if any other error occurs
    */
    public IOServer getIOServer()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getIOServer();
    }
     
    /**
      Returns the CCMB object stored in the OCR. 
      @return : the CCMB object 
      @exception: NotExistsException, if a CCMB object does not exist
      @exception: ASMException, if any other error occurs
    */
    public CCMB getCCMB()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getCCMB();
    }
     
    /**
      Returns the ACFSRM object stored in the OCR. 
      @return : the ACFSRM object 
      @exception: NotExistsException, if a ACFSRM object does not exist
      @exception: ASMException, if any other error occurs
    */
    public ACFSRM getACFSRM()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getACFSRM();
    }
     
    /**
      Returns the ACFSRemote object stored in the OCR. 
      @return : the ACFSRemote object 
      @exception: NotExistsException, if a ACFSRemote object does not exist
      @exception: ASMException, if any other error occurs
    */
    public ACFSRemote getACFSRemote()
        throws NotExistsException, ASMException
    {
        return s_factoryImpl.getACFSRemote();
    }
     
    /**
      CreateACFSFileSystem
      @param : dgName, diskgroup name
      @param : fsName, name of the ASM cluster file system
      @param : mountPath, mount path of the file system
      @param : sizeMb, size of the file system in Megabytes
      @return: None
    */
    public void createACFSFileSystem(String dgName, 
                                     String fsName, 
                                     String mountPath, 
                                     int sizeMb) 
                                     throws AsmClusterFileSystemException
    {
        s_factoryImpl.createACFSFileSystem(dgName, fsName, mountPath, sizeMb);
    }

    /** createACFS based on volume
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param ; diskgroup name
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, Version version)
        throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName, version); 
    }

    /** createACFS based on volume with mount point
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param : diskgroup name
      @param : mount point
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, String mountPoint, Version version)
        throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, version); 
    }

    /** createACFS based on volume with exclude user list
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param : diskgroup name
      @param : exclude user list
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, Version version, String users)
        throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName, version, users); 
    }

    /** createACFS based on volume with mount point and exclude user list
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param : diskgroup name
      @param : mountpoint
      @param : exclude user list
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, String mountPoint, String users, Version version)
        throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, users, version); 
    }

    /** createACFS based on volume with mount point, exclude user list and file system options
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param : diskgroup name
      @param : mountpoint
      @param : exclude users
      @param : file system options
      @param : description
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName, 
       String mountPoint, String users, String fsOptions, String description, Version version)
        throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, users, fsOptions, description, version); 
    }

    /** createACFS based on volume with mount point, exclude user list, file system options and list of aux volumes
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param : diskgroup name
      @param : mountpoint
      @param : exclude users
      @param : file system options
      @param : description
      @param : auxvolumes
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, String volName, String dgName,
        String mountPoint, String users, String fsOptions, String description, String[] auxvolumes, Version version)
        throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName, mountPoint, users, fsOptions, description, auxvolumes, version); 
    }
      
    public AsmClusterFileSystem createAsmClusterFileSystem(
            String volDevice, String volName, String dgName,
            String mountPoint, String[] users, String fsOptions,
            String description, String[] auxvolumes, Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName,
                mountPoint, users, fsOptions,
                description, auxvolumes, version);
    }

    public AsmClusterFileSystem createAsmClusterFileSystem(
            String volDevice, String mountPoint, String[] users, String fsOptions,
            String description, String[] auxvolumes, boolean ghCreated, boolean isClientCluster, 
            Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        // This overload takes no volume name or diskgroup and forwards the isClientCluster flag.
        // Most overloads taking a volume name do not forward that flag.
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, mountPoint, users, fsOptions,
                description, auxvolumes, ghCreated, isClientCluster, version);
    }

    /** createACFS based on volume with mount point, exclude user list, file system options and list of aux volumes
      Returns the AsmClusterFileSystem that was created
      @param : The volume device to which the file system belongs
      @param : volume name
      @param : diskgroup name
      @param : mountpoint
      @param : exclude users
      @param : file system options
      @param : description
      @param : auxvolumes
      @param : ghCreated
      @return : The newly created AsmClusterFileSystem object
      @exception : AlreadyExistsException, if a file system already exists
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem createAsmClusterFileSystem(
            String volDevice, String volName, String dgName,
            String mountPoint, String[] users, String fsOptions,
            String description, String[] auxvolumes, boolean ghCreated, Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName,
                mountPoint, users, fsOptions,
                description, auxvolumes, ghCreated, version);
    }

    public AsmClusterFileSystem createAsmClusterFileSystem(
            String volDevice, String volName, String dgName,
            String mountPoint, String mountOwner, String[] users, String fsOptions,
            String description, String[] auxvolumes, boolean ghCreated, Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        // Mount group and mount permissions are passed as null. Use the overload below to set
        // them.
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName,
                mountPoint, mountOwner, null, null,
                users, fsOptions,
                description, auxvolumes, ghCreated, version);
    }

    public AsmClusterFileSystem createAsmClusterFileSystem(
            String volDevice, String volName, String dgName,
            String mountPoint, String mountOwner, String mountGroup,
            String mountPerm, String[] users, String fsOptions,
            String description, String[] auxvolumes, boolean ghCreated, Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName,
                mountPoint, mountOwner, mountGroup,
                mountPerm, users, fsOptions,
                description, auxvolumes, ghCreated, version);
    }

    public AsmClusterFileSystem createAsmClusterFileSystem(FileSystemOptionalArgs fsOptionalArgs, Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        // All optional settings travel in fsOptionalArgs; only the version is passed separately.
        return s_factoryImpl.createAsmClusterFileSystem(fsOptionalArgs, version);
    }

    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, 
                                                           String volName, 
                                                           String dgName,
                                                           String mountPoint, 
                                                           String user, 
                                                           Version version,
                                                           boolean chckACFSSupp)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        // The single user is wrapped in a one-element array. If user is null, the array still has
        // length 1 and holds a null element; it is not an empty array and not a null array. Keep
        // that in mind if the implementation treats these cases differently.
        String[] userArray = new String[1];
        userArray[0] = user;
        // Every argument this overload does not take is fixed here. Mount owner, group,
        // permissions, file system options, description and aux volumes are all null, and the
        // ghCreated and isClientCluster flags are both false. Only chckACFSSupp is passed through
        // from the caller.
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName,
                 mountPoint, null, null,
                 null, userArray, null, null, null, false, false, version, chckACFSSupp);
    }

    public AsmClusterFileSystem createAsmClusterFileSystem(String volDevice, 
                                                           String volName, 
                                                           String dgName,
                                                           String mountPoint, 
                                                           String mountOwner, 
                                                           String mountGroup,
                                                           String mountPerm, 
                                                           String[] users, 
                                                           String fsOptions,
                                                           String description, 
                                                           String[] auxvolumes, 
                                                           boolean ghCreated, 
                                                           boolean isClientCluster,
                                                           Version version, 
                                                           boolean chckACFSSupp)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.createAsmClusterFileSystem(volDevice, volName, dgName,
                mountPoint, mountOwner, mountGroup,
                mountPerm, users, fsOptions,
                description, auxvolumes, ghCreated, isClientCluster, version, chckACFSSupp);
    }

    public FileSystem createFileSystem(FileSystemOptionalArgs fsOptionalArgs, Version version)
    throws AlreadyExistsException, AsmClusterFileSystemException
    {
        // This is the same argument shape as the createAsmClusterFileSystem overload above, but it
        // returns the more general FileSystem type.
        return s_factoryImpl.createFileSystem(fsOptionalArgs, version);
    }

    /**
      Returns the ASM cluster file system stored in the OCR. 
      @param : The volume device to which the file system belongs
      @return : the AsmClusterFileSystem object 
      @exception: NotExistsException, if a file system does not exist
      @exception: AsmClusterFileSystemException, if any other error occurs
    */
    public AsmClusterFileSystem getAsmClusterFileSystem(String volDevice)
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getAsmClusterFileSystem(volDevice);
    }

    /** getACFS based on volume
      Returns the AsmClusterFileSystem of the volume
      @param : volume name
      @param ; diskgroup name
      @return : The AsmClusterFileSystem object
      @exception : NotExistsException, if the file system does not exist
      @exception : AsmClusterFileSystemException if any other error occurs
    */
    public AsmClusterFileSystem getAsmClusterFileSystem(String volName, String dgName)
        throws NotExistsException, AsmClusterFileSystemException
    {
        // This forwards to the implementation's getACFS, not to a getAsmClusterFileSystem of the
        // same shape.
        return s_factoryImpl.getACFS(volName, dgName); 
    }

    /**
      Returns the ASM base file system stored in the OCR.
      @param : The volume device to which the file system belongs
      @return : the AsmBaseFileSystem object
      @exception: NotExistsException, if a file system does not exist
      @exception: AsmClusterFileSystemException, if any other error occurs
    */
    public AsmBaseFileSystem getFileSystem(String volDevice)
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getFileSystem(volDevice);
    }

    /**
      Returns the ASM base file system stored in the OCR.
      @param : volume name
      @param : diskgroup name
      @return : the AsmBaseFileSystem object
      @exception: NotExistsException, if a file system does not exist
      @exception: AsmClusterFileSystemException, if any other error occurs
    */
    public AsmBaseFileSystem getFileSystem(String volName, String dgName)
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getFileSystem(volName, dgName);
    }

    /**
      Returns the ASM file systems stored in the OCR.
      @return : The ASMBaseFileSystem objects
      @exception: NotExistsException, if a file system does not exist
      @exception: AsmClusterFileSystemException, if any other error occurs
    */
    public List<AsmBaseFileSystem> getFileSystems()
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getFileSystems();
    }

    /**
     * Get filesystem details from mountpoint.
     *
     * @param mountPoint mount point of the file system.
     * @return ACFSInfo Object that represents the acfs file system.
     * @throws NotExistsException if file system does not exist.
     * @throws AsmClusterFileSystemException for all other errors.
     */
    public ACFSInfo getACFSInfo(String mountPoint)
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getACFSInfo( mountPoint);
    }

    /**
     * Get filesystem details from diskgroup and volume name.
     * @param dgName
     * @param volumeName
     * @return ACFSInfo Object that represents the acfs file system.
     * @throws NotExistsException if file system does not exist.
     * @throws AsmClusterFileSystemException for all other errors.
     */
    public ACFSInfo getACFSInfo(String dgName, String volumeName)
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getACFSInfo(dgName, volumeName);
    }

    /**
     * Get filesystem details from volume device.
     * @param volDevice
     * @return ACFSInfo Object that represents the acfs file system.
     * @throws NotExistsException if file system does not exist.
     * @throws AsmClusterFileSystemException for all other errors.
     */
    public ACFSInfo getACFSInfo4VolDevice(String volDevice)
        throws NotExistsException, AsmClusterFileSystemException
    {
        return s_factoryImpl.getACFSInfo4VolDevice(volDevice);
    }

    // Volume
    public Volume createVolume(String device, String diskgroup, String volumename)
        throws AlreadyExistsException, VolumeException
    {
        // The argument order is device, diskgroup, volume name. The getVolumes overloads take
        // device, volume name, diskgroup instead.
        return s_factoryImpl.createVolume(device, diskgroup, volumename);
    }

    /**
     * First phase of the ACFS upgrade from 11.2.0.2 to 11.2.0.3.
     *
     * @throws UpgradeException If any of the operations fail
     */
    public void upgradeACFS11202To11203FirstPhase()
    throws UpgradeException
    {
        s_factoryImpl.upgradeACFS11202To11203FirstPhase();
    }

    /**
     * Last phase of the ACFS upgrade from 11.2.0.4 to 12.1.0.1.
     *
     * @throws UpgradeException If any of the operations fail
     */
    public void upgradeACFS11204To12101LastPhase()
    throws UpgradeException
    {
        s_factoryImpl.upgradeACFS11204To12101LastPhase();
    }

   /**
    * Last phase of the volume upgrade from 12.1.0.1 to 12.1.0.2.
    *
    * @throws UpgradeException If any of the operations fail
    */
    public void upgradeVolume12101To12102LastPhase()
    throws UpgradeException
    {
        s_factoryImpl.upgradeVolume12101To12102LastPhase();
    }

    /**
     * Last phase of the dependency update from 12.1.0.2 to 12.2.0.1.
     *
     * @throws UpgradeException If any of the operations fail
     */
    public void updateDependency12102To12201LastPhase()
    throws UpgradeException
    {
        s_factoryImpl.updateDependency12102To12201LastPhase();
    }

    public void updateProxyASMDependencyOnASM(ProxyASM proxyasm, boolean bAdd)
        throws ASMException
    {
        // The boolean is forwarded unchanged; this method does not interpret it.
        s_factoryImpl.updateProxyASMDependencyOnASM(proxyasm, bAdd);
    }

    public void startDiskGroup( String diskGroup, Node node)
        throws ASMException, AlreadyRunningException
    {
        s_factoryImpl.startDiskGroup(diskGroup, node);
    }

    public void startDiskGroup( String diskGroup)
        throws ASMException, AlreadyRunningException
    {
        // This forwards with no node argument; the node overload above forwards the caller's node.
        s_factoryImpl.startDiskGroup(diskGroup);
    }

    /**
     * Unlike startDiskGroup, the ByName forms do not declare AlreadyRunningException, so callers
     * only catch ASMException.
     */
    public void startDiskGroupByName( String diskGroup, Node node)
        throws ASMException
    {
        s_factoryImpl.startDiskGroupByName(diskGroup, node);
    }

    public void startDiskGroupByName( String diskGroup)
        throws ASMException
    {
        s_factoryImpl.startDiskGroupByName(diskGroup);
    }

    public void startFileSystems(String[] volNames, String[] dgNames)
        throws AsmClusterFileSystemException, NotExistsException, AlreadyRunningException
    {
        s_factoryImpl.startFileSystems(volNames, dgNames);
    }

    public void startFileSystems(String[] volNames, String[] dgNames, Node node)
        throws AsmClusterFileSystemException, NotExistsException, AlreadyRunningException
    {
        s_factoryImpl.startFileSystems(volNames, dgNames, node);
    }

    public void startFileSystems(List<AsmBaseFileSystem> baseFsList, Node node)
        throws CompositeOperationException, ASMException, AlreadyRunningException
    {
        // A null node is rejected even though the single-argument overload below deliberately
        // passes null for the node. Without this check, a caller who meant to target one node but
        // held a null reference would silently get the no-node behaviour instead of an error.
        if (node == null) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "node",
                                  node);
        }
        // This call goes to a static method on ASMFactoryImpl, not through s_factoryImpl.
        ASMFactoryImpl.startFileSystems(baseFsList, node);
    }

    public void startFileSystems(List<AsmBaseFileSystem> baseFsList)
        throws CompositeOperationException, ASMException, AlreadyRunningException
    {
        // Passing null for the node is what separates this overload from the one above. The null
        // goes straight to the implementation, bypassing the check that the node overload
        // performs.
        ASMFactoryImpl.startFileSystems(baseFsList, null);
    }

    public int getDefaultASMCount()
    {
        // Unlike getDefaultCardinality(), this declares no checked exception.
        return (s_factoryImpl.getDefaultASMCount());
    }

    public ASMPresence getASMPresence()
        throws ASMException
    {
        return (s_factoryImpl.getASMPresence());
    }

    public ASMMode getASMMode()
        throws ASMException
    {
        return (s_factoryImpl.getASMMode());
    }

    public boolean isLegacyASMMode()
        throws ASMException
    {
        // Each of these three predicates asks the implementation for the mode again. When testing
        // more than one mode, fetch getASMMode() once and compare the result instead of calling
        // these in a row.
        return (s_factoryImpl.getASMMode() == ASMMode.LEGACY);
    }

    public boolean isRemoteASMMode()
        throws ASMException
    {
        return (s_factoryImpl.getASMMode() == ASMMode.REMOTE);
    }

    public boolean isClientASMMode()
        throws ASMException
    {
        return (s_factoryImpl.getASMMode() == ASMMode.CLIENT);
    }

    public static boolean isDBAASCluster()
    {
        // This is static and forwards to the implementation without needing the singleton.
        return (ASMFactoryImpl.isDBAASCluster());
    }

    // connection retrieval 

    /**
     * retrieval of a ASM connection info corresponding to the input parameters more than once
     * @param hugeIO indicator that the connection is for Huge IO
     * @param svcName diskgroupName or ACFS volume device.
     * @param instName
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid crsctl database name.
     * @param maxtries - times of retry
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getConnectionInfoFromASMListener( boolean hugeIO,
                                                            String svcName,
                                                            String instName,
                                                            String connID,
                                                            int maxtries)
    throws ASMException
    {
        // Unlike getConnectionInfo, this forwards maxtries, so the lookup may be attempted more
        // than once before an ASMException is thrown.
        return s_factoryImpl.getConnectionInfoFromASMListener(hugeIO,
                                                                svcName,
                                                                instName,
                                                                connID,
                                                                maxtries);
    }

    /**
     * retrieval of a ASM connection info corresponding to the input parameters
     * @param hugeIO indicator that the connection is for Huge IO
     * @param svcName diskgroupName or ACFS volume device.
     * @param instName
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid database name in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getConnectionInfo( boolean hugeIO,
                                             String svcName,
                                             String instName,
                                             String connID)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(hugeIO,
                                                svcName,
                                                instName,
                                                connID);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @param instName
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid crsctl database name.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo( String svcName,
                                                String instName,
                                                String connID)
    throws ASMException
    {
        // Every getASMConnectionInfo* method passes false for the huge IO flag. The matching
        // getIOSConnectionInfo* methods pass true and are otherwise identical. The flag is the
        // only difference between the two families.
        return s_factoryImpl.getConnectionInfo(false,
                                                svcName,
                                                instName,
                                                connID);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @param instName
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo( String svcName, 
                                                String instName)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(false,
                                                svcName,
                                                instName,
                                                null);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo( String svcName)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(false,
                                                svcName,
                                                null,
                                                null);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo()
    throws ASMException
    {
        // With all three selectors null, the choice of connection is left entirely to the
        // implementation.
        return s_factoryImpl.getConnectionInfo(false,
                                                null,
                                                null,
                                                null);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters more than once
     * @param svcName diskgroupName or ACFS volume device.
     * @param maxtries - times of retry
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo( String svcName, int maxtries)
    throws ASMException
    {
        // This is the only ASM lookup that reaches the retrying form of getConnectionInfo.
        // Instance name and connection id are always null here.
        return s_factoryImpl.getConnectionInfo(false,
                                                svcName,
                                                null,
                                                null,
                                                maxtries);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid cluster database unique ID in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo2( String svcName,
                                                 String connID)
    throws ASMException
    {
        // The same suffix rule applies to the two-String forms. The unsuffixed form takes service
        // and instance name, form 2 takes service name and connection id, and form 3 takes
        // instance name and connection id.
        return s_factoryImpl.getConnectionInfo(false,
                                                svcName,
                                                null,
                                                connID);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param instName
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo2( String instName)
    throws ASMException
    {
        // The suffixes 2 and 3 exist because the single-String forms cannot be overloaded by name.
        // getASMConnectionInfo(String) fills the service name, getASMConnectionInfo2(String) fills
        // the instance name, and getASMConnectionInfo3(String) fills the connection id. Calling
        // the wrong suffix puts the value in the wrong slot without any compile error.
        return s_factoryImpl.getConnectionInfo(false,
                                                null,
                                                instName,
                                                null);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param instName
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid cluster database unique ID in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo3(String instName, String connID)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(false,
                                                null,
                                                instName,
                                                connID);
    }

    /**
     * retrieving a normal ASM connection info corresponding to the input parameters
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid cluster database unique ID in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getASMConnectionInfo3(String connID)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(false,
                                                null,
                                                null,
                                                connID);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @param instName
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid crsctl database name.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo( String svcName,
                                                String instName,
                                                String connID)
    throws ASMException
    {
        // Huge IO is set to true for all IOS connection lookups. The remaining arguments are
        // filled exactly as in the ASM variant with the same parameters.
        return s_factoryImpl.getConnectionInfo(true,
                                                svcName,
                                                instName,
                                                connID);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @param instName
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo( String svcName, String instName)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(true,
                                                svcName,
                                                instName,
                                                null);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo( String svcName)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(true,
                                                svcName,
                                                null,
                                                null);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo()
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(true,
                                                null,
                                                null,
                                                null);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param svcName diskgroupName or ACFS volume device.
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid cluster database unique ID in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo2( String svcName,
                                                 String connID)
    throws ASMException
    {
        // For the two-String IOS forms, the unsuffixed one takes service and instance name, form 2
        // takes service name and connection id, and form 3 takes instance name and connection id.
        return s_factoryImpl.getConnectionInfo(true,
                                                svcName,
                                                null,
                                                connID);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param instName
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo2( String instName)
    throws ASMException
    {
        // The single-String IOS forms follow the same suffix rule as the ASM ones. The unsuffixed
        // form takes a service name, form 2 an instance name, and form 3 a connection id.
        return s_factoryImpl.getConnectionInfo(true,
                                                null,
                                                instName,
                                                null);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param instName
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid cluster database unique ID in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo3(String instName, String connID)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(true,
                                                null,
                                                instName,
                                                connID);
    }

    /**
     * retrieving a IOS connection info corresponding to the input parameters
     * @param connID identifying paramater used for creating active cluster database
     *  specify which RAC database to which Huge IO operation will be sent.
     *  It is normally a valid cluster database unique ID in crsctl.
     * @return connection info
     * @throws ASMException for all errors
     */
    public ConnectionInfo getIOSConnectionInfo3(String connID)
    throws ASMException
    {
        return s_factoryImpl.getConnectionInfo(true,
                                                null,
                                                null,
                                                connID);
    }

    /**
     * recreate ASM
     * @param sourceVersion 
     * @param destVersion
     * @throws ASMException for all exceptions.
     */
    public void recreateASM(Version.VersionEnum sourceVersion, 
                            Version.VersionEnum destVersion)
        throws ASMException
    {
        s_factoryImpl.recreateASM(sourceVersion, destVersion);
    }

    /**
     * Set OHASD Dependencies
     * @param asmMode mode in which ASM is running/ will run
     * @throws ASMException for all exceptions.
     */
     public void setOHASDDependencies(int asmMode)  throws ASMException
     {
         s_factoryImpl.setOHASDDependencies(asmMode);
     }

    /** 
     * update ios target for specific list of instances
     * @param targetInst target instance.
     * @param instNames list of name of instances.
     * @throws ASMException for all errors.
     */
    public void updateIosTargetForInstances(String targetInst,
                                            String[] instNames)
        throws ASMException
    {
        // Both arguments must be non-null. An empty instNames array is not rejected here and is
        // passed through as is.
        if (targetInst == null) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "targetInst",
                                  targetInst);
        }

        if (instNames == null) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "instNames",
                                  instNames);
        }
            
        s_factoryImpl.updateIosTargetForInstances(targetInst, instNames);
    }

    /** 
     * update ios target on specific list of nodes
     * @param targetInst target instance.
     * @param nodeNames list of name of nodes.
     * @throws ASMException for all errors.
     */
    public void updateIosTargetOnNodes(String targetInst,
                                       String[] nodeNames)
        throws ASMException
    {
        // The same null checks apply as for updateIosTargetForInstances. An empty nodeNames array
        // passes through unchecked.
        if (targetInst == null) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "targetInst",
                                  targetInst);
        }

        if (nodeNames == null) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "nodeNames",
                                  nodeNames);
        }
            
        s_factoryImpl.updateIosTargetOnNodes(targetInst, nodeNames);
    }

    /** 
     * update ios target
     * @param targetInst target instance.
     * @throws ASMException for all errors.
     */
    public void updateIosTarget(String targetInst)
        throws ASMException
    {
        // Only a null target is rejected; an empty string is forwarded.
        if (targetInst == null) {
            throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE,
                                  "targetInst",
                                  targetInst);
        }
        s_factoryImpl.updateIosTarget(targetInst);
    }

    /**
     * Get the status of all (local or remote) IOS instances.
     * @param detailedStat indicator to get detailed infomation
     * @return list of collected IOServerInstance
     * @throws ASMException for all exceptions
     */
    public List<IOServerInstance> getIOSStatus(boolean detailedStat)
        throws ASMException
    {
        return s_factoryImpl.getIOSStatus(detailedStat);
    }


    /**
     * Get the status of all (local or remote) ASM instances.
     * @param detailedStat indicator to get detailed infomation
     * @return list of collected ASMInstance
     * @throws ASMException for all exceptions
     */
    public List<ASMInstance> getASMStatus(boolean detailedStat)
        throws ASMException
    {
        return s_factoryImpl.getASMStatus(detailedStat);
    }

    public boolean isACFSSupported(String oraHome)
    throws AsmClusterFileSystemException
    {
        // The Oracle home path is forwarded unchanged; no null check is made here.
        return s_factoryImpl.isACFSSupported(oraHome);
    }

    /**
     * Get default cardinality
     * @return number of nodes on which ASM instances are expected to run.
     * @throws ASMException for all exceptions
     */
    public int getDefaultCardinality()
        throws ASMException
    {
        // This is a different implementation call from getDefaultASMCount(), and it may throw
        // ASMException.
        return s_factoryImpl.getDefaultCardinality();
    }
}
