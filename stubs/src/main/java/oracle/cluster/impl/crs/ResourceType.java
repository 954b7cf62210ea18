/*
 * Stand-in for the cluster registry's resource types. Each nested enum is the
 * attribute catalogue of one type: name() is an attribute name, toString()
 * its default in the type; NAME's default is the type's name and BASE_TYPE's
 * the type it is based on. The registry builds its built-in types from these
 * enums. Defaults may hold placeholders evaluated per instance:
 * %CRS_CSS_NODENUMBER% (the node's number), %CRS_CSS_NODENUMBER_PLUS1%
 * (that number plus one) and %CRS_HUB_SIZE% (the number of nodes).
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

public class ResourceType {
    static final String LOCAL = "local_resource";
    static final String CLUSTER = "cluster_resource";
    static final String NODENUMBER = "%CRS_CSS_NODENUMBER%";
    static final String NODENUMBER_PLUS1 = "%CRS_CSS_NODENUMBER_PLUS1%";
    static final String HUB_SIZE = "%CRS_HUB_SIZE%";
    static final String CRS_USER = "%CRS_USER%";
    private static final String ASM_INST = "+ASM" + NODENUMBER;
    /** Default of ACTIONS: the actions a resource offers, each with who may request it. */
    private static final String ACTIONS_TEMPLATE = "relocate_client,user:" + CRS_USER;

    /** Kinds of entry of an ACL. */
    public enum ACL {
        USER, GROUP, OTHER
    }

    /** Whose default ACL a new entity gets. */
    public enum ACL_CREATOR {
        CRS_USER, ROOT
    }

    /** Permissions of an ACL entry. */
    public enum ACL_PERM {
        READ('r'), WRITE('w'), EXECUTE('x');

        private final char m_letter;

        ACL_PERM(char letter) {
            m_letter = letter;
        }

        char letter() {
            return m_letter;
        }
    }

    /** Attributes of the base type of node-local resources: one instance on every node. */
    public enum LocalResource {
        NAME(LOCAL), ACL, ACTIONS, AUTO_START("restore"), DESCRIPTION, ENABLED("1"), RESOURCE_GROUP, SERVER_CATEGORY,
        START_DEPENDENCIES, START_DEPENDENCIES_RTE_INTERNAL, STOP_DEPENDENCIES, STOP_DEPENDENCIES_RTE_INTERNAL,
        VERSION;

        private final String m_default;

        LocalResource(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** Attributes of the base type of cluster resources: CARDINALITY instances placed on the nodes. */
    public enum ClusterResource {
        NAME(CLUSTER), ACL, ACTIONS, AUTO_START("restore"), CARDINALITY("1"), DESCRIPTION, ENABLED("1"),
        HOSTING_MEMBERS, RESOURCE_GROUP, SERVER_CATEGORY, SERVER_POOLS, START_DEPENDENCIES,
        START_DEPENDENCIES_RTE_INTERNAL, STOP_DEPENDENCIES, STOP_DEPENDENCIES_RTE_INTERNAL, VERSION;

        private final String m_default;

        ClusterResource(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The node-local (legacy) ASM base type. */
    public enum LocalASM {
        NAME("ora.local_asm.type"), BASE_TYPE(LOCAL), ALIAS_NAME(ASM_INST), ASM_DISKSTRING, DESCRIPTION,
        PRESENCE("legacy"), PWFILE, PWFILE_BACKUP, SPFILE, USR_ORA_INST_NAME(ASM_INST), USR_ORA_OPEN_MODE("mount"),
        USR_ORA_STOP_MODE("immediate");

        private final String m_default;

        LocalASM(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }

        /** The default of the named attribute for clusters with a node numbered 0. */
        public static String defaultValNode0Exist(String attrName) throws CRSException {
            for (LocalASM attr : values()) {
                if (attr.name().equalsIgnoreCase(attrName)) {
                    return node0(attr.m_default);
                }
            }
            throw new CRSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, attrName, NAME.m_default);
        }

        /** Adds to the list the node-number-based attributes with their values for a node numbered 0. */
        public static List<ResourceAttribute> modifyAttrForAsmWithNode0(List<ResourceAttribute> attrs) throws CRSException {
            for (LocalASM attr : values()) {
                if (attr.m_default.contains(NODENUMBER)) {
                    attrs.add(new ResourceAttribute(attr.name(), node0(attr.m_default)));
                }
            }
            return attrs;
        }
    }

    /** The cluster (Flex) ASM base type. */
    public enum ClusterASM {
        NAME("ora.cluster_asm.type"), BASE_TYPE(CLUSTER), ACTIONS(ACTIONS_TEMPLATE), ALIAS_NAME(ASM_INST),
        ASM_DISKSTRING, CARDINALITY("3"), INSTANCE_FAILOVER("1"), PRESENCE("flex"), PWFILE, PWFILE_BACKUP,
        RESOURCE_GROUP, SERVER_CATEGORY, SPFILE,
        START_DEPENDENCIES_TEMPLATE("weak(%weakasmlsnr%) hard(%hardasmlsnr%) pullup(%hardasmlsnr%) "
            + "dispersion:active(site:type:ora.asm.type)"),
        STOP_DEPENDENCIES_TEMPLATE("hard(intermediate:%hardasmlsnr%)"), USR_ORA_INST_NAME(ASM_INST),
        USR_ORA_OPEN_MODE("mount"), USR_ORA_STOP_MODE("immediate");

        private final String m_default;

        ClusterASM(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The IOServer type. */
    public enum IOServer {
        NAME("ora.ioserver.type"), BASE_TYPE(CLUSTER), ACTIONS(ACTIONS_TEMPLATE), CARDINALITY("3"), RESOURCE_GROUP,
        SPFILE,
        START_DEPENDENCIES_TEMPLATE("hard(global:uniform:ora.asm) pullup(global:ora.asm) attraction(ora.asm) "
            + "weak(%weakasmlsnr%) hard(%hardasmlsnr%) pullup(%hardasmlsnr%)"),
        STOP_DEPENDENCIES_TEMPLATE("hard(intermediate:global:ora.asm) hard(shutdown:ora.asm) "
            + "hard(intermediate:%hardasmlsnr%)"),
        TARGET_NAME, TARGET_TYPE, USR_ORA_INST_NAME("+IOS" + NODENUMBER), USR_ORA_OPEN_MODE("mount"),
        USR_ORA_STOP_MODE("immediate");

        private final String m_default;

        IOServer(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }

        /** The instance name to use when some node is numbered 0. */
        public static String defaultInstNameNode0Exist() throws CRSException {
            return node0(USR_ORA_INST_NAME.m_default);
        }
    }

    /** The ADVM proxy type. */
    public enum ProxyASM {
        NAME("ora.proxy_advm.type"), BASE_TYPE(LOCAL), SPFILE, USR_ORA_INST_NAME("+APX" + NODENUMBER),
        USR_ORA_OPEN_MODE("mount"), USR_ORA_STOP_MODE("immediate");

        private final String m_default;

        ProxyASM(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The ADVM volume type. */
    public enum Volume {
        NAME("ora.volume.type"), BASE_TYPE(LOCAL), CANONICAL_VOLUME_DEVICE, GH_CREATED("false"),
        START_DEPENDENCIES_TEMPLATE("[ASMmode=LEGACY]hard(%dg%) [ASMmode=LEGACY]pullup(%dg%) "
            + "[ASMmode!=LEGACY]hard(global:uniform:%dg%) [ASMmode!=LEGACY]pullup(global:%dg%) "
            + "[ASMmode!=LEGACY]hard(%proxyASM%) [ASMmode!=LEGACY]pullup(%proxyASM%)"),
        STOP_DEPENDENCIES_TEMPLATE("[ASMmode=LEGACY]hard(intermediate:%dg%) "
            + "[ASMmode!=LEGACY]hard(intermediate:global:%dg%) [ASMmode!=LEGACY]hard(%proxyASM%)"),
        VOLUME_DEVICE;

        private final String m_default;

        Volume(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The disk group type: mounted on every node, or on as many as the ASM resource group's CARDINALITY. */
    public enum DiskGroup {
        NAME("ora.diskgroup.type"), BASE_TYPE(CLUSTER), CARDINALITY(HUB_SIZE);

        private final String m_default;

        DiskGroup(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The disk group type, as named by the upgrade that recreates it. */
    public enum ClusterDiskGroup {
        NAME("ora.diskgroup.type");

        private final String m_default;

        ClusterDiskGroup(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The listener type. */
    public enum Listener {
        NAME("ora.listener.type"), BASE_TYPE(LOCAL), ENDPOINTS("TCP:1521"), NETNUM("1"), ORACLE_HOME("%CRS_HOME%"),
        SUBNET, USR_ORA_ENV;

        private final String m_default;

        Listener(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The ASM listener type: a listener on an ASM network, on every node or as many as its CARDINALITY. */
    public enum ClusterASMListener {
        NAME("ora.asm_listener.type"), BASE_TYPE("ora.listener.type"), CARDINALITY(HUB_SIZE), RESOURCE_GROUP;

        private final String m_default;

        ClusterASMListener(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The ASM network type. */
    public enum ASMNetwork {
        NAME("ora.asmnet.type"), BASE_TYPE(LOCAL), ADDRESS_TYPE("IPV4"), DEP_TYPE("OPTIONAL"), NETNUM("1"), SUBNET,
        USR_ORA_IF;

        private final String m_default;

        ASMNetwork(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The database type. */
    public enum Database {
        NAME("ora.database.type"), BASE_TYPE(CLUSTER), CARDINALITY("%CRS_HUB_SIZE%"), DATABASE_TYPE("RAC"),
        DB_UNIQUE_NAME, MANAGEMENT_POLICY("AUTOMATIC"), ORACLE_HOME, PWFILE, ROLE("PRIMARY"), SPFILE,
        USR_ORA_DB_NAME, USR_ORA_INST_NAME, USR_ORA_OPEN_MODE("open"), USR_ORA_STOP_MODE("immediate");

        private final String m_default;

        Database(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The management database type. */
    public enum MgmtDatabase {
        NAME("ora.mgmtdb.type"), BASE_TYPE("ora.database.type"), CARDINALITY("1"), DATABASE_TYPE("SINGLE");

        private final String m_default;

        MgmtDatabase(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The type of the cluster synchronisation daemon's resource (ora.cssd). */
    public enum CSSD {
        NAME("ora.cssd.type"), BASE_TYPE(LOCAL);

        private final String m_default;

        CSSD(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The client cluster membership type. */
    public enum CCMB {
        NAME("ora.ccmb.type"), BASE_TYPE(LOCAL);

        private final String m_default;

        CCMB(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The ACFS remote-management type. */
    public enum ACFSRM {
        NAME("ora.acfsrm.type"), BASE_TYPE(LOCAL);

        private final String m_default;

        ACFSRM(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The ACFS remote type. */
    public enum ACFSREMOTE {
        NAME("ora.acfsremote.type"), BASE_TYPE(LOCAL);

        private final String m_default;

        ACFSREMOTE(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The base of the cluster file system types: the file system attributes. */
    public enum BaseFileSystem {
        NAME("ora.fs_base.type"), BASE_TYPE(CLUSTER), APPLICATION_ID, AUX_VOLUMES, CANONICAL_VOLUME_DEVICE,
        CARDINALITY("1"), FS_DESCRIPTION, FS_OPTIONS, GH_CREATED("false"), HOSTING_MEMBERS,
        INTERNAL_MOUNTPOINT_PATH, MOUNTPOINT_PATH, MOUNT_ACL, SERVER_CATEGORY, SERVER_POOLS, VOLUME_DEVICE;

        private final String m_default;

        BaseFileSystem(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The cluster ACFS type. */
    public enum ACFSCluster {
        NAME("ora.acfs_cluster.type"), BASE_TYPE("ora.fs_base.type"), FS_TYPE("ACFS"), SERVER_CATEGORY;

        private final String m_default;

        ACFSCluster(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The cluster type of file systems other than ACFS on ADVM volumes. */
    public enum FS {
        NAME("ora.fs.type"), BASE_TYPE("ora.fs_base.type"), FS_TYPE;

        private final String m_default;

        FS(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The node-local ACFS type. */
    public enum AsmClusterFileSystem {
        NAME("ora.acfs.type"), BASE_TYPE(LOCAL), APPLICATION_ID, AUX_VOLUMES, CANONICAL_VOLUME_DEVICE,
        FS_DESCRIPTION, FS_OPTIONS, FS_TYPE("ACFS"), GH_CREATED("false"), INTERNAL_MOUNTPOINT_PATH, MOUNTPOINT_PATH,
        MOUNT_ACL, VOLUME_DEVICE;

        private final String m_default;

        AsmClusterFileSystem(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The node-local ACFS type of client clusters. */
    public enum DBAASFSLocal {
        NAME("ora.dbaasfs.type"), BASE_TYPE("ora.acfs.type");

        private final String m_default;

        DBAASFSLocal(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The cluster ACFS type of client clusters. */
    public enum DBAASFSCluster {
        NAME("ora.dbaasfs_cluster.type"), BASE_TYPE("ora.acfs_cluster.type");

        private final String m_default;

        DBAASFSCluster(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** Attributes of server pools (pools have no type). */
    public enum ServerPool {
        NAME, IMPORTANCE("0"), MAX_SIZE("-1"), MIN_SIZE("0"), SERVER_CATEGORY, SERVER_NAMES;

        private final String m_default;

        ServerPool(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /**
     * The attributes of a type that a new resource is made from: copies of the
     * given type attributes without the type's own BASE_TYPE, templates and
     * evaluation records.
     */
    public static List<ResourceAttribute> getProfile(List<ResourceAttribute> typeAttrs) throws CRSException {
        if (typeAttrs == null) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "typeAttrs", null);
        }
        List<ResourceAttribute> profile = new ArrayList<ResourceAttribute>();
        for (ResourceAttribute attr : typeAttrs) {
            String name = attr.getName().toUpperCase();
            if (!name.equals(LocalASM.BASE_TYPE.name()) && !name.endsWith("_TEMPLATE") && !name.endsWith("_RTE_INTERNAL")) {
                profile.add(new ResourceAttribute(attr.getName(), attr.getValue()));
            }
        }
        return profile;
    }

    /** The attributes of a catalogue enum, name to default, in declaration order. */
    static Map<String, String> catalogue(Class<?> enumClass) throws CRSException {
        if (enumClass == null || !enumClass.isEnum()) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "type", enumClass);
        }
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        for (Object constant : enumClass.getEnumConstants()) {
            attrs.put(((Enum<?>) constant).name(), constant.toString());
        }
        return attrs;
    }

    private static String node0(String value) {
        return value.replace(NODENUMBER, NODENUMBER_PLUS1);
    }
}
