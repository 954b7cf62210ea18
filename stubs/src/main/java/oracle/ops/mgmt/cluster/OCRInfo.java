/*
 * Stand-in for the cluster stack's OCRInfo: the locations of the cluster
 * registry.
 */
package oracle.ops.mgmt.cluster;

public class OCRInfo {
    private final String[] m_paths;

    OCRInfo(String[] paths) {
        m_paths = paths.clone();
    }

    public String[] getPaths() {
        return m_paths.clone();
    }
}
