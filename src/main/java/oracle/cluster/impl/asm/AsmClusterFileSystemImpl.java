package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.Volume;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

/**
 * An ACFS file system, ora.&lt;dg&gt;.&lt;volume&gt;.acfs: a node-local resource
 * made by create(), or a cluster resource made by createClusterResource().
 */
public class AsmClusterFileSystemImpl extends AsmBaseFileSystemImpl implements AsmClusterFileSystem
{
  AsmClusterFileSystemImpl(ResourceAttribute nameAttr) throws AsmClusterFileSystemException
  {
    super(nameAttr);
  }

  /**
   * Create the node-local ACFS resource of this file system.
   *
   * @param volumeDevice the volume device path
   * @param mountPoint the mount point path
   * @param owner the mount owner, or null for the last of the users
   * @param group the mount group, or null
   * @param perm the mount permissions, or null
   * @param users the users allowed to run the resource, or null
   * @param fsOptions the mount options, or null
   * @param description the file system description, or null
   * @param version the version of the resource
   * @param autostart the AUTO_START value, or null
   * @param auxVolumes the auxiliary volume devices, or null
   * @param ghCreated true if the file system was created for grid homes
   * @param isClientCluster true in a client cluster
   * @throws AlreadyExistsException if the resource already exists
   * @throws AsmClusterFileSystemException if an error occurs
   */
  public void create(String volumeDevice, String mountPoint, String owner, String group, String perm,
      String[] users, String fsOptions, String description, Version version, String autostart,
      String[] auxVolumes, boolean ghCreated, boolean isClientCluster)
    throws AlreadyExistsException, AsmClusterFileSystemException
  {
    try {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
      String resourceType = isClientCluster ? ResourceType.DBAASFSLocal.NAME.toString()
                                            : ResourceType.AsmClusterFileSystem.NAME.toString();

      attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.NAME.name(), m_nameAttr.getValue()));
      attrList.add(new ResourceAttribute(ResourceLiterals.TYPE.name(), resourceType));
      if (description != null)
        attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.FS_DESCRIPTION.name(), description));

      String mountPointPath = mountPoint.trim();
      validateMountPointPath(mountPointPath);
      attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.MOUNTPOINT_PATH.name(), mountPointPath));
      attrList.add(new ResourceAttribute(ResourceType.AsmClusterFileSystem.INTERNAL_MOUNTPOINT_PATH.name(),
          ASMFactoryImpl.getInternalMountPoint(mountPointPath)));
      if (autostart != null)
        attrList.add(new ResourceAttribute(ResourceType.ClusterResource.AUTO_START.name(), autostart));

      attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.VOLUME_DEVICE.name(), volumeDevice));
      String canonicalDevice = new ADVMUtil(new Util().getCRSHome()).getCanonicalVolume(volumeDevice);
      attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.CANONICAL_VOLUME_DEVICE.name(), canonicalDevice));
      if (auxVolumes != null && auxVolumes.length > 0)
        attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.AUX_VOLUMES.name(), Utils.getString(auxVolumes, ",")));
      if (fsOptions != null)
        attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.FS_OPTIONS.name(), fsOptions));
      if (ghCreated)
        attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.GH_CREATED.name(), "true"));
      attrList.add(crsFactory.create(ResourceType.ClusterResource.VERSION.name(), version.toString()));

      AsmBaseFileSystem parentFS = getNestedFS(mountPointPath);
      if (isClientCluster) {
        attrList.addAll(generateDBAASFSDependencies(parentFS));
      } else {
        Volume volume = ASMFactoryImpl.getInstance().getVolume(volumeDevice);
        attrList.addAll(generateFSDependencies(volume, auxVolumes, parentFS));
      }

      attrList.add(generateACL(users != null ? Arrays.asList(users) : null));
      String mountOwner = owner;
      if (mountOwner == null && users != null && users.length > 0)
        mountOwner = users[users.length - 1];
      attrList.add(crsFactory.createMountACL(mountOwner, group, perm));

      m_crsResource = (CRSResourceImpl) crsFactory.create(CRSEntity.Type.Resource, attrList);
      Trace.out("Successfully created node-local ACFS resource " + m_nameAttr.getValue());
    } catch (AlreadyExistsException aee) {
      throw new AlreadyExistsException(PrCaMsgID.ACFS_ALREADY_EXISTS, m_dgName, m_volName);
    } catch (CmdToolUtilException | CRSException | NotExistsException | SoftwareModuleException | UtilException e) {
      throw new AsmClusterFileSystemException(PrCaMsgID.FS_RES_ADD_FAILED, e,
          new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    }
  }
}
