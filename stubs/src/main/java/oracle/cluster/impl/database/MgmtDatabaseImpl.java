/*
 * Stand-in for the cluster stack's MgmtDatabaseImpl: the management database
 * resource "ora.mgmtdb" of the cluster registry. Its disk groups are the
 * registered disk group resources ("ora.<DG>.dg") its START_DEPENDENCIES and
 * STOP_DEPENDENCIES name.
 */
package oracle.cluster.impl.database;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.MgmtDatabase;
import oracle.cluster.impl.asm.DiskGroupImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

public class MgmtDatabaseImpl extends DatabaseImpl implements MgmtDatabase {
    public static final String RESOURCE_NAME = "ora.mgmtdb";

    public MgmtDatabaseImpl(CRSResourceImpl res) {
        super(res);
    }

    public List<DiskGroup> diskGroups() throws DatabaseException {
        try {
            CRSResourceImpl res = resource();
            Set<String> names = new LinkedHashSet<String>();
            for (String depAttr : new String[] {ResourceType.LocalResource.START_DEPENDENCIES.name(),
                    ResourceType.LocalResource.STOP_DEPENDENCIES.name()}) {
                ResourceAttribute deps = res.getAttribute(depAttr);
                for (ResourceDependency.DepType type : ResourceDependency.DepType.values()) {
                    for (String target : ResourceDependency.getResourceNames(deps, type)) {
                        if (target.endsWith("." + ResourceLiterals.DG)) {
                            names.add(target);
                        }
                    }
                }
            }
            CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
            List<DiskGroup> dgs = new ArrayList<DiskGroup>();
            for (String name : names) {
                if (!registry.isRegistered(name, CRSEntity.Type.Resource)) {
                    Trace.out("Disk group %s named by %s is not registered", name, m_name);
                    continue;
                }
                try {
                    dgs.add(new DiskGroupImpl(registry.create(ResourceType.DiskGroup.NAME.name(), name)));
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    if (!(e instanceof NotExistsException)) {
                        throw new DatabaseException(e);
                    }
                    Trace.out("Disk group %s was removed meanwhile", name);
                }
            }
            return dgs;
        } catch (CRSException | NotExistsException | SoftwareModuleException e) {
            throw e instanceof DatabaseException ? (DatabaseException) e : new DatabaseException(e);
        }
    }
}
