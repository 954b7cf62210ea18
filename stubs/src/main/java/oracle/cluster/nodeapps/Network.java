/*
 * Stand-in for the cluster stack's network of a node application: a network
 * number and its subnet.
 */
package oracle.cluster.nodeapps;

public class Network {
    private final int m_number;
    private final Subnet m_subnet;

    public Network(int number, Subnet subnet) {
        m_number = number;
        m_subnet = subnet;
    }

    public int getNumber() {
        return m_number;
    }

    public Subnet getSubnet() {
        return m_subnet;
    }

    @Override
    public String toString() {
        return m_number + ":" + m_subnet;
    }
}
