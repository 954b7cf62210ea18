/*
 * Stand-in for an argument of the cluster registry's attribute templates: a
 * named resource (Res, one name) or list of resources (ResList, one
 * comma-separated list, possibly empty).
 */
package oracle.cluster.impl.crs.cops;

import oracle.cluster.resources.PrCrMsgID;

public class RTEArg {
    public enum RTEArgType {
        Res, ResList
    }

    private final String m_name;
    private final String m_value;

    public RTEArg(String name, RTEArgType type, String[] values) throws RTENativeException {
        if (name == null || name.trim().isEmpty() || type == null || values == null) {
            throw new RTENativeException(PrCrMsgID.INVALID_PARAM_VALUE, "template argument " + name);
        }
        if (type == RTEArgType.Res && (values.length != 1 || values[0] == null || values[0].contains(","))) {
            throw new RTENativeException(PrCrMsgID.INVALID_PARAM_VALUE, "template argument " + name + " takes one name");
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : ",").append(value.trim());
            }
        }
        m_name = name;
        m_value = sb.toString();
    }

    /** The argument's name, as it appears between % signs in a template. */
    public String getName() {
        return m_name;
    }

    /** The resource name, or the comma-separated names; "" when none. */
    public String getValue() {
        return m_value;
    }
}
