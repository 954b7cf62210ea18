/*
 * Stand-in for the cluster registry's result of an action on one node: the
 * values the action reported, by key (e.g. CLIENT_CONNECTED, ACTION_ERROR).
 */
package oracle.cluster.impl.crs;

import java.util.LinkedHashMap;
import java.util.Map;
import oracle.cluster.crs.ActionStatus;

public class ActionStatusImpl implements ActionStatus {
    protected final Map<String, String> m_values = new LinkedHashMap<String, String>();

    public ActionStatusImpl() {
    }

    @Override
    public String getActionValue(String key) {
        return m_values.get(key);
    }

    protected void setActionValue(String key, String value) {
        m_values.put(key, value);
    }

    @Override
    public String toString() {
        return m_values.toString();
    }
}
