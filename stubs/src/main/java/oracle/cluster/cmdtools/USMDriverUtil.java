/*
 * Stand-in for the cluster stack's check of the ACFS/ADVM (USM) drivers. The
 * drivers' state is the system property "crs.acfs": none, supported,
 * installed or loaded (default), each implying the ones before it.
 */
package oracle.cluster.cmdtools;

public class USMDriverUtil {
    /** Driver states, each implying the ones before it. */
    public enum ACFSDriverState {
        SUPPORTED, INSTALLED, LOADED
    }

    public USMDriverUtil(String crsHome) {
    }

    /** Whether the drivers have reached the given state. */
    public boolean checkACFSState(ACFSDriverState state, String oraHome) throws CmdToolUtilException {
        String setting = System.getProperty("crs.acfs", "loaded").trim();
        if (setting.equalsIgnoreCase("none")) {
            return false;
        }
        for (ACFSDriverState reached : ACFSDriverState.values()) {
            if (reached.name().equalsIgnoreCase(setting)) {
                return reached.compareTo(state) >= 0;
            }
        }
        throw new CmdToolUtilException("crs.acfs must be none, supported, installed or loaded, not " + setting);
    }
}
