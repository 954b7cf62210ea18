/*
 * Stand-in for the cluster stack's subnet of a network, named by its
 * address, e.g. "192.168.10.0/255.255.255.0".
 */
package oracle.cluster.nodeapps;

public class Subnet {
    private final String m_name;

    public Subnet(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
