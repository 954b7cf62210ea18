/*
 * Stand-in for the cluster stack's internal Utils: argument checks, the
 * acfsutil location in the Grid home, and small string functions.
 */
package oracle.cluster.impl.util;

import java.io.File;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.install.InstallException;
import oracle.cluster.resources.PrCcMsgID;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;

public class Utils {
    public static void assertInput(String value, String what) throws InvalidArgsException {
        if (value == null) {
            throw new InvalidArgsException(PrCcMsgID.PARAM_CANNOT_BE_NULL, what);
        }
        if (value.trim().isEmpty()) {
            throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE, what, value);
        }
    }

    public static void assertInput(String[] values, String what) throws InvalidArgsException {
        if (values == null || values.length == 0) {
            throw new InvalidArgsException(PrCcMsgID.PARAM_CANNOT_BE_NULL, what);
        }
        for (String value : values) {
            assertInput(value, what);
        }
    }

    public static String getACFSUTILPath() throws InstallException {
        try {
            return new Util().getCRSHome() + File.separator + "bin" + File.separator + "acfsutil";
        } catch (UtilException e) {
            throw new InstallException("cannot locate acfsutil", e);
        }
    }

    public static String getEnumString(Enum<?>[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Enum<?> value : values) {
                sb.append(sb.length() == 0 ? "" : separator).append(value);
            }
        }
        return sb.toString();
    }

    /** The CSS form of a node or host name: the short name, lower case. */
    public static String convertToCSSNodeName(String name) {
        if (name == null) {
            return null;
        }
        String shortName = name.trim();
        int dot = shortName.indexOf('.');
        return (dot > 0 ? shortName.substring(0, dot) : shortName).toLowerCase();
    }
}
