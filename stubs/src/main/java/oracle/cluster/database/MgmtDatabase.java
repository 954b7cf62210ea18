/*
 * Stand-in for the cluster stack's MgmtDatabase: the cluster's management
 * database, resource "ora.mgmtdb".
 */
package oracle.cluster.database;

import java.util.List;

import oracle.cluster.asm.DiskGroup;

public interface MgmtDatabase extends Database {
    /** The registered disk groups the database's dependencies name. */
    List<DiskGroup> diskGroups() throws DatabaseException;
}
