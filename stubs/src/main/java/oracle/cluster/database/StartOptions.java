/*
 * Stand-in for the cluster stack's StartOptions: how an instance opens;
 * toString() is the word the registry takes in USR_ORA_OPEN_MODE.
 */
package oracle.cluster.database;

public enum StartOptions {
    NOMOUNT("nomount"), MOUNT("mount"), OPEN("open"), RESTRICT("restrict"), FORCE("force");

    private final String m_word;

    StartOptions(String word) {
        m_word = word;
    }

    @Override
    public String toString() {
        return m_word;
    }
}
