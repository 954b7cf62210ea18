/*
 * Stand-in for the cluster stack's ServerCategory: a named category of
 * servers.
 */
package oracle.cluster.server;

public class ServerCategory {
    private final String m_name;

    public ServerCategory(String name) {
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
