/*
 * Stand-in for the cluster registry's action listener: receives the result of
 * an action on each node and records it in the composite status it wraps.
 */
package oracle.cluster.impl.crs;

import oracle.cluster.server.Node;

public class ActionListenerImpl {
    private final CompositeActionStatusImpl m_status;

    public ActionListenerImpl(CompositeActionStatusImpl status) {
        m_status = status;
    }

    void actionDone(Node node, ActionStatusImpl result) {
        m_status.m_statMap.put(node, result);
    }
}
