package oracle.cluster.asm;

import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.database.Database;

/**
 * An ASM disk group registered in the cluster. {@link #getName()} is the
 * resource name, ora.&lt;disk group&gt;.dg.
 */
public interface DiskGroup extends SoftwareModule {
    /**
     * Gets the databases whose resources depend on this disk group.
     *
     * @param all true for all such databases, false for the running ones only
     * @return the databases, possibly empty
     * @throws ASMException if they cannot be found
     */
    List<Database> databases(boolean all) throws ASMException;
}
