package oracle.cluster.asm;

/**
 * The kind of ASM an ASM instance belongs to: standard ASM on every node
 * (LEGACY_ASM), Flex ASM (CLUSTER_ASM) or the ADVM proxy (PROXY_ASM).
 */
public enum ASMType {
    LEGACY_ASM, CLUSTER_ASM, PROXY_ASM
}
