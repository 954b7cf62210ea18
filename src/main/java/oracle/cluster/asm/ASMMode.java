package oracle.cluster.asm;

import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.EnumConstNotFoundException;

/**
 * The ASM mode of a cluster: standard ASM on every node (LEGACY), Flex ASM
 * (REMOTE), or a client cluster that uses the ASM of another cluster (CLIENT).
 * The ordinal is the cluster type the native connection call returns.
 */
public enum ASMMode {
    LEGACY, REMOTE, CLIENT;

    public static ASMMode getEnumMember(int clusterType) throws EnumConstNotFoundException {
        if (clusterType < 0 || clusterType >= values().length) {
            throw new EnumConstNotFoundException(PrCrMsgID.INVALID_PARAM_VALUE, String.valueOf(clusterType));
        }
        return values()[clusterType];
    }
}
