/*
 * Stand-in for the cluster stack's SoftwareModule: the public operations of a
 * piece of software registered as a resource in the cluster registry.
 */
package oracle.cluster.common;

import java.util.List;

import oracle.cluster.crs.CRSResource;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;

public interface SoftwareModule {
    /** Registry name of the resource, e.g. "ora.asm". */
    String getName();

    /** Name the user knows the module by, e.g. "asm". */
    String getUserAssignedName();

    /** The registered resource; NotExistsException while it is not registered. */
    CRSResource crsResource() throws NotExistsException, SoftwareModuleException;

    void start() throws AlreadyRunningException, SoftwareModuleException;

    void start(Node node) throws AlreadyRunningException, SoftwareModuleException;

    void start(List<Node> nodes)
        throws AlreadyRunningException, CompositeOperationException, SoftwareModuleException;

    void stop(boolean force) throws AlreadyStoppedException, SoftwareModuleException;

    void stop(List<Node> nodes, boolean force)
        throws AlreadyStoppedException, CompositeOperationException, SoftwareModuleException;

    void enable() throws AlreadyEnabledException, SoftwareModuleException;

    void disable() throws AlreadyDisabledException, SoftwareModuleException;

    boolean isRunning() throws SoftwareModuleException;

    boolean isRunning(Node node) throws SoftwareModuleException;

    boolean isEnabled() throws SoftwareModuleException;

    boolean isEnabled(Node node) throws SoftwareModuleException;

    void remove(boolean force) throws AlreadyRunningException, SoftwareModuleException;
}
