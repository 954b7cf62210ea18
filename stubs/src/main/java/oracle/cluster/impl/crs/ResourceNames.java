/*
 * Stand-in for the cluster registry's resource naming rules: volumes are
 * ora.<DG>.<VOL>.advm (upper case), ACFS file systems ora.<dg>.<vol>.acfs
 * (lower case).
 */
package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

public class ResourceNames {
    private ResourceNames() {
    }

    public static String getVolumeResourceName(String dgName, String volName) throws CRSException {
        return "ora." + part(dgName, "dgName").toUpperCase() + '.' + part(volName, "volName").toUpperCase()
                + '.' + ResourceLiterals.ADVM;
    }

    public static String getACFSResourceName(String dgName, String volName) throws CRSException {
        return "ora." + part(dgName, "dgName").toLowerCase() + '.' + part(volName, "volName").toLowerCase()
                + '.' + ResourceLiterals.ACFS;
    }

    private static String part(String value, String what) throws CRSException {
        if (value == null || value.trim().isEmpty() || value.contains(".")) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, what, value);
        }
        return value.trim();
    }
}
