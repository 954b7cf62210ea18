/*
 * Stand-in for the cluster stack's description of an ADVM volume as listed by
 * asmcmd: its device path and its size in MB.
 */
package oracle.cluster.deployment;

public class VolumeInfo {
    private final String m_device;
    private final int m_sizeMb;

    public VolumeInfo(String device, int sizeMb) {
        m_device = device;
        m_sizeMb = sizeMb;
    }

    public String getDevice() {
        return m_device;
    }

    /** Size in MB. */
    public int getSize() {
        return m_sizeMb;
    }
}
