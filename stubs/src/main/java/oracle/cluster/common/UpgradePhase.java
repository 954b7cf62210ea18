/*
 * Stand-in for the cluster stack's upgrade phase: NONE when no upgrade runs.
 */
package oracle.cluster.common;

public enum UpgradePhase {
    NONE, FIRST, LAST
}
