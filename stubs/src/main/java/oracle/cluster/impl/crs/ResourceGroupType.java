/*
 * Stand-in for the cluster registry's resource group types, built like
 * ResourceType: each nested enum is the attribute catalogue of one group type
 * (name() the attribute, toString() its default, NAME's default the type name).
 */
package oracle.cluster.impl.crs;

public class ResourceGroupType {
    /** The base type of resource groups. */
    public enum ClusterResourceGroup {
        NAME("cluster_resourcegroup"), ACL, AUTO_START("restore"), CARDINALITY("1"), CRITICAL_RESOURCES, DEBUG("0"),
        DESCRIPTION, ENABLED("1"), HOSTING_MEMBERS, SERVER_CATEGORY, SERVER_POOLS, START_DEPENDENCIES,
        START_DEPENDENCIES_RTE_INTERNAL, STOP_DEPENDENCIES, STOP_DEPENDENCIES_RTE_INTERNAL, VERSION;

        private final String m_default;

        ClusterResourceGroup(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }

    /** The type of the ASM resource group. */
    public enum ASMGroup {
        NAME("ora.asmgroup.gtype"), BASE_TYPE("cluster_resourcegroup"), CARDINALITY("3"), CRITICAL_RESOURCES,
        START_DEPENDENCIES_TEMPLATE("weak(%crslistener%)"), STOP_DEPENDENCIES_TEMPLATE;

        private final String m_default;

        ASMGroup(String... value) {
            m_default = value.length == 0 ? "" : value[0];
        }

        @Override
        public String toString() {
            return m_default;
        }
    }
}
