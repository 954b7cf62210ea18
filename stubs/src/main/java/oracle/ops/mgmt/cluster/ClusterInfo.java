/*
 * Stand-in for the cluster stack's ClusterInfo. Setting: crs.ocr.locations,
 * the comma-separated locations of the cluster registry (default "+DATA").
 * Only a cluster has a cluster registry.
 */
package oracle.ops.mgmt.cluster;

import java.util.ArrayList;
import java.util.List;

public class ClusterInfo {
    public static OCRInfo getOCRLocations(Version version) throws ClusterInfoException {
        if (!Cluster.isCluster()) {
            throw new ClusterInfoException("no cluster registry outside a cluster");
        }
        List<String> paths = new ArrayList<String>();
        for (String path : System.getProperty("crs.ocr.locations", "+DATA").split(",")) {
            if (!path.trim().isEmpty()) {
                paths.add(path.trim());
            }
        }
        if (paths.isEmpty()) {
            throw new ClusterInfoException("no cluster registry location is configured");
        }
        return new OCRInfo(paths.toArray(new String[0]));
    }
}
