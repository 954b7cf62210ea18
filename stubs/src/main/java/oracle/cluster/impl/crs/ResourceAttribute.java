/*
 * Stand-in for the cluster registry's attribute: a name and a value. Values
 * are never null. Two attributes are equal when their names (ignoring case)
 * and values are equal.
 */
package oracle.cluster.impl.crs;

import java.util.Locale;

public class ResourceAttribute {
    private final String m_name;
    private String m_value;

    public ResourceAttribute(String name, String value) {
        m_name = name;
        setValue(value);
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceAttribute
                && m_name.equalsIgnoreCase(((ResourceAttribute) other).m_name)
                && m_value.equals(((ResourceAttribute) other).m_value);
    }

    @Override
    public int hashCode() {
        return m_name.toUpperCase(Locale.ROOT).hashCode() * 31 + m_value.hashCode();
    }

    @Override
    public String toString() {
        return m_name + "=" + m_value;
    }
}
