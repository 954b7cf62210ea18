/*
 * Stand-in for the cluster stack's ServerPool: a server pool of the cluster.
 */
package oracle.cluster.server;

public interface ServerPool {
    String getName();

    /** The category of the pool's servers, or null when it has none. */
    ServerCategory serverCategory() throws ServerGroupException;

    /** Number of cluster nodes now in the pool. */
    int getCurrentSize() throws ServerGroupException;
}
