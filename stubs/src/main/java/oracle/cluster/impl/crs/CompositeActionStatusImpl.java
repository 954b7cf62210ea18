/*
 * Stand-in for the cluster registry's results of an action, one per node. A
 * node failed when its result holds ACTION_ERROR.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import oracle.cluster.crs.ActionStatus;
import oracle.cluster.crs.CompositeActionStatus;
import oracle.cluster.server.Node;
import oracle.ops.mgmt.cluster.Constants;

public class CompositeActionStatusImpl implements CompositeActionStatus {
    protected Map<Node, ActionStatus> m_statMap = new LinkedHashMap<Node, ActionStatus>();

    public CompositeActionStatusImpl() {
    }

    @Override
    public Map<Node, ActionStatus> getAllActionStatus() {
        return m_statMap;
    }

    public boolean isSuccess() {
        return errors().isEmpty();
    }

    /** The errors of the nodes that failed, one line each; null when none failed. */
    public String getErrorMessage() {
        List<String> errors = errors();
        return errors.isEmpty() ? null : String.join(Constants.NEWLINE, errors);
    }

    private List<String> errors() {
        List<String> errors = new ArrayList<String>();
        for (Map.Entry<Node, ActionStatus> entry : m_statMap.entrySet()) {
            String error = entry.getValue().getActionValue(ResourceLiterals.ACTION_ERROR.toString());
            if (error != null) {
                errors.add(entry.getKey() + ": " + error);
            }
        }
        return errors;
    }
}
