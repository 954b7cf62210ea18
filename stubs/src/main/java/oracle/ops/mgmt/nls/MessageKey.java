/*
 * Stand-in for the cluster stack's message key: a message id of a facility.
 * It carries no message text; a message is its id followed by its arguments.
 */
package oracle.ops.mgmt.nls;

public final class MessageKey {
    private final String m_facility;
    private final String m_id;

    public MessageKey(String facility, String id) {
        m_facility = facility;
        m_id = id;
    }

    public String getFacility() {
        return m_facility;
    }

    public String getId() {
        return m_id;
    }

    @Override
    public String toString() {
        return m_facility + "-" + m_id;
    }
}
