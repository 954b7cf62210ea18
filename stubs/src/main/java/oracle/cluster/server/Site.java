/*
 * Stand-in for the cluster stack's Site: a named site of an extended cluster.
 * Sites are equal by name.
 */
package oracle.cluster.server;

public class Site {
    private final String m_name;

    public Site(String name) {
        m_name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Site && m_name.equals(((Site) other).m_name);
    }

    @Override
    public int hashCode() {
        return m_name.hashCode();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
