package oracle.cluster.impl.asm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import oracle.cluster.asm.ASMException;
import oracle.cluster.asm.AsmBaseFileSystem;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.AsmClusterFileSystemException;
import oracle.cluster.asm.FSEnums;
import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

public class ASMFactoryImpl
{
  public AsmClusterFileSystem getAsmClusterFileSystem (String volDevice, String oracleHome)
      throws NotExistsException, AsmClusterFileSystemException
  {
    if(null == volDevice || volDevice.trim().length() == 0)
    {
      throw new AsmClusterFileSystemException (PrCcMsgID.INVALID_PARAM_VALUE, "volDevice", volDevice);
    }

    Trace.out("Getting Asm Cluster file system for volume device " + volDevice);

    //First canonicalize the volume device path, that was input by user
    Trace.out("Canonicalize volume device " + volDevice);
    volDevice = canonicalizeDevicePath(volDevice);
    Trace.out("new volume device = "+volDevice);

    try {
      if (isClientMode())
        return (AsmClusterFileSystem)getDBAASFS(volDevice);
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }



    List<AsmClusterFileSystem> fslist = getAsmClusterFileSystems();
    for(AsmClusterFileSystem fs : fslist)
    {
      //Match the canonical volume devices
      String canVolDevice = fs.getCanonicalVolumeDevice ();
      Trace.out("canonical form of volume device = "+ canVolDevice);
      if(volDevice.equalsIgnoreCase(canVolDevice))
      {
        Trace.out("Getting Asm Cluster file system for volume device, " + fs.getVolumeDevice () + " disk group name, " + fs.getDiskGroup() + " volume name, " + fs.getVolumeName() + " and resource name, " + fs.getName ());
        return fs;
      }
    }

    throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST, new Object[]{volDevice});
  }

  public List<AsmClusterFileSystem> getAsmClusterFileSystems()
      throws NotExistsException, AsmClusterFileSystemException
  {
    try {
      if (isClientMode()) {
        Trace.out("ACFS-Remote cluster, looking for dbaasfs resources");
        List<AsmBaseFileSystem> dbaasFSList = getDBAASFSList();
        ArrayList<AsmClusterFileSystem> fsList = new ArrayList<AsmClusterFileSystem>(dbaasFSList.size());
        for (AsmBaseFileSystem fs: dbaasFSList) {
          fsList.add((AsmClusterFileSystem)fs);
        }
        return fsList;
      }
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }

    try
    {
      ArrayList<AsmClusterFileSystem> fsList;
      String appId_res_suffix;
      Filter filter_eqAcfstype, filter_eqCAcfstype, filter_enWAppIdtype, filter_orAcfsType,
              filter_FSTYPE, filter_emptyFSTYPE, filter_orFSTYPE, filter_orType, filter_fs;
      List<ResourceAttribute> resList;

      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

      appId_res_suffix = '_' + ResourceLiterals.FS.toString() +
                         '.' + ResourceLiterals.TYPE.toString();


      /* Following filter is the combination of attributes representing either
       * an ACFS or CLUSTER_ACFS or FS
       * (TYPE = ACFS || TYPE = CLUSTER_ACFS || TYPE ends with _FS.TYPE) &&
       * ((FS_TYPE = ACFS) || (FS_TYPE = ""))
       */
      filter_eqAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.ACFS_TYPE.toString());

      filter_eqCAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.CLUSTER_ACFS_TYPE.toString());

      filter_enWAppIdtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.TYPE_ATTR.toString(),
          appId_res_suffix);

      filter_orAcfsType = crsFactory.getFilter(Filter.Operator.OR,
          filter_eqAcfstype, filter_eqCAcfstype);
      filter_orType = crsFactory.getFilter(Filter.Operator.OR,
          filter_orAcfsType, filter_enWAppIdtype);

      filter_FSTYPE = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceType.AsmClusterFileSystem.FS_TYPE.name(),
          FSEnums.FSTypeEnum.ACFS.name());
      filter_emptyFSTYPE = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceType.AsmClusterFileSystem.FS_TYPE.name(),
          "");
      filter_orFSTYPE =
          crsFactory.getFilter(Filter.Operator.OR, filter_FSTYPE,
              filter_emptyFSTYPE);

      filter_fs =
          crsFactory.getFilter(Filter.Operator.AND, filter_orType,
              filter_orFSTYPE);

      resList =
          crsFactory.searchResources(CRSEntity.Type.Resource, filter_fs);

      if (resList.size() == 0)
      {
        Trace
            .out("Could not find any resource of " + ResourceLiterals.TYPE.name() + "=" +
                ResourceType.AsmClusterFileSystem.NAME.toString());
        throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST_CLUSTER, new Object[0]);
      }

      fsList = new ArrayList<AsmClusterFileSystem>(resList.size());

      for (ResourceAttribute attr : resList)
      {
        fsList.add (new AsmClusterFileSystemImpl (attr));
      }

      if (fsList.size () <= 0)
      {
        Trace.out("Could not find any resource of " + ResourceLiterals.TYPE.name() + "=" +
            ResourceType.AsmClusterFileSystem.NAME.toString());
        throw new NotExistsException(PrCaMsgID.ACFS_RES_NOT_EXIST_CLUSTER, new Object[0]);
      }

      return Collections.unmodifiableList (fsList);
    }
    catch(CRSException e)
    {
      throw new AsmClusterFileSystemException(PrCrMsgID.RES_LOOKUP_FAILED_TYPE, e, new Object[]{ResourceType.AsmClusterFileSystem.NAME.toString()});
    }
  }

  /**
   * Acfs Resources have a associated CRS resource name of the format 
   * ora.<disk group name>.<volume name>.acfs
   * FileSystem resources have a associated CRS resource name of the format
   * ora.<disk group name>.<volume name>.fs
   */
  public AsmBaseFileSystem getFileSystem (String volName, String dgName) throws NotExistsException, AsmClusterFileSystemException
  {
    try
    {
      return doGetFileSystem (volName, dgName, true);
    }
    catch(NotExistsException nee)
    {
      Trace.out("Volume and diskgroup are not for an ACFS resource");
      //ignore exception, it may be a FS resource
      return doGetFileSystem (volName, dgName, false);
    }
  }

  private AsmBaseFileSystem doGetFileSystem (String volName, String dgName, boolean isACFS) throws NotExistsException, AsmClusterFileSystemException
  {
    try
    {
      Utils.assertInput (dgName, "disk group name");
      Utils.assertInput (volName, "volume name");

      //resources names are of small case only
      volName = volName.toLowerCase ();
      dgName = dgName.toLowerCase ();

      ResourceAttribute nameAttr;
      String resName;

      resName = isACFS ? "ora." + dgName + '.' + volName + '.' + ResourceLiterals.ACFS.toString() : "ora." + dgName + '.' + volName + '.' + ResourceLiterals.FS.toString();

      nameAttr = CRSFactoryImpl.getInstance ().create (ResourceType.AsmClusterFileSystem.NAME.name (), resName);
      //This just validates if the given disk group name and volume name are
      //for an existing file system resource. In case, its not, an exception will
      //be thrown here.
      CRSFactoryImpl.getInstance ().get (nameAttr);

      if(isACFS)
      {
        return new AsmClusterFileSystemImpl(nameAttr);
      }
      else
      {
        return new FileSystemImpl(nameAttr);
      }
    }
    catch (InvalidArgsException iae)
    {
      throw new AsmClusterFileSystemException (iae);
    }
    catch (CRSException ce)
    {
      throw new AsmClusterFileSystemException (ce);
    }
  }

  public AsmBaseFileSystem getFileSystem(String volumeDevicePath) throws NotExistsException, AsmClusterFileSystemException
  {
    AsmBaseFileSystem abfs;
    try
    {
      abfs = getFileSystem(volumeDevicePath, true);
    }
    catch(NotExistsException ne1)
    {
      Trace.out("Failed to match canonical_volume_device path . Exception : " + ne1.getMessage());
      Trace.out("Retrying with volume_device path");
      try
      {
        abfs = getFileSystem(volumeDevicePath, false);
      }
      catch(NotExistsException ne2)
      {
        Trace.out("Failed to match device_path as well.Exception :" + ne2.getMessage());
        throw ne2;
      }
    }

    return abfs;
  }

  private AsmBaseFileSystem getFileSystem(String volumeDevicePath, boolean canonical) throws NotExistsException, AsmClusterFileSystemException
  {
    CRSFactoryImpl crsFactory = null;
    String []attrNames = new String[]{ResourceType.BaseFileSystem.VOLUME_DEVICE.name()};
    String []attrValues = new String [] {volumeDevicePath};

    if(canonical)
    {
      volumeDevicePath = canonicalizeDevicePath(volumeDevicePath);
      Trace.out("Canonicalize volume device "+volumeDevicePath);

      attrNames[0] = ResourceType.BaseFileSystem.CANONICAL_VOLUME_DEVICE.name();
      attrValues[0] = volumeDevicePath;
    }

    try {
      if (isClientMode())
        return getDBAASFS(volumeDevicePath);
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }

    List<ResourceAttribute> resList;
    try
    {
      crsFactory = CRSFactoryImpl.getInstance();
      //Get all resources whose volume device attribute matches the given path
      resList =
          crsFactory.searchResources_matchAll(attrNames,
              attrValues);
    }
    catch(CRSException crse)
    {
      throw new AsmClusterFileSystemException (crse);
    }

    int numOfMatchingFSResources = 0;
    ResourceAttribute nameAttrForMatchingFSResource = null;
    if (resList != null && resList.size() > 0)
    {
      for (ResourceAttribute currNameAttr : resList)
      {
        if(!currNameAttr.getName().equalsIgnoreCase(ResourceType.BaseFileSystem.NAME.name()))
        {
          //We require the name attribute of each matching resource.
          //So here we validate if it returns the right attributes for us. If not, we just fail.
          throw new AsmClusterFileSystemException(PrCrMsgID.RES_ATTR_NAME_INVALID, ResourceType.AsmClusterFileSystem.NAME.name(), currNameAttr.getName());
        }

        String currNameAttrValue = currNameAttr.getValue ();
        if(currNameAttrValue == null)
          continue;

        currNameAttrValue = currNameAttrValue.trim();
        //Only resources whose name ends with .acfs or .fs are counted
        if (currNameAttrValue.endsWith('.' + ResourceLiterals.ACFS.toString()) || currNameAttrValue.endsWith('.' + ResourceLiterals.FS.toString()))
        {
          Trace.out("Found a matching filesystem resource with " + ResourceType.BaseFileSystem.VOLUME_DEVICE.name() + "=" + volumeDevicePath + " -- Resource name: " + currNameAttrValue);
          nameAttrForMatchingFSResource = currNameAttr;
          numOfMatchingFSResources++;
        }
      }

      if (numOfMatchingFSResources > 0)
      {
        if (numOfMatchingFSResources != 1)
        {
          throw new AsmClusterFileSystemException(PrCaMsgID.NOT_UNIQUE_FILESYSTEM_FOR_GIVEN_VOLUME_DEVICE, volumeDevicePath);
        } else
        {
          if (nameAttrForMatchingFSResource.getValue()
              .toLowerCase()
              .endsWith(ResourceLiterals.ACFS.toString()))
          {
            return new AsmClusterFileSystemImpl(nameAttrForMatchingFSResource);
          } else
          {
            return new FileSystemImpl(nameAttrForMatchingFSResource);
          }
        }
      }
    }

    throw new NotExistsException(PrCaMsgID.NO_FILESYSTEM_FOUND_FOR_VOLUME_DEVICE, new Object[]{volumeDevicePath});
  }

  public List<AsmBaseFileSystem> getFileSystems()
      throws NotExistsException, AsmClusterFileSystemException
  {
    List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>();
    CRSFactoryImpl crsFactory = null;
    List<ResourceAttribute> resList;
    String currNameAttrValue;
    String acfs_res_suffix = '.' + ResourceLiterals.ACFS.toString();
    String fs_res_suffix = '.' + ResourceLiterals.FS.toString();
    String appId_res_suffix = '_' + ResourceLiterals.FS.toString() +
                         '.' + ResourceLiterals.TYPE.toString();

    try {
      if (isClientMode()) {
        Trace.out("ACFS-remote, looking for dbaasfs resources");
        return getDBAASFSList();
      }
    } catch (ASMException ae) {
      Trace.out("failed to determine ASM mode");
      throw new AsmClusterFileSystemException(ae);
    }

    try
    {
      crsFactory = CRSFactoryImpl.getInstance();
      //Get all ACFS && FS resource with NAME starting with ora and
      //ending with .acfs/.fs

      Filter filter_stWOra = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
          ResourceLiterals.NAME.toString(), "ora.");
      Filter filter_enWAcfs = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.NAME.toString(), acfs_res_suffix);

      Filter filter_eqAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.ACFS_TYPE.toString());
      Filter filter_eqCAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
          ResourceLiterals.TYPE_ATTR.toString(),
          ResourceLiterals.CLUSTER_ACFS_TYPE.toString());
      Filter filter_enWAppIdtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.TYPE_ATTR.toString(),
          appId_res_suffix);

      Filter filter_orAcfsType = crsFactory.getFilter(Filter.Operator.OR,
          filter_eqAcfstype, filter_eqCAcfstype);
      Filter filter_orType = crsFactory.getFilter(Filter.Operator.OR,
          filter_orAcfsType, filter_enWAppIdtype);

      Filter filter_andAcfs = crsFactory.getFilter(Filter.Operator.AND,
          filter_enWAcfs, filter_orType);
      Filter filter_enWFS = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
          ResourceLiterals.NAME.toString(), fs_res_suffix);
      Filter filter_enOR = crsFactory.getFilter(Filter.Operator.OR,
          filter_andAcfs, filter_enWFS);
      Filter fsFilter = crsFactory.getFilter(Filter.Operator.AND,
          filter_stWOra,filter_enOR);
      Trace.out("Find file system resources");
      resList =
          crsFactory.searchResources(CRSEntity.Type.Resource, fsFilter);
    }
    catch(CRSException crse)
    {
      throw new AsmClusterFileSystemException (crse);
    }

    //build a file system object for each found resource
    if (resList != null && resList.size() > 0)
    {
      for (ResourceAttribute currNameAttr : resList)
      {
        currNameAttrValue = currNameAttr.getValue();
        if(currNameAttrValue == null)
          continue;
        currNameAttrValue = currNameAttrValue.trim();
        Trace.out("Found a filesystem resource -- Resource name: " +
                currNameAttrValue);

        if (currNameAttrValue.toLowerCase().endsWith(
                ResourceLiterals.ACFS.toString())
                )
        {
          //add to file system list
          fileSystemList.add(new AsmClusterFileSystemImpl(currNameAttr));
        }
        else
        {
          fileSystemList.add(new FileSystemImpl(currNameAttr));
        }
      }
    }

    if(fileSystemList.size() == 0)
    {
      //No file system resource was found, report it explicitly
      throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND, new Object[0]);
    }
    return fileSystemList;
  }

  public List<AsmBaseFileSystem> getValidationFileSystems (String mountPoint, boolean isClusterFS)
    throws NotExistsException, AsmClusterFileSystemException
  {
    List<AsmBaseFileSystem> fileSystemList = new ArrayList<AsmBaseFileSystem>();
    CRSFactoryImpl crsFactory = null;
    Filter fsFilter;
    List<ResourceAttribute> resList;
    String currNameAttrValue;
    String acfs_res_suffix = '.' + ResourceLiterals.ACFS.toString();
    String fs_res_suffix = '.' + ResourceLiterals.FS.toString();
    String appId_res_suffix = '_' + ResourceLiterals.FS.toString() +
                         '.' + ResourceLiterals.TYPE.toString();

    boolean hasMountPt = (mountPoint != null && mountPoint.length() > 0);

    if (hasMountPt)
    {
      mountPoint = getInternalMountPoint(mountPoint);
      Trace.out("Transform mount point to internal form: " + mountPoint);
    }

    String mountPointAttr = ResourceType.BaseFileSystem.INTERNAL_MOUNTPOINT_PATH.name();

    try
    {
      crsFactory = CRSFactoryImpl.getInstance();
      Filter filter_clause;

      //Get all ACFS && FS resource with NAME starting with ora and
      //ending with .acfs/.fs
      if (isClusterFS)
      {
        // For cluster only check for "ora." resources of type "acfs"
        Filter filter_stWOra = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
            ResourceLiterals.NAME.toString(), "ora.");
        Filter filter_enWAcfs = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.NAME.toString(), acfs_res_suffix);

        Filter filter_eqAcfsType = crsFactory.getFilter(Filter.Comparator.EQ,
            ResourceLiterals.TYPE_ATTR.toString(),
            ResourceLiterals.ACFS_TYPE.toString());

        filter_clause = crsFactory.getFilter(Filter.Operator.AND,
            filter_enWAcfs, filter_eqAcfsType);

        fsFilter = crsFactory.getFilter(Filter.Operator.AND,
            filter_clause, filter_stWOra);
      }
      else
      {
        // For local we check all mountable resources
        Filter filter_stWOra = crsFactory.getFilter(Filter.Comparator.STARTS_WITH,
            ResourceLiterals.NAME.toString(), "ora.");
        Filter filter_enWAcfs = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.NAME.toString(), acfs_res_suffix);

        Filter filter_eqAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
            ResourceLiterals.TYPE_ATTR.toString(),
            ResourceLiterals.ACFS_TYPE.toString());
        Filter filter_eqCAcfstype = crsFactory.getFilter(Filter.Comparator.EQ,
            ResourceLiterals.TYPE_ATTR.toString(),
            ResourceLiterals.CLUSTER_ACFS_TYPE.toString());
        Filter filter_enWAppIdtype = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.TYPE_ATTR.toString(),
            appId_res_suffix);

        Filter filter_orAcfsType = crsFactory.getFilter(Filter.Operator.OR,
            filter_eqAcfstype, filter_eqCAcfstype);
        Filter filter_orType = crsFactory.getFilter(Filter.Operator.OR,
            filter_orAcfsType, filter_enWAppIdtype);

        Filter filter_andAcfs = crsFactory.getFilter(Filter.Operator.AND,
            filter_enWAcfs, filter_orType);
        Filter filter_enWFS = crsFactory.getFilter(Filter.Comparator.ENDS_WITH,
            ResourceLiterals.NAME.toString(), fs_res_suffix);
        Filter filter_enOR = crsFactory.getFilter(Filter.Operator.OR,
            filter_andAcfs, filter_enWFS);
        fsFilter = crsFactory.getFilter(Filter.Operator.AND,
            filter_stWOra,filter_enOR);
      }

      Filter filter_eqMtPoint = (hasMountPt) ? crsFactory.getFilter(Filter.Comparator.EQ,
                                mountPointAttr,
                                mountPoint) : null;

      // Filter mount point if specified
      fsFilter = (hasMountPt) ? crsFactory.getFilter(Filter.Operator.AND,
                                fsFilter,
                                filter_eqMtPoint)
                                : fsFilter;

      Trace.out("Find file system resources");
      resList = crsFactory.searchResources(CRSEntity.Type.Resource, fsFilter);
    }
    catch(CRSException crse)
    {
      throw new AsmClusterFileSystemException (crse);
    }

    // get all the ACFS and/or FS resources
    if (resList != null && resList.size() > 0)
    {
      for (ResourceAttribute currNameAttr : resList)
      {
        currNameAttrValue = currNameAttr.getValue();
        if (currNameAttrValue == null)
        {
          continue;
        }

        currNameAttrValue = currNameAttrValue.trim();
        Trace.out("Found a filesystem resource -- Resource name: " +
                currNameAttrValue);

        if (currNameAttrValue.toLowerCase().endsWith(
                ResourceLiterals.ACFS.toString())
                )
        {
          //add to file system list
          fileSystemList.add(new AsmClusterFileSystemImpl(currNameAttr));
        }
        else
        {
          fileSystemList.add(new FileSystemImpl(currNameAttr));
        }
      }
    }

    if(fileSystemList.size() == 0)
    {
      //No file system resource was found, report it explicitly
      throw new NotExistsException(PrCaMsgID.FILESYSTEM_RES_NOT_FOUND, new Object[0]);
    }
    return fileSystemList;
  }

}
