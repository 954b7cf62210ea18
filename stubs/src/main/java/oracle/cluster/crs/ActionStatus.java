/*
 * Stand-in for the cluster registry's result of an action on one node.
 */
package oracle.cluster.crs;

public interface ActionStatus {
    /** The value the action reported under this key, or null. */
    String getActionValue(String key);
}
