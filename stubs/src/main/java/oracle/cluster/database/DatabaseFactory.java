/*
 * Stand-in for the cluster stack's DatabaseFactory: finds the databases
 * registered in the cluster registry - the resources of the database type,
 * and the management database "ora.mgmtdb".
 */
package oracle.cluster.database;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.database.DatabaseImpl;
import oracle.cluster.impl.database.MgmtDatabaseImpl;
import oracle.cluster.util.NotExistsException;

public class DatabaseFactory {
    private static final DatabaseFactory s_instance = new DatabaseFactory();

    private DatabaseFactory() {
    }

    public static DatabaseFactory getInstance() {
        return s_instance;
    }

    /** The databases: the registered resources of the database type, perhaps none. */
    public List<Database> getDatabases() throws DatabaseException {
        List<Database> dbs = new ArrayList<Database>();
        try {
            CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
            for (ResourceAttribute nameAttr : registry.searchResources(new ResourceAttribute(
                    ResourceLiterals.TYPE_ATTR.toString(), ResourceType.Database.NAME.toString()))) {
                try {
                    dbs.add(new DatabaseImpl((CRSResourceImpl) registry.get(nameAttr)));
                } catch (NotExistsException e) {
                    // removed meanwhile
                }
            }
        } catch (CRSException e) {
            throw new DatabaseException(e);
        }
        return dbs;
    }

    /** The management database; NotExistsException when it is not registered. */
    public MgmtDatabase getMgmtDatabase() throws NotExistsException, DatabaseException {
        try {
            CRSResourceImpl res = (CRSResourceImpl) CRSFactoryImpl.getInstance().get(
                    new ResourceAttribute(ResourceLiterals.NAME.name(), MgmtDatabaseImpl.RESOURCE_NAME));
            return new MgmtDatabaseImpl(res);
        } catch (CRSException e) {
            throw new DatabaseException(e);
        }
    }
}
