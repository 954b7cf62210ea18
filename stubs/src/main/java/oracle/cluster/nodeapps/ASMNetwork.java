/*
 * Stand-in for the cluster stack's ASMNetwork: a network ASM clients reach
 * ASM over, registered as a resource of the cluster registry.
 */
package oracle.cluster.nodeapps;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.common.SoftwareModuleException;

public interface ASMNetwork extends SoftwareModule {
    /** How ASM depends on the listeners of the network. */
    enum DepType {
        MANDATORY, OPTIONAL
    }

    int getNumber() throws SoftwareModuleException;

    String subnetStr() throws SoftwareModuleException;

    DepType depType() throws SoftwareModuleException;
}
