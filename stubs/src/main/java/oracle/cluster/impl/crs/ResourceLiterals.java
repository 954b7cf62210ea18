/*
 * Stand-in for the cluster registry's literals: name() is the constant's
 * identifier (used where it is an attribute name), toString() its literal.
 * Type names are those of the ResourceType catalogues.
 */
package oracle.cluster.impl.crs;

public enum ResourceLiterals {
    PATHSEP("/"), ASM("asm"), ADVM("advm"), ACFS("acfs"), FS("fs"), DG("dg"), LSNR("lsnr"), TYPE("type"),
    TYPE_ATTR("TYPE"), NAME, ID, BASE_TYPE, ACL_ATTR("ACL"), DEBUG, HOSTING_MEMBERS, ASM_DISKSTRING, LISTENER,
    STATE_ATTR_NAME("STATE"), CRS_LAST_SERVER("LAST_SERVER"), CRS_CSS_NODENUMBER("CRS_CSS_NODENUMBER"),
    START_DEPENDENCIES, STOP_DEPENDENCIES, START_DEPENDENCIES_RTE_INTERNAL, STOP_DEPENDENCIES_RTE_INTERNAL,
    ASM_RES_NAME("ora.asm"), CLUSTER_ASM_RES_NAME("ora.asm"), ASM_TYPE("ora.asm.type"),
    ASM_LOCAL_TYPE(ResourceType.LocalASM.NAME.toString()), ASM_CLUSTER_TYPE(ResourceType.ClusterASM.NAME.toString()),
    ASM_GROUP_NAME("ora.asmgroup"), ASM_GROUP_TYPE(ResourceGroupType.ASMGroup.NAME.toString()),
    ASM_LISTENER_TYPE(ResourceType.ClusterASMListener.NAME.toString()),
    DISKGROUP_TYPE(ResourceType.DiskGroup.NAME.toString()), ACFS_TYPE(ResourceType.AsmClusterFileSystem.NAME.toString()),
    CLUSTER_ACFS_TYPE(ResourceType.ACFSCluster.NAME.toString()), DBAASFS_TYPE(ResourceType.DBAASFSLocal.NAME.toString()),
    DBAASFS_CLUSTER_TYPE(ResourceType.DBAASFSCluster.NAME.toString()), CSSD_RESOURCE("ora.cssd"),
    IOSERVER("ioserver"), IOSERVER_RES_NAME("ora.ioserver"), PROXY_ASM("proxy_advm"), PROXY_ASM_RES_NAME("ora.proxy_advm"),
    CCMB("ccmb"), ACFSRM("acfsrm"), ACFSREMOTE("acfsremote"), HUB_CATEGORY("ora.hub.category"),
    CRS_HOME_VALUE("%CRS_HOME%"), ENABLED_VALUE("1"), DISABLED_VALUE("0"), DEFAULT_ASMGROUP_COUNT("3"),
    /** Default mount permissions: octal, as for chmod. */
    DEFAULT_MOUNT_PERMISSION("0755"), ASM_RES_DESC("ASM instance"), RELOCATE_CLIENT("relocate_client"),
    CLIENT_CONNECTED, CLIENT_NAMES, CONNECTED_TO_INSTANCE, ACTION_ERROR, IOS;

    private final String m_value;

    ResourceLiterals(String... value) {
        m_value = value.length == 0 ? name() : value[0];
    }

    @Override
    public String toString() {
        return m_value;
    }
}
