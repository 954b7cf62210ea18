/*
 * Stand-in for a cluster node of the cluster stack. Nodes are equal by name,
 * whoever made them (the server factory or the registry).
 */
package oracle.cluster.server;

import oracle.ops.mgmt.nodeapps.NodeException;

public class Node {
    private final String m_name;

    public Node(String name) {
        m_name = name;
    }

    public String getName() throws NodeException {
        return m_name;
    }

    public String getHostName() throws NodeException {
        return m_name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Node && java.util.Objects.equals(m_name, ((Node) other).m_name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(m_name);
    }

    @Override
    public String toString() {
        return m_name;
    }
}
