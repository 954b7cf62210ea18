package oracle.cluster.impl.asm;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.asm.ACFSInfo;
import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.ASMGroup;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.Volume;
import oracle.cluster.asm.VolumeException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceGroupType;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCtMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl {

	private List<AsmBaseFileSystem> getNLocalFileSystems(String mountPoint, String nodeName)
			throws NotExistsException, AsmClusterFileSystemException {

		List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>();
		CRSFactoryImpl crsFactory = null;
		String appId_res_suffix = '_' + ResourceLiterals.FS.toString() + '.'
				+ ResourceLiterals.TYPE.toString();
		boolean hasMountPt = mountPoint != null && mountPoint.length() > 0;

		/*
		 * get data in internal format here and then process the resource
		 * attributes
		 */
		if (hasMountPt) {
			mountPoint = getInternalMountPoint(mountPoint);
			Trace.out("Transform mount point to internal form: " + mountPoint);
		}

		final String mountPointAttr = ResourceType.BaseFileSystem.INTERNAL_MOUNTPOINT_PATH
				.name();
		List<ResourceAttribute> resList;

		try {
			crsFactory = CRSFactoryImpl.getInstance();
			final Filter filter_eqAcfsCType = crsFactory.getFilter(
					Filter.Comparator.EQ, ResourceLiterals.TYPE_ATTR.toString(),
					ResourceLiterals.CLUSTER_ACFS_TYPE.toString());

			Filter filter_eqFsType = crsFactory.getFilter(Filter.Comparator.EQ,
					ResourceLiterals.TYPE_ATTR.toString(), "ora."
							+ ResourceLiterals.FS.toString() + '.'
							+ ResourceLiterals.TYPE.toString());

			Filter filter_enWAppIdtype = crsFactory.getFilter(
					Filter.Comparator.ENDS_WITH,
					ResourceLiterals.TYPE_ATTR.toString(), appId_res_suffix);

			final Filter filter_cntNode = crsFactory.getFilter(
					Filter.Comparator.CONTAINS,
					ResourceLiterals.HOSTING_MEMBERS.toString(), nodeName);

			Filter filter_eqMtPoint = hasMountPt ? crsFactory.getFilter(
					Filter.Comparator.EQ, mountPointAttr, mountPoint) : null;

			Filter filter_ORType = crsFactory.getFilter(Filter.Operator.OR,
					filter_eqAcfsCType, filter_eqFsType);

			Filter filter_ORAll = crsFactory.getFilter(Filter.Operator.OR,
					filter_ORType, filter_enWAppIdtype);

			Filter fsFilter = crsFactory.getFilter(Filter.Operator.AND,
					filter_ORAll, filter_cntNode);

			if (hasMountPt) {
				fsFilter = crsFactory.getFilter(Filter.Operator.AND, fsFilter,
						filter_eqMtPoint);
			}

			Trace.out("Find file system resources");
			resList = crsFactory.searchResources(CRSEntity.Type.Resource, fsFilter);
		} catch (CRSException crse) {
			throw new AsmClusterFileSystemException(crse);
		}

		if (resList != null && resList.size() > 0) {
			for (ResourceAttribute currNameAttr : resList) {
				String currNameAttrValue = currNameAttr.getValue();
				if (currNameAttrValue != null) {
					currNameAttrValue = currNameAttrValue.trim();
					Trace.out("Found a filesystem resource -- Resource name: "
							+ currNameAttrValue);
					if (currNameAttrValue.toLowerCase().endsWith(
							ResourceLiterals.ACFS.toString())) {
						fileSystemList.add(new AsmClusterFileSystemImpl(
								currNameAttr));
					} else {
						fileSystemList.add(new FileSystemImpl(currNameAttr));
					}
				}
			}
		}

		if (fileSystemList.size() == 0) {
			throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND,
					new Object[0]);
		}

		return fileSystemList;
	}

	public ACFSInfo getACFSInfo(String mountpoint) throws NotExistsException,
			AsmClusterFileSystemException {
		mountpoint = getInternalMountPoint(mountpoint);

		if (isFSMountPoint(mountpoint, false)) {
			List<AsmBaseFileSystem> fsList = getValidationFileSystems(
					mountpoint, false);
			if (fsList.isEmpty()) {
				Trace.out("Unexpected empty file system resource list");
				throw new AsmClusterFileSystemException(
						PrCtMsgID.UNEXPECTED_INTERNAL_ERROR,
						"ACFSINFO-mtp-error_1");
			}
			if (fsList.size() > 1) {
				Trace.out("Unexpected multiple file systems for one mount point");
				throw new AsmClusterFileSystemException(
						PrCtMsgID.UNEXPECTED_INTERNAL_ERROR,
						"ACFSINFO-mtp-error_2");
			}
			AsmBaseFileSystem fs = fsList.get(0);
			return doGetACFSInfo(fs);
		} else {
			throw new NotExistsException(PrCaMsgID.ACFSINFO_INVALID_MOUNTPOINT,
					new Object[] { mountpoint });
		}
	}

	public ACFSInfo getACFSInfo(String dgName, String volumeName)
			throws NotExistsException, AsmClusterFileSystemException {
		AsmBaseFileSystem fs = getACFS(volumeName, dgName);
		return doGetACFSInfo(fs);
	}

	public ACFSInfo getACFSInfo4VolDevice(String volDevice)
			throws NotExistsException, AsmClusterFileSystemException {
		AsmBaseFileSystem fs = getAsmClusterFileSystem(volDevice);
		return doGetACFSInfo(fs);
	}

	private ACFSInfo doGetACFSInfo(AsmBaseFileSystem acfs)
			throws NotExistsException, AsmClusterFileSystemException {
		try {
			String mountpoint = acfs.getMountPoint();
			if (!acfs.isRunning()) {
				Trace.out("ACFS is not mounted");
				throw new AsmClusterFileSystemException(
						PrCaMsgID.FS_NOT_MOUNTED, mountpoint);
			}

			String localNodeName = oracle.ops.mgmt.cluster.Cluster
					.getLocalNode();
			Node localNode = ServerFactory.getInstance().getNode(localNodeName);
			if (acfs.isRunning(localNode)) {
				return new ACFSInfoImpl(mountpoint);
			} else {
				Trace.out("Node-local ACFS, query in a mounted node");
				String node = "";
				try {
					List<Node> mtNodes = acfs.crsResource().fetchRunningNodes();
					if (mtNodes != null && !mtNodes.isEmpty()) {
						// pick up first mounted node
						node = mtNodes.get(0).getHostName();
					}
				} catch (CRSException ce) {
					throw new AsmClusterFileSystemException(ce);
				}
				return new ACFSInfoImpl(mountpoint, node);
			}
		} catch (SoftwareModuleException sme) {
			throw new AsmClusterFileSystemException(sme);
		} catch (NodeException ne) {
			throw new AsmClusterFileSystemException(ne);
		} catch (ServerException se) {
			throw new AsmClusterFileSystemException(se);
		} catch (ClusterException ce) {
			throw new AsmClusterFileSystemException(ce);
		}
	}

	public DiskGroup createClusterDiskGroup(List<ResourceAttribute> attrs)
			throws ASMException {

		try {
			CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
			ResourceAttribute resAttr = cf
					.create(ResourceLiterals.NAME.name(),
							ResourceLiterals.DISKGROUP_TYPE.toString());

			DiskGroup dg = new DiskGroupImpl(resAttr);
			return dg;

		} catch (CRSException | NotExistsException e) {
			throw new ASMException(e);
		}

	}

	public Volume createVolume(String device, String diskgroup,
			String volumename) throws AlreadyExistsException, VolumeException {
		try {
			VolumeImpl volumeImpl = new VolumeImpl(CRSFactoryImpl.getInstance()
					.create(ResourceType.Volume.NAME.name(),
							VolumeImpl.getResourceName(diskgroup, volumename)));
			volumeImpl.create(device);
			return volumeImpl;
		} catch (CRSException e) {
			throw new VolumeException(e);
		} catch (SoftwareModuleException e) {
			throw new VolumeException(e);
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Version version) throws AlreadyExistsException,
			ASMException {
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM through CRS.
	 * 
	 * @param pwfile
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(String pwfile, Version version)
			throws AlreadyExistsException, ASMException {

		return createASM(pwfile, version, EntityOperations.EntityOpsMode.CRS);
	}

	private ASM createASM(String pwfile, Version version,
			EntityOperations.EntityOpsMode mode) throws AlreadyExistsException,
			ASMException {

		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()), mode);
			asmImpl.create(pwfile, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM in local mode.
	 * 
	 * @param pwfile
	 * @param version
	 * @return ASM instance, or null if it already exists.
	 * @throws ASMException
	 */
	public ASM createClientASM(String pwfile, Version version)
			throws ASMException {

		try {
			return createASM(pwfile, version,
					EntityOperations.EntityOpsMode.Local);
		} catch (AlreadyExistsException e) {
			// should never happen
			Trace.out("Got AlreadyExistsException. Should never happen.");
			return null;
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(String spfile, String diskString, Version version)
			throws AlreadyExistsException, ASMException {
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(null, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param pwfile
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(String pwfile, String spfile, String diskString,
			Version version) throws AlreadyExistsException, ASMException {
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(null, pwfile, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, Version version)
			throws AlreadyExistsException, ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param pwfile
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, String pwfile, Version version)
			throws AlreadyExistsException, ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, pwfile, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, String spfile, String diskString,
			Version version) throws AlreadyExistsException, ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { version.toString() });
		}
	}

	/**
	 * Create an instance of ASM.
	 * 
	 * @param listener
	 * @param pwfile
	 * @param spfile
	 * @param diskString
	 * @param version
	 *            ASM version.
	 * @return ASM instance.
	 * @throws AlreadyExistsException
	 * @throws ASMException
	 */
	public ASM createASM(Listener listener, String pwfile, String spfile,
			String diskString, Version version) throws AlreadyExistsException,
			ASMException {
		if (null == listener) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "listener",
					listener);
		}
		if (null == version) {
			throw new ASMException(PrCcMsgID.INVALID_PARAM_VALUE, "version",
					version);
		}

		try {
			ASMImpl asmImpl = new ASMImpl(CRSFactoryImpl.getInstance().create(
					ResourceType.ClusterASM.NAME.name(),
					ASMImpl.getResourceName()));
			asmImpl.create(listener, pwfile, spfile, diskString, version);
			return asmImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { ASMImpl.getResourceName(),
							version.toString() });
		}
	}

	public ASMGroup createASMGroup(int count) throws AlreadyExistsException,
			ASMException {
		try {
			if (count <= 1 && count != -1) {
				throw new ASMException(
						PrCaMsgID.TOO_SMALL_COUNT_FOR_ASM_GROUP, count);
			}
			if (count > 1024) {
				throw new ASMException(
						PrCaMsgID.TOO_LARGE_COUNT_FOR_ASM_GROUP, count);
			}
			try {
				CRSFactoryImpl.getInstance()
						.createUpgradeResourceGroupTypes();
			} catch (UpgradeException e) {
				throw new ASMException(e);
			}
			ASMGroupImpl asmGrpImpl = new ASMGroupImpl(CRSFactoryImpl
					.getInstance().create(
							ResourceGroupType.ASMGroup.NAME.name(),
							ASMGroupImpl.getResourceGroupName()));
			asmGrpImpl.create(count);
			return asmGrpImpl;
		} catch (CRSException e) {
			throw new ASMException(PrCaMsgID.ASM_CREATE_FAILED, e,
					new Object[] { ClusterASMImpl.getResourceName(),
							new Version().toString() });
		}
	}

	public ASMGroup getASMGroup() throws NotExistsException, ASMException {
		try {
			ASMGroupImpl asmGrpImpl = new ASMGroupImpl(CRSFactoryImpl
					.getInstance()
					.create(ResourceGroupType.ASMGroup.NAME.name(),
							ASMGroupImpl.getResourceGroupName()));
			asmGrpImpl.crsResourceGroup();
			return asmGrpImpl;
		} catch (CRSException e) {
			throw new ASMException(e);
		}
	}

}
