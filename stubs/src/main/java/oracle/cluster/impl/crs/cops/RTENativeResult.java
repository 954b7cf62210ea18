/*
 * Stand-in for the result of evaluating a cluster registry attribute
 * template: the value and a hint recording what it was made from.
 */
package oracle.cluster.impl.crs.cops;

public class RTENativeResult {
    private final String m_value;
    private final String m_hint;

    public RTENativeResult(String value, String hint) {
        m_value = value;
        m_hint = hint;
    }

    public String getAttrValue() {
        return m_value;
    }

    public String getAttrValueHint() {
        return m_hint;
    }
}
