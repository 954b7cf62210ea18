/*
 * Stand-in for the cluster stack's StopOptions: how an instance shuts down;
 * toString() is the word the registry takes in USR_ORA_STOP_MODE.
 */
package oracle.cluster.database;

public enum StopOptions {
    NORMAL("normal"), TRANSACTIONAL("transactional"), IMMEDIATE("immediate"), ABORT("abort");

    private final String m_word;

    StopOptions(String word) {
        m_word = word;
    }

    @Override
    public String toString() {
        return m_word;
    }
}
