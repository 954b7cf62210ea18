package oracle.cluster.asm;

/**
 * The settings of a file system to create or modify. Every setting is
 * optional (null or false) except the file system type, which is ACFS unless
 * set otherwise.
 */
public class FileSystemOptionalArgs {
    private String m_volumeDevicePath;
    private String m_volumeName;
    private String m_diskGroupName;
    private String m_mountPointPath;
    private String[] m_nodeNames;
    private String[] m_serverPools;
    private String[] m_auxVolumes;
    private String[] m_users;
    private String m_mountOwner;
    private String m_mountGroup;
    private String m_mountPerm;
    private String m_fsOptions;
    private String m_description;
    private String m_applicationID;
    private FSEnums.FSTypeEnum m_fsType = FSEnums.FSTypeEnum.ACFS;
    private FSEnums.AutostartEnum m_autostart;
    private boolean m_ghCreated;
    private boolean m_isClientCluster;
    private boolean m_forceFlag;

    public String getVolumeDevicePath() {
        return m_volumeDevicePath;
    }

    public void setVolumeDevicePath(String volumeDevicePath) {
        m_volumeDevicePath = volumeDevicePath;
    }

    public String getVolumeName() {
        return m_volumeName;
    }

    public void setVolumeName(String volumeName) {
        m_volumeName = volumeName;
    }

    public String getDiskGroupName() {
        return m_diskGroupName;
    }

    public void setDiskGroupName(String diskGroupName) {
        m_diskGroupName = diskGroupName;
    }

    public String getMountPointPath() {
        return m_mountPointPath;
    }

    public void setMountPointPath(String mountPointPath) {
        m_mountPointPath = mountPointPath;
    }

    /**
     * @return the nodes of a cluster file system resource, or null
     */
    public String[] getNodeNames() {
        return m_nodeNames;
    }

    public void setNodeNames(String[] nodeNames) {
        m_nodeNames = nodeNames;
    }

    /**
     * @return the server pools of a cluster file system resource, or null
     */
    public String[] getServerPools() {
        return m_serverPools;
    }

    public void setServerPools(String[] serverPools) {
        m_serverPools = serverPools;
    }

    /**
     * @return the auxiliary volume devices, or null
     */
    public String[] getAuxVolumes() {
        return m_auxVolumes;
    }

    public void setAuxVolumes(String[] auxVolumes) {
        m_auxVolumes = auxVolumes;
    }

    /**
     * @return the users allowed to mount the file system, or null
     */
    public String[] getUsers() {
        return m_users;
    }

    public void setUsers(String[] users) {
        m_users = users;
    }

    public String getMountOwner() {
        return m_mountOwner;
    }

    public void setMountOwner(String mountOwner) {
        m_mountOwner = mountOwner;
    }

    public String getMountGroup() {
        return m_mountGroup;
    }

    public void setMountGroup(String mountGroup) {
        m_mountGroup = mountGroup;
    }

    public String getMountPerm() {
        return m_mountPerm;
    }

    public void setMountPerm(String mountPerm) {
        m_mountPerm = mountPerm;
    }

    public String getFSOptions() {
        return m_fsOptions;
    }

    public void setFSOptions(String fsOptions) {
        m_fsOptions = fsOptions;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    /**
     * @return the application identifier, or null
     */
    public String getApplicationID() {
        return m_applicationID;
    }

    public void setApplicationID(String applicationID) {
        m_applicationID = applicationID;
    }

    public FSEnums.FSTypeEnum getFSType() {
        return m_fsType;
    }

    public void setFSType(FSEnums.FSTypeEnum fsType) {
        m_fsType = fsType;
    }

    /**
     * @return the automatic start policy, or null for the resource default
     */
    public FSEnums.AutostartEnum getAutostart() {
        return m_autostart;
    }

    public void setAutostart(FSEnums.AutostartEnum autostart) {
        m_autostart = autostart;
    }

    public boolean getGHCreated() {
        return m_ghCreated;
    }

    public void setGHCreated(boolean ghCreated) {
        m_ghCreated = ghCreated;
    }

    public boolean isClientCluster() {
        return m_isClientCluster;
    }

    public void setIsClientCluster(boolean isClientCluster) {
        m_isClientCluster = isClientCluster;
    }

    public boolean getForceFlag() {
        return m_forceFlag;
    }

    public void setForceFlag(boolean forceFlag) {
        m_forceFlag = forceFlag;
    }
}
