/*
 * Stand-in for the cluster stack's Database: a database resource of the
 * cluster registry, e.g. "ora.orcl.db".
 */
package oracle.cluster.database;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.util.NotExistsException;

public interface Database extends SoftwareModule {
    @Override
    CRSResource crsResource() throws NotExistsException, DatabaseException;
}
