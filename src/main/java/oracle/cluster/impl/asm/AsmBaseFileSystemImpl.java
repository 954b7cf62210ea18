/*
 * Represents one Clusterware filesystem resource, named ora.<diskgroup>.<volume>.<suffix>, and
 * reads and writes its attributes, mount ACL, user list, placement and dependencies. The
 * constructor checks the name and parses it, then looks up the existing resource. That lookup may
 * find nothing; createClusterResource then builds the full attribute list, creates the resource
 * and caches its handle, which every getter and modifier afterwards reads or updates. Creation
 * picks a resource type, validates the mount point, nodes, server pools and volume, finds a parent
 * filesystem at an ancestor path, adds start and stop dependencies, and generates the ACLs. The
 * user-list updates take the last user entry of the resource ACL as the mount owner and re-add
 * that owner after the other users so it stays last.
 */
package oracle.cluster.impl.asm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import oracle.cluster.asm.ACFSRM;
import oracle.cluster.asm.ACFSRemote;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMFactory;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.CCMB;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.asm.FileSystemOptionalArgs;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.cmdtools.ADVMUtil;
import oracle.cluster.cmdtools.CmdToolUtilException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.RelocatableImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceNames;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.RuntimeResourceType;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.impl.server.ServerPoolImpl;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerCategory;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.server.ServerPool;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

/**
 * Handle for a single filesystem resource. The name, display name and CRS resource fields used
 * here are not declared in this class, so they come from the SoftwareModuleImpl superclass; this
 * class fills them from the parsed resource name and the registry lookup.
 */
public class AsmBaseFileSystemImpl extends SoftwareModuleImpl implements
		AsmBaseFileSystem {
	// the resource attribute name used by CRSFactory to create CRSEntity 
	protected ResourceAttribute m_nameAttr;  
  /**
   * Second dot-separated part of the resource name, for example DATA for ora.DATA.VOL1.<suffix>.
   * It is used in most error messages and is returned by getDiskGroup except on DBaaS clusters.
   */
  protected String m_dgName;
  /**
   * Third dot-separated part of the resource name, for example VOL1 for ora.DATA.VOL1.<suffix>. It
   * is paired with m_dgName in error messages and is returned by getVolumeName except on DBaaS
   * clusters.
   */
  protected String m_volName;
    
	// ------------------------------------------------------------------
	// package constructor
	// ------------------------------------------------------------------
	AsmBaseFileSystemImpl(ResourceAttribute nameAttr) throws AsmClusterFileSystemException {
		// Only a NAME attribute of the base filesystem type is accepted. Its value must then have
		// exactly four dot-separated parts: the first is ora and the last is the ACFS or FS
		// literal, both compared ignoring case.
		if (!nameAttr.getName().equalsIgnoreCase(ResourceType.BaseFileSystem.NAME.name()))
			throw new AsmClusterFileSystemException(
        PrCrMsgID.RES_ATTR_NAME_INVALID,
        ResourceType.AsmClusterFileSystem.NAME.name(),
        nameAttr.getName());

  Trace.out("resource attribute NAME = " + nameAttr.getValue());

  // Pattern.quote is needed because split takes a regular expression, and a bare dot would match
  // every character. For ora.DATA.VOL1.x this gives [ora, DATA, VOL1, x]. A value with a trailing
  // dot such as ora.DATA.VOL1. gives three parts, because split drops trailing empty strings, so
  // it fails the length check.
  String values[] = nameAttr.getValue().split(Pattern.quote("."));
	boolean validName = (values.length == 4);
  // Appending a dot and comparing with ora. is the same as comparing the first part with ora while
  // ignoring case.
  validName = validName && ("ora.".equalsIgnoreCase(values[0] + "."));
  validName = validName && ((ResourceLiterals.ACFS.toString().equalsIgnoreCase(values[values.length - 1])) ||
                (ResourceLiterals.FS.toString().equalsIgnoreCase(values[values.length - 1])));

  if (!validName)
		throw new AsmClusterFileSystemException(
        PrCrMsgID.RES_ATTR_VALUE_INVALID,
        ResourceType.AsmClusterFileSystem.NAME.name(),
        nameAttr.getValue());

		// The display name keeps only the disk group and volume parts, so ora.DATA.VOL1.x is shown
		// as DATA.VOL1.
		m_nameAttr = nameAttr;
    m_name = m_nameAttr.getValue();
    m_displayName = values[1] + '.' + values[2];
    m_dgName = values[1];
    m_volName = values[2];

  Trace.out("m_name = " + m_name + ", m_displayName = " + m_displayName + ", disk group name = " + m_dgName + ", volume name = " + m_volName);

		// A missing resource is tolerated so that a handle can be built before
		// createClusterResource runs. Until that call, m_crsResource stays unset, and every method
		// that reads an attribute depends on it being set. Any other registry failure aborts
		// construction.
		try {
			m_crsResource = (CRSResourceImpl)CRSFactoryImpl.getInstance().get(nameAttr);
		}
		catch (NotExistsException nee) {
			Trace.out("Filesysteml resource \"" + nameAttr.getValue() + "\" is not yet created, which is ok");
		} catch (CRSException crse) {
			throw new AsmClusterFileSystemException(crse);
		}

	}

	// ------------------------------------------------------------------
	// public methods
	// ------------------------------------------------------------------

  /**
   * Get Disk Group name.
   */
  public String getDiskGroup()
  {
    // On a DBaaS cluster the disk group is reported as an empty string, even though m_dgName still
    // holds the parsed name part.
    String ret = m_dgName;
    if(ASMFactory.isDBAASCluster())
    {
      ret = "";
    }
    return ret;
  }

  /**
   * Get Volume Device Name.
   */
  public String getVolumeDevice()
    throws AsmClusterFileSystemException 
  {
		try {
			// Reads VOLUME_DEVICE from the registry on each call rather than caching it.
			// createClusterResource stores the caller's volume device path in this attribute. A
			// failed read names the disk group and volume.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.VOLUME_DEVICE.name()).getValue();
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_VOLUME_DEVICE_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
	}

  /**
   * Get CanonicalVolume Device Name.
   */
  public String getCanonicalVolumeDevice() 
    throws AsmClusterFileSystemException 
  {
		try {
			// Holds the path that ADVMUtil.getCanonicalVolume resolved from the volume device when
			// the resource was created.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.CANONICAL_VOLUME_DEVICE.name()).getValue();
		}
		catch (CRSException e) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_CANONICAL_VOL_DEVICE_FAILED, e, new Object[] {m_dgName, m_volName});
		}
	}

  /**
   * Get Volume name.
   */
  public String getVolumeName()
  {
    // Follows the same rule as getDiskGroup: on a DBaaS cluster the volume is reported as an empty
    // string.
    String ret = m_volName;
    if(ASMFactory.isDBAASCluster())
    {
      ret = "";
    }
    return ret;
  }

  /**
   * Get mount point.
   */
  public String getMountPoint() 
    throws AsmClusterFileSystemException 
  {
		try {
			// The stored mount point was trimmed and checked to be absolute when it was written by
			// createClusterResource or modifyClusterResource.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.MOUNTPOINT_PATH.name()).getValue();
		}
		catch (CRSException e) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_MOUNTPOINT_FAILED, e, new Object[] {m_dgName, m_volName});
		}
	}

	// ------------------------------------------------------------------
	// public methods
	// ------------------------------------------------------------------
	public String getInternalMountPoint() 
		throws AsmClusterFileSystemException {
		try {
			// This value is derived from the public mount point by
			// ASMFactoryImpl.getInternalMountPoint. Create and modify always write it together
			// with MOUNTPOINT_PATH. A failed read reuses the mount point failure message.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.INTERNAL_MOUNTPOINT_PATH.name()).getValue();
		}
		catch (CRSException e) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_MOUNTPOINT_FAILED, e, new Object[] {m_dgName, m_volName});
		}
	}


  /**
   * Get filesystem options.
   */
  public String getFSOptions() 
    throws AsmClusterFileSystemException 
  {
		try {
			// Returns the options string exactly as a caller passed it to create or modify; it is
			// only written when the caller supplies options.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.FS_OPTIONS.name()).getValue();
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_FS_OPTIONS_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
	}

  /**
   * Get filesystem description.
   */
  public String getFSDescription() 
    throws AsmClusterFileSystemException 
  {
		try {
			// Returns the description exactly as passed to create or modify; it is only written
			// when the caller supplies one.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.FS_DESCRIPTION.name()).getValue();
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_FS_DESCRIPTION_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
	}

  public String getNodeNames()
    throws AsmClusterFileSystemException
  {
		try {
			// HOSTING_MEMBERS holds node names joined by single spaces, as produced by
			// convertStringArrayToString. setCategory clears it to an empty string when the
			// resource switches to server category placement.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.HOSTING_MEMBERS.name()).getValue();
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_HOSTING_MEMBERS_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
  }

  public String getServerPools()
    throws AsmClusterFileSystemException
  {
		try {
			// SERVER_POOLS holds canonical pool names joined by single spaces. Any alias was
			// already replaced by the pool's real name during validation.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.SERVER_POOLS.name()).getValue();
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_SERVER_POOLS_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
  }

  public String getApplicationID()
    throws AsmClusterFileSystemException
  {
		try {
			// APPLICATION_ID is written at creation only when an application ID was supplied; that
			// same ID also selected a per-application resource type.
			return m_crsResource.getAttribute(ResourceType.BaseFileSystem.APPLICATION_ID.name()).getValue();
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_APPLICATION_ID_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
  }

  /**
   * Get auxiliary volume device array.
   * If this filesystem has dependencies on other volumes, 
   * this method will return an array of auxiliary volume device names.
   * @return array of auxiliary volume device names
   */
  public String[] getAuxVolumes()
    throws AsmClusterFileSystemException 
  {
		try {
      // createClusterResource writes this value as volume device paths joined with commas, so
      // splitting on a comma restores the list. An empty value yields a one-element array holding
      // an empty string, not an empty array.
      String auxVolStr = m_crsResource.getAttribute(ResourceType.BaseFileSystem.AUX_VOLUMES.name()).getValue();
			Trace.out("Returning auxiliary volume device array");
      return auxVolStr.split(",");
		} catch (CRSException crse) { 
			Trace.out("Get auxiliary volumes failed: " + crse.getMessage());
			// Unlike the other getters, this failure message names the whole resource instead of
			// the disk group and volume.
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_AUXILIARY_VOLUMES_FAILED, crse, new Object[] {m_name});
		}
  }

	/**
	 * Return CRSResource, which is an interface defined in CRSEntity.
	 * <p>
	 * @return CRSResource object
	 * <p>
	 * @throws NotExistsException if CRSResource cannot be found.<br>
	 * @throws AsmClusterFileSystemException for any other errors.
	 */
	public CRSResource crsResource() 
		throws NotExistsException, AsmClusterFileSystemException {
		try {
			Trace.out("calling parent's crsResource");
			// Delegates to SoftwareModuleImpl and rewraps only a SoftwareModuleException as this
			// module's exception type.
			return super.crsResource();
		} catch (SoftwareModuleException sme) {
			throw new AsmClusterFileSystemException(sme);
		}
	}
  
	/**
	 * Return true if the resource is node local.
	 * <p>
	 * @return true if the resource is 'local'.<br>
	 *         false otherwise.
	 */
	public boolean isLocalResource() 
  throws AsmClusterFileSystemException
  {
		try {
			// The resource counts as local only when its TYPE attribute equals, case-sensitively,
			// the AsmClusterFileSystem type name or the DBaaS local filesystem type name. Any
			// other type gives false. setCategory uses this test to choose its update path.
			String typeAttrValue = m_crsResource.getAttribute(ResourceLiterals.TYPE.name()).getValue();
			boolean isLocal = (typeAttrValue.equals(ResourceType.AsmClusterFileSystem.NAME.toString()) ||
				               typeAttrValue.equals(ResourceType.DBAASFSLocal.NAME.toString()));
			return isLocal;
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_TYPE_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
	}
 
	/**
	 * Get Mount Owner.
   <p>
	 * @return mount owner. May be empty string.<br>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public String getMountOwner() 
	   throws AsmClusterFileSystemException {
		try {
		  // An empty or blank MOUNT_ACL means no mount ACL has been set, so an empty string is
		  // returned without parsing. Otherwise the ACL string is parsed into a permissions object
		  // for this resource, and its owner field is returned.
		  ResourceAttribute mtacl = m_crsResource.getAttribute(ResourceType.BaseFileSystem.MOUNT_ACL.name());
      if (mtacl.getValue().trim().equals(""))
				return "";
      ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions(this.getName(), mtacl.getValue());
      String mountOwner = perm.getOwner();
      Trace.out("Mount owner is %s", mountOwner);
			return mountOwner;
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(crse);
		}
	}

	/**
	 * Get Mount Group.
   <p>
	 * @return mount group. May be empty string.<br>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public String getMountGroup() 
		throws AsmClusterFileSystemException {
		try {
		  // Uses the same empty-ACL shortcut and parsing as getMountOwner, but returns the group
		  // field.
		  ResourceAttribute mtacl = m_crsResource.getAttribute(ResourceType.BaseFileSystem.MOUNT_ACL.name());
      if (mtacl.getValue().trim().equals(""))
				return "";

      ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions(this.getName(), mtacl.getValue());
      String mountGroup = perm.getGroup();
      Trace.out("Mount group is %s", mountGroup);
			return mountGroup;
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(crse);
		}
	}

	/**
	 * Get Mount Permissions.
	 * <p>
	 * @return mount permissions. May be empty string.<br>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public String getMountPerms() 
		throws AsmClusterFileSystemException {
		try {
		  // Returns the whole parsed ACL string rather than a single field, so owner, group and
		  // permissions come back together.
		  ResourceAttribute mtacl = m_crsResource.getAttribute(ResourceType.BaseFileSystem.MOUNT_ACL.name());
      if (mtacl.getValue().trim().equals(""))
				return "";

      ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions(this.getName(), mtacl.getValue());
      String mountPerms = perm.getAclString();
      Trace.out("Mount perms is %s", mountPerms);
			return mountPerms;
		}
		catch (CRSException crse) {
			throw new AsmClusterFileSystemException(crse);
		}
	}

	/**
	 * Get all Mount Users.
	 * <p>
	 * @return mount users. May be empty.<br>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public List<String> getMountUsers() 
		throws AsmClusterFileSystemException {
		// Mount users are the ACL users without the mount owner, which is the last user entry; an
		// empty result is only traced, not treated as an error.
		List<String> users = doGetUsers(false);
		if(users.isEmpty())
		{
			Trace.out("No mount users configured");
		}
		return users;
	}

	/**
	 * Get all Filesystem Users, including the mount owner.
	 * <p>
	 * @return users. May be empty.<br>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
  public String[] getUsers() 
    throws AsmClusterFileSystemException {
		// Keeps the owner in the result. For ACL users [u1, u2, owner], this returns all three,
		// while getMountUsers returns only [u1, u2].
		List<String> userList = doGetUsers(true);
		return userList.toArray(new String[userList.size()]);
  }

	private List<String> doGetUsers(boolean incOwner) 
	  throws AsmClusterFileSystemException {
		try {
      // Reads the resource's main ACL, not MOUNT_ACL. When the owner is excluded, the last entry
      // is dropped from the returned list; an empty list is returned as it is.
      ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions();
  
      List<String> users = perm.getUsers();
      // the last user in the ACL is the mount owner
      if(!incOwner)
			{
				if(users.size() > 0) 
					 users.remove(users.size() - 1);
        }

			return users;
		}
		catch (CRSException crse)
		{
			throw new AsmClusterFileSystemException(PrCaMsgID.GET_FS_USERS_FAILED, crse, new Object[] {m_dgName, m_volName});
		}
	}

  // ------------------------------------------------------------------
  // set operations
  // ------------------------------------------------------------------
  /**
   * Set the filesystem user.
   * The user name will be checked for validity.
   * If valid, the user will be set and will override all previous user settings.
   */
	public void setUser(String user)
    throws AsmClusterFileSystemException 
  { 
		// A single user replaces the whole user list through setUsers. A name prefixed with /+ or
		// /- instead adds or removes just that one user.
		ArrayList<String> users = new ArrayList<String>(1);
		users.add(user);
		setUsers(users); 
	}

  /**
   * Set the filesystem user.
   * The user name will be checked for validity.
   * If valid, the user will be set and will override all previous user settings.
   */
	public void setUser(String[] user)
    throws AsmClusterFileSystemException 
  { 
		// A null array is passed on as null, which setUsers rejects as an invalid parameter.
		setUsers(user != null ? Arrays.asList(user) : null); 
	}

	public void setMountACLPermissions(String mountPerm, boolean force)
			throws AsmClusterFileSystemException 
	{		
		// With an existing mount ACL, the null owner and group keep their current values. With no
		// mount ACL yet, both are left null when the new ACL is built.
		setMountACL(null, null, mountPerm, force);
	}


	/**
	 * Set Mount Group.
	 * <p>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public void setMountGroup(String group, boolean force) 
		throws AsmClusterFileSystemException
    {
		// With an existing mount ACL, the null owner keeps the current owner. The null permission
		// is not read back from that ACL; it becomes the default mount permission.
		setMountACL(null, group, null, force);
	}

	/**
	 * Set Mount Owner.
	 * <p>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public void setMountOwner(String owner)
		throws AsmClusterFileSystemException 
    {
		// Always passes force as false. With an existing mount ACL, the group is kept and the
		// permission is reset to the default mount permission.
		setMountACL(owner, null, null, false);
	}

	/**
	 * Set Mount ACL.
	 * <p>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	void setMountACL(String mountOwner, String mountGroup, String mountPerm, boolean force) 
		throws AsmClusterFileSystemException {
		try { 
			// Root is checked before anything is read, so a non-root caller fails with
			// SET_FS_USER_FAILED even though this method only changes the mount ACL.
			NodeAppsFactoryImpl.getInstance().assertRoot();
		} catch (SoftwareModuleException sme) {
			throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, sme, new Object[] {m_dgName, m_volName});
		}

		try {
			ResourceAttribute mtacl = m_crsResource.getAttribute(ResourceType.BaseFileSystem.MOUNT_ACL.name());

			ResourceAttribute attrMountACL = null;
				
			CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
				
			// With no existing mount ACL, the new one is built only from the arguments, including
			// any nulls; how createMountACL treats a null is decided there.
			if (mtacl.getValue().trim().equals("")) {
				attrMountACL = cf.createMountACL(mountOwner, mountGroup, mountPerm);				
                }
			else {
				// With an existing mount ACL, it is parsed so that a null owner or group can fall
				// back to the current value. A null permission is not taken from it and becomes
				// DEFAULT_MOUNT_PERMISSION instead.
				ResourcePermissionsImpl perm = (ResourcePermissionsImpl) m_crsResource.getPermissions(this.getName(), mtacl.getValue());

				if (mountOwner == null) mountOwner = perm.getOwner();
				Trace.out("Mount owner is %s", mountOwner);
			
				if (mountGroup == null) mountGroup = perm.getGroup();
				Trace.out("Mount group is %s", mountGroup);
				
				if (mountPerm == null) mountPerm = ResourceLiterals.DEFAULT_MOUNT_PERMISSION.toString();
				Trace.out("Mount permission is %s", mountPerm);
				
				attrMountACL = cf.createMountACL(mountOwner, mountGroup, mountPerm);
                }

			Trace.out("MOUNT_ACL = " + attrMountACL.getValue());
			 
			// Only the MOUNT_ACL attribute is sent. The force flag is passed to the registry
			// update unchanged.
			m_crsResource.update(force, attrMountACL); 
        }
			catch (CRSException e) {
				throw new AsmClusterFileSystemException(e);
            }
        }

	/**
	 * Set Mount Users.
	 * <p>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public void setUsers(List<String> users) 
    throws AsmClusterFileSystemException 
  { 
    // check if current user is root
    try { 
      // This replaces or edits the resource ACL, so a non-root caller is stopped before any input
      // is examined.
      NodeAppsFactoryImpl.getInstance().assertRoot();
    } catch (SoftwareModuleException sme) {
      throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, sme, new Object[] {m_dgName, m_volName});
    }

    String appendUserPrefix = null;
    // A null or empty list is rejected before the ACL is read, so the existing users are never
    // cleared by mistake.
    if (users == null || users.isEmpty())
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "users", users);
    // Only the first entry is checked for a prefix. For example, /+u1 gives the prefix /+ and the
    // user u1, while /-u1 removes u1.
    String firstUser = users.get(0).trim();

    // detect if prefix is present
    if (firstUser.startsWith("/+") || firstUser.startsWith("/-")) {
      // only one user is allowed when starting with prefix
      if (users.size() > 1) {
				// An entry with a prefix must be the only entry, so a list such as [/+u1, u2] is
				// refused.
				Trace.out("Unable to add/remove a list of users using prefixes");
				throw new AsmClusterFileSystemException(PrCaMsgID.FS_REMOVE_APPEND_USER_LIST, true);
      }
      // remove prefix
      appendUserPrefix = firstUser.substring(0, 2);
      // The two-character prefix is removed. The name is trimmed again before addUser or
      // removeUser, but validation below sees it as cut here.
      firstUser = firstUser.substring(2);
    }

    try { 
      // The prefix path changes a single ACL entry through addUser or removeUser. Both repeat the
      // root check and reject a duplicate or missing user.
      if (appendUserPrefix != null) {
        // check validity of user
        if (!(new Util()).isUserValid(firstUser))
          throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_USER,firstUser);

        if (appendUserPrefix.equals("/+")) {
			Trace.out("Adding user " + firstUser + " to ACL");
			this.addUser(firstUser.trim());
	  }
        else {
			Trace.out("Removing user " + firstUser + " from ACL");
			this.removeUser(firstUser.trim());
        }
      }
      else {     
        // Replace path: read the ACL, take its last user as the mount owner, validate the owner
        // and the new users, then rebuild the user entries from scratch.
        ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions();

        // find mount owner
        List<String> user_list = perm.getUsers();
        // An empty ACL user list means there is no owner, so nothing is added back after the new
        // users.
        String mountOwner = (user_list.isEmpty() ? "" : user_list.get(user_list.size() - 1));

        // assertUsers throws NotExistsException for an invalid name. It is caught below and
        // rewrapped as SET_FS_USER_FAILED.
        assertUsers(mountOwner, users);

        // remove previous ACL entries
        for (String currUser : user_list)
          perm.setPerm(ResourceType.ACL.USER, currUser);

        // Each new user is validated again and given read and execute. The old entries have
        // already been cleared, so afterwards the list holds only these users plus the owner.
        for (String user : users) {
          // check validity of user
          if (!(new Util()).isUserValid(user))
            throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_USER,user);
              
					Trace.out("Setting user information, user=" + user);       
          perm.setPerm(ResourceType.ACL.USER,
                       user.trim(),
                       ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE );
				}
  
        // add mount owner
        if (!mountOwner.isEmpty())
          perm.setPerm(ResourceType.ACL.USER, mountOwner, ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE);
       
        // The owner was re-added after the new users so it stays last. The whole permissions
        // object is then written back in one call.
        m_crsResource.setPermissions(perm);
      }
    }
    catch (CRSException crse) {
			// Registry, utility, duplicate-user and missing-user failures are all rewrapped with
			// SET_FS_USER_FAILED. An AsmClusterFileSystemException thrown inside the try, such as
			// INVALID_USER, is not caught here and reaches the caller as it is.
			throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, crse, new Object[] {m_dgName, m_volName});
    }
    catch (UtilException ue) {
			throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, ue, new Object[] {m_dgName, m_volName});
    }
    catch (AlreadyExistsException ae) {
			throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, ae, new Object[] {m_dgName, m_volName});
    }
    catch (NotExistsException nee) {
		throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, nee, new Object[] {m_dgName, m_volName});
	}
	}


  /**
   * Add mount user to resource ACL.
   * Add given user to resource ACL if not in list.
   * Add new user to owner list to get remove permissions on resource.
   *
   * @param user User name
   * 
   * <p>
   * @throws AlreadyExistsException if user already in ACL.<br>
   * @throws AsmClusterFileSystemException for other errors.
   */
  public void addUser(String user)
   throws AlreadyExistsException, AsmClusterFileSystemException {
    try {
    // Only AlreadyExistsException is declared to callers. A NotExistsException from the shared
    // helper is rewrapped.
    addRemoveMountUser(user, false);
	} catch (NotExistsException nee) {
		throw new AsmClusterFileSystemException(nee);
	}
    }


  /**
   * Remove mount user from resource ACL list.
   *
   * @param user User name
   * 
   * <p>
   * @throws NotExistsException if user not in ACL.<br>
   * @throws AsmClusterFileSystemException for other errors.
   */
  public void removeUser(String user) 
	  throws NotExistsException, AsmClusterFileSystemException {
	  try {
      // Only NotExistsException is declared to callers. An AlreadyExistsException from the shared
      // helper is rewrapped.
      addRemoveMountUser(user, true);
	  } catch (AlreadyExistsException aee) {
		throw new AsmClusterFileSystemException(aee);
	}
    }


  /**
   * Shared by addUser and removeUser. The name is matched exactly, case-sensitive and untrimmed,
   * against the ACL user list. The root check and the blank-name check run before the ACL is read.
   */
  private void addRemoveMountUser(String user, boolean isRemove) 
	  throws NotExistsException, AlreadyExistsException,AsmClusterFileSystemException {
    try { 
      NodeAppsFactoryImpl.getInstance().assertRoot();
    } catch (SoftwareModuleException sme) {
      throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, sme, new Object[] {m_dgName, m_volName});
    }
    // A null, empty or blank name is rejected as an invalid mount user parameter.
    if (user == null || user.trim().isEmpty())
      throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_PARAM_VALUE, "mount user", user);

    try {

      ResourcePermissionsImpl perm = (ResourcePermissionsImpl)m_crsResource.getPermissions();

      // find mount owner
      List<String> users = perm.getUsers();
      // As in setUsers, the last user entry is taken as the mount owner; with no users, the owner
      // is empty.
      String mountOwner = users.size() > 0 ? users.get(users.size() - 1) : "";

      if (isRemove) {
        // Removal requires the user to be present. The entry is dropped by setting it with no
        // permissions, and the result is written back at once.
        if (!users.contains(user)) {
          Trace.out("User "+user+" not found in ACL");
          throw new NotExistsException(PrCcMsgID.USER_NOT_PRESENT, user);
        }

        Trace.out("Removing mount user information, user=" + user);
        perm.setPerm(ResourceType.ACL.USER, user);
        m_crsResource.setPermissions(perm);
      }
      else {
        // Adding a user that is already present fails with AlreadyExistsException, and the ACL is
        // left unchanged.
        if (users.contains(user)) {
          Trace.out("User "+user+" already in ACL");
          throw new AlreadyExistsException(PrCcMsgID.USER_ALREADY_ADDED, user);
        }
             
        Trace.out("Adding mount user information, user=" + user);       
        // With no users yet, the new user simply becomes the only entry, and so becomes the last
        // entry taken as owner next time. Otherwise the owner is removed, the user added and the
        // owner re-added, so [u1, owner] plus u2 gives [u1, u2, owner].
        if(users.isEmpty())
          {
          
          perm.setPerm(ResourceType.ACL.USER,
                       user,
                       ResourceType.ACL_PERM.READ,
                       ResourceType.ACL_PERM.EXECUTE );
          }
        else
          {
            // remove mount owner
            perm.setPerm(ResourceType.ACL.USER, mountOwner);
            // add user
            perm.setPerm(ResourceType.ACL.USER,
                         user,
                         ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE );
            // (re)add mount owner
            perm.setPerm(ResourceType.ACL.USER, mountOwner, ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE);
          }
        // The whole permissions object is written back in a single call after the entries are
        // rearranged.
        m_crsResource.setPermissions(perm);
      }
    }
    catch (CRSException crse) {
		throw new AsmClusterFileSystemException(PrCaMsgID.SET_FS_USER_FAILED, crse, new Object[] {m_dgName, m_volName});
    }
    }


  /**
   * Moves placement to a server category. A local resource only gets SERVER_CATEGORY. A cluster
   * resource with no hosting members has its server pools updated. Otherwise HOSTING_MEMBERS is
   * cleared and SERVER_CATEGORY is set on this resource.
   */
  public void setCategory(ServerCategory cat)
    throws AsmClusterFileSystemException
  {
    try {
      if (isLocalResource()) {
        Trace.out("Setting SERVER_CATEGORY to " + cat.getName());
        ResourceAttribute attr = new ResourceAttribute(ResourceType.BaseFileSystem.SERVER_CATEGORY.name(), cat.getName());
        // The local path updates this resource without force and returns at once; members and
        // pools are not touched.
        m_crsResource.update(false, attr);
        return;
      }

      // A null or empty hosting members value selects the server-pool branch.
      String nodes = m_crsResource.getAttribute(ResourceType.BaseFileSystem.HOSTING_MEMBERS.name()).getValue();
      if (nodes == null || nodes.isEmpty()) {
        // there were no previous HOSTING_MEMBERS value, so deal with serverpools
        String[] srvPoolNames = m_crsResource.getAttribute(ResourceType.BaseFileSystem.SERVER_POOLS.name()).getValue().split(" ");

        // disassociate server pools
        for (String srvPoolName : srvPoolNames) {
          // SERVER_POOLS is split on single spaces, matching how convertStringArrayToString joined
          // it. For each pool, the pool's own entity is updated: its SERVER_NAMES is cleared and
          // the category attribute is set on the pool, not on this resource.
          ServerPoolImpl srvPool = (ServerPoolImpl)ServerFactory.getInstance().getServerPool(srvPoolName);
          CRSEntity res = srvPool.crsEntity();

          ArrayList<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>(2);
          Trace.out("Cleaning SERVER_NAMES value");
          attrList.add(new ResourceAttribute(ResourceType.ServerPool.SERVER_NAMES.name(), ""));
          Trace.out("Setting SERVER_CATEGORY to " + cat.getName());
          attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.SERVER_CATEGORY.name(), cat.getName()));
          res.update(attrList);
        }
      } else {
        // disassociate hosting members
        ArrayList<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>(2);

        Trace.out("Cleaning HOSTING_MEMBERS value");
        attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.HOSTING_MEMBERS.name(), ""));

        Trace.out("Setting SERVER_CATEGORY to " + cat.getName());
        attrList.add(new ResourceAttribute(ResourceType.BaseFileSystem.SERVER_CATEGORY.name(), cat.getName()));

        // The cleared HOSTING_MEMBERS and the new SERVER_CATEGORY are sent together in a single
        // non-forced update of this resource.
        m_crsResource.update(false,attrList.toArray(new ResourceAttribute[attrList.size()]));
      }
    } catch (CRSException ce) {
      // Registry, server-pool, server and existence failures are each rewrapped unchanged as the
      // module's exception.
      throw new AsmClusterFileSystemException(ce);
	} catch (ServerGroupException sge) {
		throw new AsmClusterFileSystemException(sge);
    } catch (ServerException se) {
		throw new AsmClusterFileSystemException(se);
    } catch (NotExistsException nee) {
		throw new AsmClusterFileSystemException(nee);
    } catch (AlreadyExistsException aee) {
		throw new AsmClusterFileSystemException(aee);
    }
  }
    
  /**
   * Remove filesystem cluster resource.
   * This operation removes this base filesystem cluster resource.
   * The filesystem must be non-running (offline) to perform a remove.
   * If successful, the filesystem resource is removed from the cluster resource registry.
   * 
   * @param force passed on to the base remove operation
   */
  public void remove(boolean force)
	  throws AlreadyRunningException, AsmClusterFileSystemException { 
	  try {
      // Removal is delegated to SoftwareModuleImpl with the force flag. Any
      // SoftwareModuleException becomes FS_REMOVE_FAILED naming the disk group and volume.
      super.remove(force);
    } 
	  catch (SoftwareModuleException sme) {
		  throw new AsmClusterFileSystemException(PrCaMsgID.FS_REMOVE_FAILED, sme, new Object[] {m_dgName, m_volName});
    }
  }

  /** 
   * Relocate this resource.
   * <p>
	 * Calls CRSFactoryImpl.getInstance().getRelocatable(name) to get
	 *      a Relocatable object and then calls the Relocatable.relocate(force)
   */
  public void relocate(boolean force) 
    throws NotRunningException, RelocateException, AsmClusterFileSystemException {

	// Only a cluster resource can be relocated, meaning one whose CARDINALITY attribute can be
	// read (see isClusterResource). Any other resource fails with INVALID_RELOCATE_FS before the
	// registry is contacted.
	if(!(this.isClusterResource())){
		Trace.out("Resource is not node local ACFS/FS");
		throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_RELOCATE_FS);
	}
	
	try {
		// The Relocatable is looked up by the name attribute kept from construction. Lookup and
		// registry failures both surface as RelocateException.
		RelocatableImpl rImpl = (RelocatableImpl)CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr);
		rImpl.relocate(force);
	} catch (NotExistsException e) {
		throw new RelocateException(e);
	} catch (CRSException e) {
		throw new RelocateException(e);
	}
  }

  /** 
   * Relocate this resource.
   * <p>
	 * Calls CRSFactoryImpl.getInstance().getRelocatable(name) to get
	 *      a Relocatable object and then calls the Relocatable.relocateTo(tgtNode, force)
   *
   * @param tgtNode the target Node object to be relocated to. If null,
   *          the system will determine the target node automatically.
   */
	public void relocateTo(Node tgtNode, boolean force) 
	    throws NotRunningException, RelocateException, AsmClusterFileSystemException {

		// Applies the same cluster-resource check as relocate, so a resource without a CARDINALITY
		// attribute cannot be moved to a chosen node either.
		if(!(this.isClusterResource())){
			Trace.out("Resource is not node local ACFS/FS");
			throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_RELOCATE_FS);
		}
	
		try {
			RelocatableImpl rImpl = (RelocatableImpl)CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr);
			// The target node is passed on unchanged, including null; failures are wrapped as in
			// relocate.
			rImpl.relocateTo(tgtNode, force);
		} catch (NotExistsException e) {
			throw new RelocateException(e);
		} catch (CRSException e) {
			throw new RelocateException(e);
		}
  }

  /**
   * Builds the complete attribute list for a new resource, creates it and caches the returned
   * handle in m_crsResource. Requires root. The validations of mount point, nodes, pools, volume
   * and users, on Unix, all run before the create call, although a per-application resource type
   * may already have been registered by then. On non-Unix systems the user entries are written
   * after creation.
   */
  public void createClusterResource(
      FileSystemOptionalArgs fsOptionalArgs,
      Version version)
    throws AlreadyExistsException,
           AsmClusterFileSystemException
  {
    // check if current user is root
    try { 
      // The root check runs before any argument is read; a failure is rewrapped without the disk
      // group and volume.
      NodeAppsFactoryImpl.getInstance().assertRoot();
    } catch (SoftwareModuleException sme) {
		throw new AsmClusterFileSystemException(sme);
    }

    try {
      List<ResourceAttribute> attrList = null;
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
      FSEnums.FSTypeEnum fsType = fsOptionalArgs.getFSType();
      // The filesystem type from the arguments decides the base resource type, the FS_TYPE
      // attribute and the conflict checks below.
      boolean isACFS = (fsType == FSEnums.FSTypeEnum.ACFS);

      String applicationID = fsOptionalArgs.getApplicationID();
      ResourceAttribute existingResourceNameAttr = null; 

      String resourceType;
      // With an application ID, the resource type is per application: ora.<appid>_<FS
      // literal>.<TYPE literal>, so ID app1 gives ora.app1_<FS>.<TYPE>. If it is not registered
      // yet, it is created as a runtime type derived from the DBaaS cluster type for
      // client-cluster ACFS, the ACFS cluster type for ACFS, or the FS type otherwise.
      if (applicationID != null) {
        resourceType = "ora." + applicationID + '_' + ResourceLiterals.FS.toString() + '.' + ResourceLiterals.TYPE.toString();
        Trace.out("Checking for " + resourceType);
        if (!crsFactory.isRegistered(resourceType, CRSEntity.Type.ResourceType)) {
          Class<? extends Enum> baseTypeClass = null; 
          if (isACFS) {
            baseTypeClass = (fsOptionalArgs.isClientCluster()) ? ResourceType.DBAASFSCluster.class
                                                               : ResourceType.ACFSCluster.class;
          } else {
            baseTypeClass = ResourceType.FS.class;
          }

          Trace.out("Rescource type \"" + resourceType + "\" does not exist. Creating it now.");          
          RuntimeResourceType appIDResourceType = new RuntimeResourceType(resourceType, baseTypeClass, (ResourceAttribute[])null);
          // attrList briefly holds the new type's attributes, which the type-conflict check below
          // reads; it is then replaced by a fresh list.
          attrList = appIDResourceType.getAttributes();
          crsFactory.create(CRSEntity.Type.ResourceType, attrList);
        } else {
          Trace.out("Rescource type \"" + resourceType + "\" already exists");
          existingResourceNameAttr = new ResourceAttribute(ResourceType.BaseFileSystem.NAME.name(), resourceType);
        }
      } else if (isACFS) {
        // Without an application ID the shared type is used: the DBaaS cluster type for
        // client-cluster ACFS, the ACFS cluster type for ACFS, and the FS type otherwise.
        resourceType = (fsOptionalArgs.isClientCluster()) ? ResourceType.DBAASFSCluster.NAME.toString()
                                                          : ResourceType.ACFSCluster.NAME.toString();
        Trace.out("Resource type is " + resourceType);
        existingResourceNameAttr = new ResourceAttribute(ResourceType.ACFSCluster.NAME.name(), resourceType);
      } else {
        resourceType = ResourceType.FS.NAME.toString();
        Trace.out("Resource type is " + resourceType);
        existingResourceNameAttr = new ResourceAttribute(ResourceType.FS.NAME.name(), resourceType);
      }

      // if filesystem resource with given resource type already exists, check for FS type conflict (ACFS or non-ACFS)
			if (existingResourceNameAttr != null && applicationID != null) {
        if (isACFS) {
          if (attrList != null) {
						for (ResourceAttribute attr : attrList) {
							if (attr.getName().equalsIgnoreCase(ResourceType.FS.FS_TYPE.name())) {
                Trace.out("The existing filesystem for application with ID \"" + applicationID + "\" is non-ACFS");
                throw new AsmClusterFileSystemException(PrCaMsgID.APPID_RES_FSTYPE_CONFLICT, applicationID, FSEnums.FSTypeEnum.ACFS.getValue().toUpperCase());
              }
            }
           }
        } else {
          ResourceAttribute fstypeAttr = new ResourceAttribute(ResourceType.FS.FS_TYPE.name(), fsType.getValue().toUpperCase());
          if (attrList != null && !attrList.contains(fstypeAttr)) {
            Trace.out("The existing filesystem for application with ID \"" + applicationID + "\" is non-" + fsType.getValue().toUpperCase() + " filesystem");
            throw new AsmClusterFileSystemException(PrCaMsgID.APPID_RES_FSTYPE_CONFLICT, applicationID, fsType.getValue());
          }
        }
      }

      // From here on, attrList is the new resource's attribute list, filled in a fixed order, with
      // optional entries added only when supplied.
      attrList = new ArrayList<ResourceAttribute>();
      String[] nodeNames = fsOptionalArgs.getNodeNames();
      String[] serverPools = fsOptionalArgs.getServerPools();
      String[] auxvolumes = fsOptionalArgs.getAuxVolumes();
      ResourceAttribute attr = null;

      // NAME is the full four-part name given to the constructor, so the created resource matches
      // this handle.
      attr = new ResourceAttribute(ResourceType.BaseFileSystem.NAME.name(), m_nameAttr.getValue());
      Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
      attrList.add(attr);

      attr = new ResourceAttribute(ResourceLiterals.TYPE.name(), resourceType);
      Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
      attrList.add(attr);

      String description = fsOptionalArgs.getDescription();
      if (description != null) {
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.FS_DESCRIPTION.name(), description);
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
      }

      // A mount point is required, since it is trimmed without a null check. The trimmed value is
      // validated as absolute, stored, and used below to find a parent filesystem.
      String mountPointPath = fsOptionalArgs.getMountPointPath().trim();
      validateMountPointPath(mountPointPath);
      attr = new ResourceAttribute(ResourceType.BaseFileSystem.MOUNTPOINT_PATH.name(), mountPointPath);
      Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
      attrList.add(attr);
 
      // Setting attribute for the internal mount point path
	    attr = new ResourceAttribute(ResourceType.AsmClusterFileSystem.INTERNAL_MOUNTPOINT_PATH.name(), ASMFactoryImpl.getInternalMountPoint(mountPointPath));
      Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
      attrList.add(attr);

      FSEnums.AutostartEnum autostart = fsOptionalArgs.getAutostart();
      if (autostart != null) {
        // AUTO_START is written only when the caller supplied a value.
        attr = new ResourceAttribute(ResourceType.ClusterResource.AUTO_START.name(), autostart.getValue());
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
       }

      // Each node name must be known to the server factory. The names are stored joined by spaces,
      // so {n1, n2} becomes n1 n2, and an empty SERVER_CATEGORY is added alongside.
      if (nodeNames != null) {
        validateNodes(nodeNames);
        String hosting_members = convertStringArrayToString(nodeNames);

        attr = new ResourceAttribute(ResourceType.BaseFileSystem.HOSTING_MEMBERS.name(), hosting_members);
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);

        // add empty server category
		attrList.add(new ResourceAttribute(ResourceType.ACFSCluster.SERVER_CATEGORY.name(), ""));
      }

      if (serverPools != null) {
		  // Each pool must exist and have the hub category; aliases are replaced in the array by
		  // canonical names before joining. If both nodes and pools are given, both attributes are
		  // written, together with two empty SERVER_CATEGORY entries.
		  serverPools = validateServerCategoryAndRetrieveServerPoolNames(serverPools, ResourceLiterals.HUB_CATEGORY.toString());
				
        String server_pools = convertStringArrayToString(serverPools);
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.SERVER_POOLS.name(), server_pools);
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);

        // add empty server category
		attrList.add(new ResourceAttribute(ResourceType.ACFSCluster.SERVER_CATEGORY.name(), ""));
      }

      if (applicationID != null) {
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.APPLICATION_ID.name(), applicationID);
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
      }

      // CARDINALITY is fixed at 1. Its presence is what isClusterResource checks, which in turn
      // gates relocation.
      attr = new ResourceAttribute(ResourceType.BaseFileSystem.CARDINALITY.name(), String.valueOf(1));
      attrList.add(attr);
      Trace.out("Setting resource attribute " + attr.getName() + "=" + attr.getValue() + " (fixed value)");

 			attr = new ResourceAttribute(ResourceType.BaseFileSystem.VOLUME_DEVICE.name(), fsOptionalArgs.getVolumeDevicePath());
      Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
      attrList.add(attr);

      // The canonical volume device is resolved by ADVMUtil rooted at the CRS home. An ADVMUtil
      // failure (CmdToolUtilException) or a failure to read the CRS home becomes
      // FS_RES_ADD_FAILED.
      String crsHome =  (new Util()).getCRSHome();
      ADVMUtil advmutil = new ADVMUtil(crsHome);
 			String volumeDeviceCanonicalPath = advmutil.getCanonicalVolume(fsOptionalArgs.getVolumeDevicePath());
      attr = new ResourceAttribute(ResourceType.BaseFileSystem.CANONICAL_VOLUME_DEVICE.name(), volumeDeviceCanonicalPath);
      Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
      attrList.add(attr);

      // attribute may be null
 			if (fsOptionalArgs.getAuxVolumes() != null && fsOptionalArgs.getAuxVolumes().length > 0) {
        // Auxiliary volumes are joined with commas, the separator that getAuxVolumes splits on;
        // the attribute is omitted when there are none.
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.AUX_VOLUMES.name(), Utils.getString(fsOptionalArgs.getAuxVolumes(), ","));
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
      }

      // FS_TYPE is written, upper-cased, only for non-ACFS filesystems.
      if (!isACFS) {
        attr = new ResourceAttribute(ResourceType.FS.FS_TYPE.name(), fsType.getValue().toUpperCase());
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
       }

      String fsOptions = fsOptionalArgs.getFSOptions();
      if (fsOptions != null) {
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.FS_OPTIONS.name(), fsOptions);
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
      }

         if (fsOptionalArgs.getGHCreated()) { 
        Trace.out("File system created in Gridhomes");
        // The flag is stored as the exact string true, which isGHCreated compares against.
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.GH_CREATED.name(), "true");
        Trace.out("   Resource attribute: " + attr.getName() + "=" + attr.getValue());
        attrList.add(attr);
      }
         
     Trace.out("Adding Version attribute");
     // The VERSION attribute records the version passed by the caller.
     attrList.add(crsFactory.create(ResourceType.ClusterResource.VERSION.name(), version.toString()));

      Volume volume = null;
      ASMFactoryImpl afImpl = ASMFactoryImpl.getInstance();

      // On a non-client cluster, the volume device, volume name and disk group must resolve to
      // exactly one volume; that volume anchors the volume dependencies. On a client cluster the
      // volume stays null, and the DBaaS dependencies are used instead, which need no volume.
      if (!fsOptionalArgs.isClientCluster()) {
        try {
          List<Volume> volList = afImpl.getVolumes(fsOptionalArgs.getVolumeDevicePath(),
                                                   fsOptionalArgs.getVolumeName(),
                                                   fsOptionalArgs.getDiskGroupName());
          if (volList.size() != 1) {
            Object[] args = {fsOptionalArgs.getVolumeName(), fsOptionalArgs.getDiskGroupName()};
            throw new AsmClusterFileSystemException(PrCaMsgID.NOT_SINGLE_VOLUME_ERROR, args);
          }
          volume = volList.get(0);
        } catch (VolumeException ve) {
          throw new AsmClusterFileSystemException(ve);
        } catch (NotExistsException nee) {
          throw new AsmClusterFileSystemException(nee);
        }
      }

      // A filesystem already registered at an ancestor path becomes the parent, and the new
      // resource gets hard, pull-up and stop dependencies on it.
      AsmBaseFileSystem parentFS = getNestedFS(mountPointPath);
      attrList.addAll(fsOptionalArgs.isClientCluster() ? generateDBAASFSDependencies(parentFS) : generateFSDependencies(volume, auxvolumes, parentFS));

      Trace.out("Generating ACL attribute");
      // The platform decides how users are stored: on Unix they go into the ACL attributes at
      // creation, elsewhere through setUser after creation.
      boolean isUnix = (new SystemFactory()).CreateSystem().isUnixSystem();
      // validity of users will be done in setUser if not unix platform
      String[] users = fsOptionalArgs.getUsers();
      boolean isUsersDefined = (users != null && users.length > 0);

      if (isUnix) {
        // On Unix both the resource ACL and MOUNT_ACL are generated here. Without an explicit
        // mount owner, the last listed user becomes the owner, so users [u1, u2] give the owner
        // u2, matching the rule that the last user entry is the owner.
        attrList.add(generateACL((fsOptionalArgs.getUsers() != null ? Arrays.asList(fsOptionalArgs.getUsers()) : null)));
        String mountOwner = fsOptionalArgs.getMountOwner();

        if (mountOwner == null && users!=null) {
          int len = users.length;
          if (len > 0) mountOwner = users[len - 1];
        }
       
        Trace.out("Mountowner is %s", mountOwner);
        attrList.add(crsFactory.createMountACL(mountOwner, fsOptionalArgs.getMountGroup(), fsOptionalArgs.getMountPerm()));
      } else {
        // On other platforms users are only validated before creation. They are written afterwards
        // through setUser, which needs the created resource held in m_crsResource.
        if (isUsersDefined) {
          for (String user : users) { 
            // check validity of user
            if (!(new Util()).isUserValid(user))
              throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_USER,user);
          }
        }
      }		

      // The created resource is cached so that setUser and later calls on this handle can reach
      // it.
      m_crsResource = (CRSResourceImpl)crsFactory.create(CRSEntity.Type.Resource, attrList);
      Trace.out("Successfully created filesystem cluster resource");

      // set (valid) user info for windows
      if (!isUnix && isUsersDefined)
        setUser(users);
    } catch (AlreadyExistsException aee) {
      // A duplicate resource is reported as FS_ALREADY_EXISTS, with the original exception among
      // the message arguments. Other failures become FS_RES_ADD_FAILED naming the resource, disk
      // group and volume.
      throw new AlreadyExistsException(PrCaMsgID.FS_ALREADY_EXISTS, new Object[] {m_dgName, m_volName, aee});
    } catch (CmdToolUtilException e) {
		throw new AsmClusterFileSystemException(PrCaMsgID.FS_RES_ADD_FAILED, e, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
	} catch (CRSException crse) {
		throw new AsmClusterFileSystemException(PrCaMsgID.FS_RES_ADD_FAILED, crse, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    } catch (NotExistsException nee) {
		throw new AsmClusterFileSystemException(PrCaMsgID.FS_RES_ADD_FAILED, nee, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    } catch (SoftwareModuleException sme) {
      throw new AsmClusterFileSystemException(PrCaMsgID.FS_RES_ADD_FAILED, sme, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    } catch (UtilException ue) {
		throw new AsmClusterFileSystemException(PrCaMsgID.FS_RES_ADD_FAILED, ue, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    }
  } 

  /**
   * Modify filesystem cluster resource.
   * This operation modifies this base filesystem cluster resource as follow:<br>
   * Changes the mountpoint of this filesystem, if the mount path is not null; the filesystem must be not running<br>
   * Changes the hosting members of this filesystem; nodes being removed must not be running the filesystem<br>
   * Changes the server pools of this filesystem<br>
   * Changes the mount options of this filesystem<br>
   * Changes the mount description of this filesystem<br>
   * Changes the auto start of this filesystem<br>
   * Changes the users and the mount ACL of this filesystem<br>
   *
   * @param fsOptionalArgs - the FileSystemOptionalArgs object, which is build from all optional arguments.
   *                         The force flag is included as part of it.
   */
  public void modifyClusterResource(FileSystemOptionalArgs fsOptionalArgs) 
    throws AsmClusterFileSystemException
  {
    try {
      // Plain attribute changes are collected here and sent in one update at the end. Users and
      // the mount ACL are written earlier by their own calls, so they are already applied if that
      // final update fails.
      List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
      String fsType = m_crsResource.getAttribute(ResourceType.FS.FS_TYPE.name()).getValue();
			boolean isACFS = fsType.equalsIgnoreCase(FSEnums.FSTypeEnum.ACFS.toString());

      ResourceAttribute attr = null;	  

      String mountPointPath = fsOptionalArgs.getMountPointPath(); 
      // A mount point change is refused while the resource is running. The internal mount point is
      // recomputed and written with it.
      if (mountPointPath != null) {
        if (isRunning()) {
          Trace.out("Resource is running, unable to modify the mount point path.");
          throw new AsmClusterFileSystemException(PrCaMsgID.FS_RUNNING_MOD_MTPT); 
        }

        mountPointPath = mountPointPath.trim();
        validateMountPointPath(mountPointPath);

        attr = new ResourceAttribute(ResourceType.BaseFileSystem.MOUNTPOINT_PATH.name(), mountPointPath);
        Trace.out("Modifying resource attribute \"" + attr.getName() + "\". New value: \"" + attr.getValue() + "\"");
      
        attrList.add(attr);
        attrList.add(new ResourceAttribute(ResourceType.AsmClusterFileSystem.INTERNAL_MOUNTPOINT_PATH.name(), ASMFactoryImpl.getInternalMountPoint(mountPointPath)));
      }

      String[] nodeNames = fsOptionalArgs.getNodeNames();
      if (nodeNames != null) {
        // The new node names are validated first. Each existing hosting member, split on commas or
        // spaces and converted to its CSS node name, that is absent from the new list must not be
        // running. For example, existing n1 n2 n3 with new {n1, n2} leaves n3 to be checked.
        validateNodes(nodeNames);
		String existingNodeListStr = m_crsResource.getAttribute(ResourceType.BaseFileSystem.HOSTING_MEMBERS.name()).getValue();
		//check if the node being removed is running
		if(existingNodeListStr != null && existingNodeListStr.trim().length() > 0){
			StringTokenizer nodeListTokenizer = new StringTokenizer(existingNodeListStr, ", ");
			List<String> existingNodeList = new ArrayList<String>(nodeListTokenizer.countTokens());
			while(nodeListTokenizer.hasMoreTokens()){
				String nd = nodeListTokenizer.nextToken().trim();
				Trace.out("Adding node " + nd + " to existing nodelist");
				existingNodeList.add(oracle.cluster.impl.util.Utils.convertToCSSNodeName(nd));
			}
			
			for(int i=0; i < nodeNames.length;i++){
				Trace.out("Removing node " + nodeNames[i] + " from existing nodelist");
				existingNodeList.remove(nodeNames[i]);
			}
			
			//After we have weeded out the removed nodes, we check if there are any running
			for(String currNode : existingNodeList){
				Trace.out("Current node from nodelist: " + currNode);
				// A remaining node that still runs the resource aborts the whole modify before any
				// attribute, user or ACL change is written.
				if(m_crsResource.isRunning(currNode))
					throw new AsmClusterFileSystemException(PrCaMsgID.MODIFY_HOSTING_MEMBERS_ERROR, currNode);
			}
		}
        // As in creation, the new nodes are stored joined by spaces, together with an empty
        // SERVER_CATEGORY.
        String hosting_members = convertStringArrayToString(nodeNames);

        attr = new ResourceAttribute(ResourceType.BaseFileSystem.HOSTING_MEMBERS.name(), hosting_members);
        Trace.out("Modifying resource attribute \"" + attr.getName() + "\". New value: \"" + attr.getValue() + "\"");
        attrList.add(attr);

		// add empty server category
		attrList.add(new ResourceAttribute(ResourceType.ACFSCluster.SERVER_CATEGORY.name(), ""));
      }

      String[] serverPools = fsOptionalArgs.getServerPools();
      if (serverPools != null) {
        // Pools get the same hub-category check and alias replacement as at creation.
        serverPools = validateServerCategoryAndRetrieveServerPoolNames(serverPools, ResourceLiterals.HUB_CATEGORY.toString());
				
        String server_pools = convertStringArrayToString(serverPools);

        attr = new ResourceAttribute(ResourceType.BaseFileSystem.SERVER_POOLS.name(), server_pools);
        Trace.out("Modifying resource attribute \"" + attr.getName() + "\". New value: \"" + attr.getValue() + "\"");
        attrList.add(attr);

		// add empty server category
		attrList.add(new ResourceAttribute(ResourceType.ACFSCluster.SERVER_CATEGORY.name(), ""));
      }

      String fsOptions = fsOptionalArgs.getFSOptions();
      if (fsOptions != null) {
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.FS_OPTIONS.name(), fsOptions);
        Trace.out("Modifying resource attribute \"" + attr.getName() + "\". New value: \"" + attr.getValue() + "\"");
        attrList.add(attr);	      
      }

      String description = fsOptionalArgs.getDescription();
      if (description != null) {
        attr = new ResourceAttribute(ResourceType.BaseFileSystem.FS_DESCRIPTION.name(), description);
        Trace.out("Modifying resource attribute \"" + attr.getName() + "\". New value: \"" + attr.getValue() + "\"");
        attrList.add(attr);
      }

      FSEnums.AutostartEnum autostart = fsOptionalArgs.getAutostart(); 
      if (autostart != null) {
        attr = new ResourceAttribute(ResourceType.ClusterResource.AUTO_START.name(), autostart.getValue());
        Trace.out("Modifying resource attribute \"" + attr.getName() + "\". New value: \"" + attr.getValue() + "\"");
        attrList.add(attr);
      }

      // attribute may be null
      if (fsOptionalArgs.getUsers() != null && fsOptionalArgs.getUsers().length > 0) {
        // setUsers replaces the whole user list, or adds or removes one user given with a /+ or /-
        // prefix. It writes the change immediately and checks root itself.
        setUsers(Arrays.asList(fsOptionalArgs.getUsers()));
      }

	  boolean forceFlag= fsOptionalArgs.getForceFlag(); 

      // A mount ACL change is triggered only when a mount owner is supplied; a group or permission
      // given without an owner is not applied here.
      if (fsOptionalArgs.getMountOwner() != null) {
        setMountACL(fsOptionalArgs.getMountOwner(), fsOptionalArgs.getMountGroup(), fsOptionalArgs.getMountPerm(), forceFlag);
			} 
			
			// Nothing is sent when no attribute changed. The force flag from the arguments decides
			// whether the update is forced.
			if (attrList.size() > 0) {
				if (forceFlag) {
					m_crsResource.update(true, attrList.toArray(new ResourceAttribute[attrList.size()]));
			} else {
					m_crsResource.update(false, attrList.toArray(new ResourceAttribute[attrList.size()]));
        }
      }
    } catch (CRSException crse) {
			// Registry and module failures become MODIFY_FILESYSTEM_FAILED naming the resource,
			// disk group and volume.
			throw new AsmClusterFileSystemException(PrCaMsgID.MODIFY_FILESYSTEM_FAILED, crse, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    } catch (SoftwareModuleException sme) {
      throw new AsmClusterFileSystemException(PrCaMsgID.MODIFY_FILESYSTEM_FAILED, sme, new Object[] {m_nameAttr.getValue(), m_dgName, m_volName});
    }
  }

	public static String getResourceName(String dgName, String volName)
	throws CRSException
	{
		// Builds the resource name from a disk group and volume by delegating to ResourceNames.
		return ResourceNames.getACFSResourceName(dgName, volName);
	}

	public static final String[] getUserAssignedNames(String acfsResName)
	throws AsmClusterFileSystemException
	{
		// Reverses the resource name format: returns [disk group, volume] from
		// ora.<dg>.<vol>.<suffix>. Unlike the constructor, it accepts only the ACFS suffix. Null
		// or blank input is rejected first.
		if (acfsResName == null || acfsResName.trim().length() == 0)
			throw new AsmClusterFileSystemException(
			PrCcMsgID.INVALID_PARAM_VALUE, "dgResName");
		String values[] = acfsResName.split(Pattern.quote("."));
		boolean validName = (values.length == 4);
		validName = validName && ("ora.".equalsIgnoreCase(values[0] + "."));
		validName = validName && (ResourceLiterals.ACFS.toString().equalsIgnoreCase(values[values.length - 1]));
		if (!validName)
			throw new AsmClusterFileSystemException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.AsmClusterFileSystem.NAME.name(), acfsResName);
		
    String acfsValues[] = new String[2];
		acfsValues[0] = values[1];
    acfsValues[1] = values[2];
    return acfsValues;
	}

  public boolean isClusterResource()
  {
    // A resource counts as a cluster resource exactly when reading CARDINALITY succeeds. Any
    // CRSException, not only a missing attribute, yields false.
    boolean isClusterResource = false;

    try {
			m_crsResource.getAttribute(ResourceType.BaseFileSystem.CARDINALITY.name());
      isClusterResource = true;
    } catch (CRSException crse) {
      Trace.out("Attribute \"" + ResourceType.BaseFileSystem.CARDINALITY.name() + "\" does not exist. Therefore it is not a filesystem cluster resource.");
    }

    return isClusterResource;
  }

	/**
	 * Return true if GH Created Filesystem.
	 * <p>
	 * @return gh created flag.<br>
	 * @throws AsmClusterFileSystemException for any errors.
	 */
	public boolean isGHCreated()
      throws AsmClusterFileSystemException
  {
    try {
      // Only the exact lowercase string true counts. Any other value, including an empty one,
      // returns false, while a failed read throws.
      String ghCreated =  m_crsResource.getAttribute(ResourceType.BaseFileSystem.GH_CREATED.name()).getValue();
      Trace.out("Gridhomes created resource flag:" + ghCreated);
      
      if(!ghCreated.equals("true"))
        return false;
    } catch (CRSException cse) {
		throw new AsmClusterFileSystemException(cse);
    }
    return true;
  }

  /**
   * Each name is resolved through the server factory, and the first unknown node aborts with
   * NODE_VALIDATION_ERROR naming it. An empty array passes unchecked.
   */
  private void validateNodes(String[] nodeNames)
    throws AsmClusterFileSystemException
  {
    // check that nodeNames are valid hosting members
    ServerFactoryImpl serverFactoryImpl;
    try {
      serverFactoryImpl = ServerFactoryImpl.getInstance();
    } catch (ServerException se) {
      throw new AsmClusterFileSystemException(PrCcMsgID.FAILED_TO_VERIFY_MEMBERSHIP, se, new Object[0]);
    }

    for (int i = 0; i < nodeNames.length; i++) { 
      try {
        serverFactoryImpl.getNode(nodeNames[i]);
      } catch (NodeException ne) {
        throw new AsmClusterFileSystemException(PrCcMsgID.NODE_VALIDATION_ERROR, nodeNames[i]);
      }
    }
  }

  /**
   * Joins with single spaces and no trailing separator: {n1, n2, n3} gives n1 n2 n3, a single
   * element gives itself, and an empty array gives an empty string.
   */
  protected String convertStringArrayToString(String[] strArray)
  {
    StringBuilder strBuilder = new StringBuilder("");
    for (int i = 0; i < strArray.length - 1; ++i) {
       strBuilder.append(strArray[i]);
       strBuilder.append(" ");
    }
    if(strArray.length >= 1)
    {
      strBuilder.append(strArray[strArray.length - 1]);
    }
    return strBuilder.toString();
  }


	/**
	 * Validate the given mount point path.
	 *
	 * @param	mountPointPath - the given mount point path
	 * 
	 * @throws AsmClusterFileSystemException - when "mountPointPath" is not an absolute path
	 */
	protected static void validateMountPointPath(String mountPointPath)
		throws AsmClusterFileSystemException
	{
                // Only absoluteness is checked, using java.io.File rules for the local platform.
                // On Windows a bare drive such as C: is not absolute, so a separator is appended
                // and C:\ is tested instead. The change stays local, and the caller's string is
                // unchanged.
                boolean isWindows = (!(new SystemFactory()).CreateSystem().isUnixSystem());

		if (isWindows && mountPointPath.endsWith(":")) {
			// For Windows, if the given mount point path is drive root, append "\"
			mountPointPath += File.separator;
		}

		if (!(new File(mountPointPath).isAbsolute())) {
			throw new AsmClusterFileSystemException(PrCcMsgID.INVALID_MOUNTPOINT_PATH, mountPointPath);
		}
	}
	
	/**
	 * Looks up each pool and overwrites its array element with the pool's canonical name, so the
	 * caller's array is changed in place and also returned. A pool whose category is null compares
	 * as empty, and the comparison ignores case.
	 */
	private String[] validateServerCategoryAndRetrieveServerPoolNames(String[] serverPools, String expectedServerCategory) 
    throws AsmClusterFileSystemException
{
	// check that server pools exist and have the expected server category
	ServerFactoryImpl serverFactoryImpl;
	try {
		serverFactoryImpl = ServerFactoryImpl.getInstance();
	} catch (ServerException se) {
		throw new AsmClusterFileSystemException(PrCcMsgID.FAILED_TO_VERIFY_MEMBERSHIP, se, new Object[0]);
	}

	ServerPool currServerPool;
	for (int i = 0; i < serverPools.length; i++) {
		try {
			currServerPool = serverFactoryImpl.getServerPool(serverPools[i]);
            // Replace serverpool in case alias was specified
            serverPools[i] = currServerPool.getName();
		} catch (NotExistsException nee) {
			// A missing pool and a failed pool lookup are reported with separate messages naming
			// the pool.
			throw new AsmClusterFileSystemException(PrCaMsgID.SERVERPOOL_NOT_EXISTS, serverPools[i]);
		} catch (ServerGroupException sge) {
			throw new AsmClusterFileSystemException(PrCaMsgID.UNABLE_TO_OBTAIN_SERVERPPOOL_INFO, serverPools[i], sge);
		}
		
		try {
		    String serverPoolCategory = currServerPool.serverCategory() == null ? "" : currServerPool.serverCategory().getName();
		    // For example, a pool in a non-hub category fails with
		    // INVALID_SERVER_CATEGORY_FOR_SERVER_POOL when the callers here pass HUB_CATEGORY.
		    if(!serverPoolCategory.equalsIgnoreCase(expectedServerCategory)) 
		    	throw new AsmClusterFileSystemException(PrCaMsgID.INVALID_SERVER_CATEGORY_FOR_SERVER_POOL, serverPools[i], expectedServerCategory);
		} catch (ServerGroupException sge) {
			throw new AsmClusterFileSystemException(PrCaMsgID.UNABLE_TO_VALIDATE_SERVER_CATEGORY_FOR_SERVER_POOL, serverPools[i], sge);
		}
	}
	return serverPools;
}


 /**
  * Get Nested filesystem object or null if any. 
  * <p>
  * @param mountPoint - the mount point where the filesystem will be mounted.
  * <p>
  * @return a filesystem 
  * <p>
  * @throws AsmClusterFileSystemException for any errors
  */ 
 protected AsmBaseFileSystem getNestedFS(String mountPoint) 
  throws AsmClusterFileSystemException
 {

   // Walks up the ancestors of the mount point, nearest first, and returns the first ancestor
   // registered to exactly one filesystem resource, or null if there is none.
   try {
     List<AsmBaseFileSystem> nestFS = null;
     ASMFactoryImpl af = ASMFactoryImpl.getInstance();
     // After validation, a single trailing separator is stripped, so /u01/app/ is treated as
     // /u01/app; the length check leaves the root path alone.
     validateMountPointPath(mountPoint);

     // remove file separator at end of mountpoint
     if (mountPoint.length() > 1 && mountPoint.endsWith(File.separator))
       mountPoint = mountPoint.substring(0, mountPoint.length() - 1);
  
     // get all parent mount points and search for file systems
     int index = 0;
     // Trace for /u01/app/data: the last separator at index 8 gives /u01/app, then index 4 gives
     // /u01, then index 0 gives /. The loop ends after checking the root, because the index is no
     // longer positive.
     String parentMountPoint = mountPoint;
   
     do {
       // get parent mountPoint
       index = parentMountPoint.lastIndexOf(File.separator);
   
       // Index 0 means the separator is the first character, so the parent is the root itself.
       // With no separator at all, such as after reaching the drive C: of C:\data, there is no
       // parent and the walk stops.
       if (index == 0 && parentMountPoint.length() >= 1)
         parentMountPoint = parentMountPoint.substring(0, index + 1);
       else if (index > 0)
         parentMountPoint = parentMountPoint.substring(0, index);
       else {
         Trace.out("No parent FS for mount point %s. No need to check.", parentMountPoint);
         break;
       }
   
       Trace.out("Checking mount point:" + parentMountPoint);
       try {  
         // An ancestor with no resource throws NotExistsException, which is traced and the walk
         // continues; a result holding more than one filesystem is also passed over.
         nestFS=af.getValidationFileSystems(parentMountPoint, false);
         if (nestFS.size() == 1) {
           Trace.out("Parent found: " + nestFS.get(0).getName());
           return nestFS.get(0);
         }
       }
       catch(NotExistsException nee)
       {
         Trace.out("Mount point " + parentMountPoint + " has no file system resource");
       }
     } while (index > 0);
     Trace.out("No parent found");
     return null;
   } catch (SoftwareModuleException sme) {
	// Any other module failure during the walk, including a validation failure, is rewrapped.
	throw new AsmClusterFileSystemException(sme);
   }
 }

 /**
  * Generate dependencies for DBAAS base filesystem.
  * DBAAS dependencies will have a hard and pullup dependency to 
  * the CCMB resource, the ACFS remote resource and the ACFS RM resource.
  * If this filesystem to be added has a parent file system, add dependency to it.
  * @return array of ResourceAttributes containing DBAAS dependencies
  * <p>
	* @throws CRSException for any CRS errors
	* @throws SoftwareModuleException for software errors
	* @throws NotExistsException if a NotExistsException occurs
  */ 
  protected List<ResourceAttribute> generateDBAASFSDependencies(AsmBaseFileSystem parentFS)
		throws CRSException, SoftwareModuleException, NotExistsException
  {
	// Returns two attributes, START_DEPENDENCIES and STOP_DEPENDENCIES, which is why the list's
	// initial capacity is 2.
	ArrayList<ResourceAttribute> dependencies = new ArrayList<ResourceAttribute>(2);
	CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
	List<ResourceDependency> startList = new ArrayList<ResourceDependency>();
	List<ResourceDependency> stopList = new ArrayList<ResourceDependency>();
  
	// start dependency for CCMB Resource
	CCMB ccm = ASMFactory.getInstance().getCCMB();
	ACFSRemote acfsremote= ASMFactory.getInstance().getACFSRemote();
  ACFSRM acfsrm = ASMFactory.getInstance().getACFSRM();
	// The start list holds hard dependencies first, on the CCMB, ACFS remote and ACFS RM resources
	// and on the optional parent filesystem. Pull-up dependencies on the same resources follow in
	// the same order.
	startList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.CCMB.NAME.name(), ccm.getName()),
		ResourceDependency.DepType.HARD_DEP));
	// start dependency for ACFS Remote
	startList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.ACFSREMOTE.NAME.name(), acfsremote.getName()),
		ResourceDependency.DepType.HARD_DEP));
	// start dependency for ACFS Monitor - RM
	startList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.ACFSRM.NAME.name(), acfsrm.getName()),
		ResourceDependency.DepType.HARD_DEP));
  // hard parent file system dependency
  if (parentFS != null) {
    Trace.out("Nested file system, adding hard dependency to parent FS");
    startList.add(crsFactory.createResourceDependency(
      crsFactory.create(ResourceType.BaseFileSystem.NAME.name(), parentFS.getName()),
      ResourceDependency.DepType.HARD_DEP)); 
  }

	// pull up dependency for CCMB Resource
	startList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.CCMB.NAME.name(), ccm.getName()),
		ResourceDependency.DepType.PULLUP_DEP));
  // pull up dependency for ACFS Remote
  startList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.ACFSREMOTE.NAME.name(), acfsremote.getName()),
		ResourceDependency.DepType.PULLUP_DEP));
  // pull up dependency for ACFS Monitor - RM
  startList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.ACFSRM.NAME.name(), acfsrm.getName()),
		ResourceDependency.DepType.PULLUP_DEP));
  // pull up parent file system dependency
  if (parentFS != null) {
    Trace.out("Nested file system, adding pullup dependency to parent FS");
    startList.add(crsFactory.createResourceDependency(
      crsFactory.create(ResourceType.BaseFileSystem.NAME.name(), parentFS.getName()),
      ResourceDependency.DepType.PULLUP_DEP));
  }
	
	// generate start dependencies for the file system resource
	Trace.out("Adding Start Dependency for Filesystem resource...");
	// The start list is serialized by ResourceDependency.toString into a single attribute value.
	dependencies.add(
		crsFactory.create(
			ResourceType.LocalResource.START_DEPENDENCIES.name(),
			ResourceDependency.toString(startList.toArray(new ResourceDependency[startList.size()]))));

  // stop dependency for CCMB Resource
	stopList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.CCMB.NAME.name(), ccm.getName()),
		ResourceDependency.DepType.HARD_DEP,
		ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP));
  // stop dependency for ACFS Remote
  stopList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.ACFSREMOTE.NAME.name(), acfsremote.getName()),
		ResourceDependency.DepType.HARD_DEP,
		ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP));
  // stop dependency for ACFS Monitor - RM
  stopList.add(crsFactory.createResourceDependency(
		crsFactory.create(ResourceType.ACFSRM.NAME.name(), acfsrm.getName()),
		ResourceDependency.DepType.HARD_DEP,
		ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP));

  // stop parent FS dependency
  if (parentFS != null) {
    Trace.out("Nested file system, adding stop hard dependency to parent FS");
    stopList.add(crsFactory.createResourceDependency(
      crsFactory.create(ResourceType.BaseFileSystem.NAME.name(), parentFS.getName()),
      ResourceDependency.DepType.HARD_DEP,
      ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP));
  }
 
	// Stop dependencies are hard with the intermediate modifier, on the same three resources and
	// on the parent if there is one.
	dependencies.add(
		crsFactory.create(
			ResourceType.LocalResource.STOP_DEPENDENCIES.name(),
			ResourceDependency.toString(stopList.toArray(new ResourceDependency[stopList.size()]))));
		return dependencies;
	}

	/**
	 * Generate dependencies for ACFS Base File System.
	 *
	 * @exception CRSException CRS API exceptions
	 * @exception SoftwareModuleException for all other software module exceptions
	 * @exception NotExistsException if a NotExistsException occurs
	 */
	protected List<ResourceAttribute> generateFSDependencies(Volume volume, String[] auxvolumes, AsmBaseFileSystem parentFS)
		throws CRSException, SoftwareModuleException, NotExistsException, CmdToolUtilException
	{
		// Requires a non-null volume. createClusterResource calls this only on non-client
		// clusters, where exactly one volume was found. It returns START_DEPENDENCIES and
		// STOP_DEPENDENCIES attributes.
		ArrayList<ResourceAttribute> dependencies = new ArrayList<ResourceAttribute>(2);
		CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
		List<ResourceDependency> startList = new ArrayList<ResourceDependency>();
		
		ResourceDependency pullupDep = null;
		
		// generate start/stop dependencies to the Volume resource
		// Note: there is no dependency on the disk group resource
		ResourceDependency hardDep = crsFactory.createResourceDependency(
			crsFactory.create(ResourceType.Volume.NAME.name(), volume.getName()),
			ResourceDependency.DepType.HARD_DEP);
			Trace.out("   hardDep = " + ResourceDependency.toString(hardDep));
		// Start order: hard on the main volume, each auxiliary volume and the parent; then pull-up
		// on the same set; then pull-up on the local ASM resource. There is no dependency on the
		// disk group.
		startList.add(hardDep);

    // add hard dependencies to auxiliary volumes (if any)
 		if (auxvolumes != null && auxvolumes.length > 0) {
		  for (String auxVol: auxvolumes) {
			  // Each auxiliary volume device is resolved to its volume resource. The same lookup
			  // is repeated for the pull-up and stop lists, so an unknown device fails at the
			  // first lookup.
			  Volume vol = ASMFactory.getInstance().getVolume(auxVol); 
        startList.add(crsFactory.createResourceDependency(
		        crsFactory.create(ResourceType.Volume.NAME.name(), vol.getName()),
		        ResourceDependency.DepType.HARD_DEP));
      }
 		}

    // add dependencies to parent file system
    if (parentFS != null) {
      Trace.out("Nested file system, adding hard dependency to parent FS");
      ResourceDependency hardDepFS = crsFactory.createResourceDependency(
		    crsFactory.create(ResourceType.BaseFileSystem.NAME.name(), parentFS.getName()),
		    ResourceDependency.DepType.HARD_DEP);
      startList.add(hardDepFS);
    }
		
		pullupDep = crsFactory.createResourceDependency(
			crsFactory.create(ResourceType.Volume.NAME.name(), volume.getName()),
			ResourceDependency.DepType.PULLUP_DEP);
			Trace.out("   pullupDep = " + ResourceDependency.toString(pullupDep));
		startList.add(pullupDep);

    // add pullup dependencies to auxiliary volumes (if any)
 		if (auxvolumes != null && auxvolumes.length > 0) { 
		  for (String auxVol: auxvolumes) {
			  Volume vol = ASMFactory.getInstance().getVolume(auxVol); 
        startList.add(crsFactory.createResourceDependency(
		        crsFactory.create(ResourceType.Volume.NAME.name(), vol.getName()),
		        ResourceDependency.DepType.PULLUP_DEP));
      }
 		}

    if (parentFS != null) {
      Trace.out("Nested file system, adding pullup dependency to parent FS");
      ResourceDependency pullupDepFS = crsFactory.createResourceDependency(
        crsFactory.create(ResourceType.BaseFileSystem.NAME.name(), parentFS.getName()),
        ResourceDependency.DepType.PULLUP_DEP);
      startList.add(pullupDepFS);
    }

		// generate pullup dependency for the local ASM resource
    ASM asm = ASMFactory.getInstance().getASM();
		ResourceDependency asmPullup = crsFactory.createResourceDependency(
			crsFactory.create(ResourceType.LocalASM.NAME.name(), asm.getName()), 
			ResourceDependency.DepType.PULLUP_DEP);
			Trace.out("   asmPullup = " + ResourceDependency.toString(asmPullup));
		// ASM gets only a pull-up start dependency, with no hard or stop dependency.
		startList.add(asmPullup);

		// generate start dependencies for the file system resource
		Trace.out("Adding Start Dependency for Filesystem resource...");
		dependencies.add(
			crsFactory.create(
				ResourceType.LocalResource.START_DEPENDENCIES.name(),
				ResourceDependency.toString(startList.toArray(new ResourceDependency[startList.size()]))));

		// Construct a stop dependencies for the volume resource 
		Trace.out("Adding Stop Dependency");
		// The stop list covers the main volume, each auxiliary volume and the parent, all hard
		// with the intermediate modifier.
		List<ResourceDependency> stopList = new ArrayList<ResourceDependency>();
		ResourceDependency stopVolDep = null;
		stopVolDep = crsFactory.createResourceDependency(
			crsFactory.create(ResourceType.Volume.NAME.name(), volume.getName()),
			ResourceDependency.DepType.HARD_DEP,
			ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP);
			Trace.out("stopVolDep = " + ResourceDependency.toString(stopVolDep));
		stopList.add(stopVolDep);

    //  add stop dependency to auxiliary volumes
 		if (auxvolumes != null && auxvolumes.length > 0)  {
		  for (String auxVol: auxvolumes) {
			  Volume vol = ASMFactory.getInstance().getVolume(auxVol); 
        stopList.add(crsFactory.createResourceDependency(
		        crsFactory.create(ResourceType.Volume.NAME.name(), vol.getName()),
		        ResourceDependency.DepType.HARD_DEP,
					  ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP));
      }
 		}

    // add stop FS dependency
    if (parentFS != null) {
      Trace.out("Nested file system, adding stop hard dependency to parent FS");
      ResourceDependency stopFSDep = crsFactory.createResourceDependency(
		    crsFactory.create(ResourceType.BaseFileSystem.NAME.name(), parentFS.getName()),
		    ResourceDependency.DepType.HARD_DEP,
				ResourceDependency.DepModifier.INTERMEDIATE_MODIFIER_DEP);

      stopList.add(stopFSDep);
    }
		
		// generate the final stop dependencies
		dependencies.add(
			crsFactory.create(
				ResourceType.LocalResource.STOP_DEPENDENCIES.name(),
				ResourceDependency.toString(stopList.toArray(new ResourceDependency[stopList.size()]))));
		
		return dependencies;
	}

	/**
	 * Generate the ACL attribute
	 *
	 * @return an attribute representing the ACL
	 */
	protected ResourceAttribute generateACL(List<String> mountUsers)
    throws AsmClusterFileSystemException, NotExistsException
	{
		// Validates the mount users, then starts from a root-created permission set. It adds the
		// CRS user with read and execute, the CRS group, and each non-null mount user with read
		// and execute, in list order.
		try {
			// validate users passed
			assertUsers(mountUsers);

			// generate permission object (with default ACL for root)
			ResourcePermissionsImpl perm = CRSFactoryImpl.getInstance().createPerm(ResourceType.ACL_CREATOR.ROOT);
		
			Util util = new Util();
			String crsHome = util.getCRSHome();
			String crsUser;
			String groupName;

			// On a cluster, the CRS user and group come from the local node's node applications;
			// otherwise they are read from the OS for the CRS home.
			boolean isCluster = Cluster.isCluster();

			if (isCluster) {
				// get crs user from cluster API
				NodeApps nodeApps = new NodeApps(Cluster.getLocalNode());
				crsUser = nodeApps.getUserName();
				groupName = nodeApps.getGroupName();
				Trace.out("Is cluster. crsUser is %s, groupName is %s", crsUser, groupName); 
			} else {
				// get crs user from OS
				crsUser = util.getOracleUser(crsHome, null);
				groupName = util.getOracleGroup(crsHome);
				Trace.out("Not cluster. crsUser is %s, groupName is %s", crsUser, groupName); 
			}

			perm.setPerm(ResourceType.ACL.USER, crsUser, ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE);
			// The group entry is set without any permission arguments.
			perm.setPerm(ResourceType.ACL.GROUP, groupName);
			if (mountUsers != null && !mountUsers.isEmpty()) {
				Trace.out("Adding mount users permissions");
				for (String user : mountUsers) {			
					if (user != null) {
						Trace.out("setting user information for " + user);
						perm.setPerm(ResourceType.ACL.USER, user, ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE);	
					}
				}
			}

			// The assembled permissions become the ACL attribute, stored as the permission set's
			// ACL string.
			return CRSFactoryImpl.getInstance().create(
						 ResourceLiterals.ACL_ATTR.toString(),
						 perm.getAclString());
		}
		catch (CRSException cre) { 
			throw new AsmClusterFileSystemException(cre);
		}
		catch (ClusterException ce) {
			throw new AsmClusterFileSystemException(ce);
		}
		catch (NodeException ne) {
			throw new AsmClusterFileSystemException(ne);
		}
		catch (UtilException ue) {
			throw new AsmClusterFileSystemException(ue);
		}

	}

	/**
	 * Verify that all provided users are valid users.
	 * <p>
	 *
	 * @throws NotExistsException if a user is not valid
	 */
	public void assertUsers(String mountOwner)
    throws NotExistsException, AsmClusterFileSystemException
	{
		// Checks only the mount owner, since the user list is passed as null.
		assertUsers(mountOwner, null);
	}

	public void assertUsers(List<String> mountUsers)
    throws NotExistsException, AsmClusterFileSystemException
	{
		// Checks only the user list, since the owner is passed as null.
		assertUsers(null, mountUsers);
	}

	/**
	 * Verify that all provided users are valid users.
	 * <p>
	 *
	 * @throws NotExistsException if a user is not valid
	 */
	public void assertUsers(String mountOwner, List<String> mountUsers)
    throws NotExistsException, AsmClusterFileSystemException
	{
		// A null or empty owner or list is skipped. The first invalid name throws
		// NotExistsException with INVALID_USER, and a failure of the check itself is wrapped.
		try {
			Util util = new Util();	

			if (mountOwner != null && !mountOwner.isEmpty()) {
				Trace.out("Validating mount owner: " + mountOwner);
				if (!util.isUserValid(mountOwner)) 
					throw new NotExistsException(PrCaMsgID.INVALID_USER, mountOwner);
			}
	
			if (mountUsers != null && !mountUsers.isEmpty()) {
				Trace.out("Validating mount users " + mountUsers.toString());
				for (String user : mountUsers) {
					if (!util.isUserValid(user)) 
						throw new NotExistsException(PrCaMsgID.INVALID_USER, user);
				}
			}
		}
		catch (UtilException ue) {
			throw new AsmClusterFileSystemException(ue);
		}
	}

  // Implemented methods for Object class
  public boolean equals(Object obj) {
    // Objects are equal when their runtime classes match and their resource names are equal; with
    // a null name, only the same instance is equal.
    if (this == obj)
      return true;
    if (obj == null || obj.getClass() != this.getClass())
      return false;

    AsmBaseFileSystemImpl baseFS = (AsmBaseFileSystemImpl)obj;
    return (m_name==null ? false : m_name.equals(baseFS.getName()));
  }
   
  public int hashCode() {
    // Hashes the resource name so that equal objects share a hash; a null name falls back to the
    // superclass hash.
    return (m_name==null ? super.hashCode() : m_name.hashCode());
  }

}
