/*
 * Stand-in for the cluster registry's entity operations: the stack an
 * operation is directed to. This registry serves both from one store.
 */
package oracle.cluster.impl.crs.cops;

public final class EntityOperations {
    /** CRS: the cluster registry; Local: the node-local stack of a client cluster. */
    public enum EntityOpsMode {
        CRS, Local
    }

    private EntityOperations() {
    }
}
