/*
 * Stand-in for the cluster stack's asmcmd wrapper: ADVM volumes kept in the
 * device state. A disk group exists when the registry has its resource
 * ora.<DG>.dg; like ASM, making a volume registers its resource
 * ora.<DG>.<VOL>.advm.
 */
package oracle.cluster.cmdtools;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.deployment.VolumeInfo;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceNames;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCaMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.trace.Trace;

public class ASMCMDUtil {
    public ASMCMDUtil(String crsHome, String asmHome, Version version) {
    }

    /** The OS user that owns ASM: the CRS user. */
    public String getASMOwner() throws CmdToolUtilException {
        try {
            return new Util().getCRSUser();
        } catch (UtilException e) {
            throw new CmdToolUtilException("cannot determine the ASM owner", e);
        }
    }

    /** Every ADVM volume; NotExistsException when there is none. */
    public List<VolumeInfo> getVolumes(String asmOwner) throws CmdToolUtilException, NotExistsException {
        List<VolumeInfo> infos = new ArrayList<VolumeInfo>();
        for (DeviceState.Volume v : DeviceState.volumes()) {
            infos.add(new VolumeInfo(v.device, v.sizeMb));
        }
        if (infos.isEmpty()) {
            throw new NotExistsException(PrCaMsgID.VOLUME_RES_NOT_EXIST, asmOwner);
        }
        return infos;
    }

    /** Makes a volume of sizeMb MB in a disk group. */
    public void createVolumeMB(String diskGroup, String volume, String user, int sizeMb)
            throws CmdToolUtilException, AlreadyExistsException, NotExistsException {
        if (diskGroup == null || diskGroup.trim().isEmpty()) {
            throw new CmdToolUtilException("no disk group given");
        }
        if (volume == null || !volume.matches("[A-Za-z][A-Za-z0-9]*")) {
            throw new CmdToolUtilException("invalid volume name " + volume);
        }
        if (sizeMb <= 0) {
            throw new CmdToolUtilException("invalid volume size " + sizeMb + " MB");
        }
        try {
            if (!CRSFactoryImpl.getInstance().isRegistered("ora." + diskGroup.toUpperCase() + ".dg",
                    CRSEntity.Type.Resource)) {
                throw new NotExistsException(PrCaMsgID.DG_RES_NOT_EXIST, diskGroup);
            }
        } catch (CRSException e) {
            throw new CmdToolUtilException("cannot look up disk group " + diskGroup, e);
        }
        Trace.out("creating volume " + volume + " in disk group " + diskGroup + " for " + user);
        DeviceState.Volume v = DeviceState.createVolume(diskGroup, volume, sizeMb);
        try {
            List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
            attrs.add(new ResourceAttribute(ResourceType.Volume.NAME.name(),
                    ResourceNames.getVolumeResourceName(diskGroup, volume)));
            attrs.add(new ResourceAttribute(ResourceLiterals.TYPE_ATTR.toString(), ResourceType.Volume.NAME.toString()));
            attrs.add(new ResourceAttribute(ResourceType.Volume.VOLUME_DEVICE.name(), v.device));
            attrs.add(new ResourceAttribute(ResourceType.Volume.CANONICAL_VOLUME_DEVICE.name(), DeviceState.path(v.device)));
            CRSFactoryImpl.getInstance().create(CRSEntity.Type.Resource, attrs);
        } catch (CRSException e) {
            throw new CmdToolUtilException("cannot register volume " + volume, e);
        }
    }

    /** The device of a volume of a disk group. */
    public String getVolumeDevice(String diskGroup, String volume, String user)
            throws NotExistsException, CmdToolUtilException {
        DeviceState.Volume v = DeviceState.volume(diskGroup, volume);
        if (v == null) {
            throw new NotExistsException(PrCaMsgID.VOLUME_DG_VOLNAME_NOT_EXIST, diskGroup, volume);
        }
        return v.device;
    }
}
