package oracle.cluster.asm;

import java.util.Map;

/**
 * How to connect to an ASM or IOServer instance: the connection string, the
 * credentials (user name to password), the connection identifier and the ASM
 * mode of the cluster that answered.
 */
public class ConnectionInfo {
    private final String m_connStr;
    private final Map<String, String> m_credentials;
    private final String m_connID;
    private final ASMMode m_asmMode;

    public ConnectionInfo(String connStr, Map<String, String> credentials, String connID, ASMMode asmMode) {
        m_connStr = connStr;
        m_credentials = credentials;
        m_connID = connID;
        m_asmMode = asmMode;
    }

    /**
     * @return the connection string, or null if none was fetched
     */
    public String getConnectionString() {
        return m_connStr;
    }

    /**
     * @return the credentials as user name to password, or null if none
     */
    public Map<String, String> getCredentials() {
        return m_credentials;
    }

    /**
     * @return the connection identifier given by the caller, may be null
     */
    public String getConnectionID() {
        return m_connID;
    }

    /**
     * @return the ASM mode of the cluster
     */
    public ASMMode getASMMode() {
        return m_asmMode;
    }
}
