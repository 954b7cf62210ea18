/*
 * Stand-in for the cluster registry's resource group handle.
 */
package oracle.cluster.crs;

public interface CRSResourceGroup {
    String getName();
}
