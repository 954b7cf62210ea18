package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseFactory;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

/**
 * A disk group registered in the cluster, resource ora.&lt;DG&gt;.dg. The
 * resource is made by ASM when it mounts the disk group.
 */
public class DiskGroupImpl extends SoftwareModuleImpl implements DiskGroup {
  /**
   * Constructor
   *
   * @param nameAttr the name attribute of the disk group resource
   * @throws NotExistsException if the disk group resource does not exist
   * @throws ASMException if an error occurs
   */
  public DiskGroupImpl(ResourceAttribute nameAttr) throws NotExistsException, ASMException {
    this(nameAttr, null, EntityOperations.EntityOpsMode.CRS);
  }

  /**
   * Constructor
   *
   * @param nameAttr the name attribute of the disk group resource
   * @param dgName the disk group name, or null to take it from the resource name
   * @param mode Local for the node-local stack of a client cluster, else CRS
   * @throws NotExistsException if the disk group resource does not exist
   * @throws ASMException if an error occurs
   */
  DiskGroupImpl(ResourceAttribute nameAttr, String dgName, EntityOperations.EntityOpsMode mode)
      throws NotExistsException, ASMException {
    // split() takes a regular expression, so the dot is quoted; a bare "." would match every
    // character. "ora.DATA.dg" gives ["ora", "DATA", "dg"].
    String[] values = nameAttr.getValue().split(Pattern.quote("."));
    m_name = nameAttr.getValue();
    // An explicit dgName wins. Otherwise the middle part is used only when the name has exactly
    // three parts; any other shape falls back to the whole resource name.
    m_displayName = (dgName != null) ? dgName : (values.length == 3) ? values[1] : m_name;
    Trace.out("m_name = " + m_name + ", disk group name = " + m_displayName);

    try {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      // Local mode reads the resource from the node-local stack. Every other mode goes through the
      // cluster-wide lookup.
      if (mode == EntityOperations.EntityOpsMode.Local)
        m_crsResource = (CRSResourceImpl) crsFactory.getResource(nameAttr, mode);
      else
        m_crsResource = (CRSResourceImpl) crsFactory.get(nameAttr);
    } catch (CRSException e) {
      // CRS errors are wrapped so callers only deal with ASMException.
      throw new ASMException(e);
    }
  }

  /**
   * Gets the resource name of a disk group.
   *
   * @param dgName the disk group name
   * @return ora.&lt;DG&gt;.dg
   */
  public static String getResourceName(String dgName) {
    // The disk group name is upper-cased, so "data" and "DATA" give the same resource name.
    return "ora." + dgName.toUpperCase() + '.' + ResourceLiterals.DG;
  }

  /**
   * Implemented as per DiskGroup.databases() specification.
   */
  @Override
  public List<Database> databases(boolean all) throws ASMException {
    List<Database> dbList = new ArrayList<Database>();
    try {
      for (Database db : DatabaseFactory.getInstance().getDatabases()) {
        ResourceAttribute deps = ((CRSResourceImpl) db.crsResource()).getAttribute(
            ResourceType.LocalResource.START_DEPENDENCIES.name());
        boolean usesDG = false;
        // Every dependency type is checked, so a database counts however its start dependency
        // names this disk group. The match is on the full resource name m_name.
        for (ResourceDependency.DepType type : ResourceDependency.DepType.values()) {
          usesDG |= List.of(ResourceDependency.getResourceNames(deps, type)).contains(m_name);
        }
        // When all is true, isRunning() is never called; a database is kept just for using the
        // disk group.
        if (usesDG && (all || db.isRunning())) {
          dbList.add(db);
        }
      }
    } catch (CRSException | NotExistsException | SoftwareModuleException e) {
      throw new ASMException(e);
    }
    Trace.out("databases using disk group " + m_name + ": " + dbList.size());
    return dbList;
  }

  /**
   * Stops the disk group on a node.
   *
   * @param node the node
   * @param force true to stop the resources that depend on it too
   * @throws AlreadyStoppedException if it is not running on that node
   * @throws ASMException if an error occurs
   */
  public void stop(Node node, boolean force) throws AlreadyStoppedException, ASMException {
    // The resource stop takes a list of nodes, so the single node is wrapped in one.
    List<Node> nodes = new ArrayList<Node>(1);
    nodes.add(node);
    try {
      ((CRSResourceImpl) crsResource()).stop(nodes, force, null);
    } catch (CRSException | CompositeOperationException | NotExistsException | SoftwareModuleException e) {
      throw new ASMException(e);
    }
  }
}
