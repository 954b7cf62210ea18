/*
 * Stand-in for the cluster stack's GlobalNetworkClassificationImpl: how a
 * network is classified for the cluster - its subnet, and optionally the
 * interface it is on and its address type (e.g. "IPV4").
 */
package oracle.cluster.impl.network;

public class GlobalNetworkClassificationImpl {
    private final String m_subnet;
    private final String m_interfaceName;
    private final String m_addressType;

    public GlobalNetworkClassificationImpl(String subnet, String interfaceName, String addressType) {
        m_subnet = subnet;
        m_interfaceName = interfaceName;
        m_addressType = addressType;
    }

    public String getSubnet() {
        return m_subnet;
    }

    /** The interface name, or null when not given. */
    public String getInterfaceName() {
        return m_interfaceName;
    }

    /** The address type, or null when not given. */
    public String getAddressType() {
        return m_addressType;
    }
}
