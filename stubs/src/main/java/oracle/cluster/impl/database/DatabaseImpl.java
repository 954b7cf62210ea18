/*
 * Stand-in for the cluster stack's DatabaseImpl: a database resource
 * "ora.<db>.db" of the cluster registry.
 */
package oracle.cluster.impl.database;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.util.NotExistsException;

public class DatabaseImpl extends SoftwareModuleImpl implements Database {
    private static final String PREFIX = "ora.";
    private static final String SUFFIX = ".db";

    /** The database of a registered resource. */
    public DatabaseImpl(CRSResourceImpl res) {
        m_crsResource = res;
        m_name = res.getName();
        String name = m_name.startsWith(PREFIX) ? m_name.substring(PREFIX.length()) : m_name;
        m_displayName = name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name;
    }

    @Override
    public CRSResource crsResource() throws NotExistsException, DatabaseException {
        try {
            return super.crsResource();
        } catch (SoftwareModuleException e) {
            throw e instanceof DatabaseException ? (DatabaseException) e : new DatabaseException(e);
        }
    }
}
