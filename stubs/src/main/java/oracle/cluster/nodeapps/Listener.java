/*
 * Stand-in for the cluster stack's Listener: a listener resource of the
 * cluster registry (a node listener or an ASM listener).
 */
package oracle.cluster.nodeapps;

import oracle.cluster.common.SoftwareModule;

public interface Listener extends SoftwareModule {
    /** Oracle home the listener runs from, e.g. "%CRS_HOME%". */
    String getOracleHome() throws ListenerException;

    /** The network the listener listens on. */
    Network network() throws ListenerException;

    /** The subnet the listener listens on. */
    Subnet subnet() throws ListenerException;

    /** The ASM network of an ASM listener; null when it has none. */
    ASMNetwork asmnetwork() throws ListenerException;
}
