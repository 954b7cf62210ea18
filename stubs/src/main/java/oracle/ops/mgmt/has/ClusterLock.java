/*
 * Stand-in for the cluster stack's cluster-wide named locks. A lock is an
 * exclusive lock of this JVM, one per key: acquire waits until the key is
 * free; release gives it back and fails when the caller does not hold it.
 */
package oracle.ops.mgmt.has;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

public class ClusterLock {
    private static final ConcurrentMap<String, ReentrantLock> s_locks = new ConcurrentHashMap<String, ReentrantLock>();

    public void acquire(String key) throws ClusterLockException {
        if (key == null) {
            throw new ClusterLockException("no lock name given");
        }
        try {
            s_locks.computeIfAbsent(key, k -> new ReentrantLock()).lockInterruptibly();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ClusterLockException("interrupted while waiting for lock " + key, e);
        }
    }

    public void release(String key) throws ClusterLockException {
        ReentrantLock lock = key == null ? null : s_locks.get(key);
        if (lock == null || !lock.isHeldByCurrentThread()) {
            throw new ClusterLockException("lock " + key + " is not held");
        }
        lock.unlock();
    }
}
