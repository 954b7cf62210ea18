/*
 * Stand-in for the cluster registry's resource handle.
 */
package oracle.cluster.crs;

import java.util.List;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.server.Node;

public interface CRSResource {
    /** Values of the AUTO_START attribute. */
    enum AutoStart {
        ALWAYS("always"), RESTORE("restore"), NEVER("never");

        private final String m_value;

        AutoStart(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    }

    String getName();

    ResourcePermissionsImpl getPermissions() throws CRSException;

    List<Node> fetchRunningNodes() throws CRSException;
}
