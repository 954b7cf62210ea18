package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModule;

/**
 * The CCMB helper resource of a client cluster; file systems of a client
 * cluster depend on it.
 */
public interface CCMB extends SoftwareModule {
}
