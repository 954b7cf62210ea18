/*
 * Stand-in for the cluster stack's advmutil wrapper: canonical device paths
 * from the local file system and volume sizes from the ADVM device state.
 */
package oracle.cluster.cmdtools;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

public class ADVMUtil {
    public ADVMUtil(String crsHome) {
    }

    /** The real path of an existing device (links resolved); canonical paths map to themselves. */
    public String getCanonicalVolume(String volumeDevice) throws CmdToolUtilException {
        if (volumeDevice == null || volumeDevice.trim().isEmpty()) {
            throw new CmdToolUtilException("no volume device given");
        }
        try {
            return Paths.get(volumeDevice).toRealPath().toString();
        } catch (IOException | InvalidPathException e) {
            throw new CmdToolUtilException("volume device " + volumeDevice + " is not there", e);
        }
    }

    /** Size in MB of an ADVM volume. */
    public int getVolumeSize(String volumeDevice) throws CmdToolUtilException {
        DeviceState.Volume volume = volumeDevice == null ? null : DeviceState.volume(volumeDevice);
        if (volume == null) {
            throw new CmdToolUtilException(volumeDevice + " is not an ADVM volume device");
        }
        return volume.sizeMb;
    }
}
