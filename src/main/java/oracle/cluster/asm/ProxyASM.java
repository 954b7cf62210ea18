package oracle.cluster.asm;

import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.util.NotExistsException;

/**
 * The ADVM proxy: the ASM instance that serves ADVM volumes on nodes that do
 * not run a Flex ASM instance.
 */
public interface ProxyASM extends SoftwareModule {
    /**
     * @return the registered resource of the ADVM proxy
     * @throws NotExistsException if it is not registered
     * @throws ASMException on any other error
     */
    CRSResource crsResource() throws NotExistsException, ASMException;

    /**
     * @return the instances of the ADVM proxy, running or not
     * @throws ASMException if they cannot be read
     */
    List<ASMInstance> allInstances() throws ASMException;
}
