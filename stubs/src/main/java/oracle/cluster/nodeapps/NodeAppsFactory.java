/*
 * Stand-in for the cluster stack's NodeAppsFactory: finds the listeners
 * registered in the cluster registry.
 */
package oracle.cluster.nodeapps;

import java.util.List;

import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.util.NotExistsException;

public abstract class NodeAppsFactory {
    public static NodeAppsFactory getInstance() {
        return NodeAppsFactoryImpl.getInstance();
    }

    /** The listener of that user-assigned name, e.g. "LISTENER". */
    public abstract Listener getListener(String userName) throws NotExistsException, ListenerException;

    /** The node listeners (not the ASM listeners); empty when there are none. */
    public abstract List<Listener> getListeners() throws ListenerException;

    /** The ASM listeners; NotExistsException when there are none. */
    public abstract List<Listener> getASMListeners() throws NotExistsException, ListenerException;
}
