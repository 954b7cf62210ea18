/*
 * Stand-in for the cluster stack's DatabaseInstance: one instance of a
 * database (or of ASM) on a node.
 */
package oracle.cluster.database;

public interface DatabaseInstance {
}
