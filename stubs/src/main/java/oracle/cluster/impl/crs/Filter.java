/*
 * Stand-in for the cluster registry's search filter: a comparison of one
 * attribute with a value, or two filters joined by AND / OR. An attribute an
 * entity lacks compares as "".
 */
package oracle.cluster.impl.crs;

import java.util.function.Function;

public class Filter {
    public enum Comparator {
        EQ("="), EQI("=i"), STARTS_WITH("st"), ENDS_WITH("en"), CONTAINS("co");

        private final String m_symbol;

        Comparator(String symbol) {
            m_symbol = symbol;
        }
    }

    public enum Operator {
        AND, OR
    }

    private final Comparator m_cmp;
    private final String m_attr;
    private final String m_value;
    private final Operator m_op;
    private final Filter m_left;
    private final Filter m_right;

    Filter(Comparator cmp, String attr, String value) {
        m_cmp = cmp;
        m_attr = attr;
        m_value = value == null ? "" : value;
        m_op = null;
        m_left = null;
        m_right = null;
    }

    Filter(Operator op, Filter left, Filter right) {
        m_cmp = null;
        m_attr = null;
        m_value = null;
        m_op = op;
        m_left = left;
        m_right = right;
    }

    /** Whether an entity matches; attrs gives its attribute values, "" for missing ones. */
    boolean matches(Function<String, String> attrs) {
        if (m_op != null) {
            return m_op == Operator.AND ? m_left.matches(attrs) && m_right.matches(attrs)
                    : m_left.matches(attrs) || m_right.matches(attrs);
        }
        String actual = attrs.apply(m_attr);
        switch (m_cmp) {
            case EQ:
                return actual.equals(m_value);
            case EQI:
                return actual.equalsIgnoreCase(m_value);
            case STARTS_WITH:
                return actual.startsWith(m_value);
            case ENDS_WITH:
                return actual.endsWith(m_value);
            default:
                return actual.contains(m_value);
        }
    }

    @Override
    public String toString() {
        return m_op != null ? "(" + m_left + " " + m_op + " " + m_right + ")"
                : "(" + m_attr + " " + m_cmp.m_symbol + " " + m_value + ")";
    }
}
