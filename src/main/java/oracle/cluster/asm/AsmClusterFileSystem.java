package oracle.cluster.asm;

/**
 * An ACFS file system registered in the cluster.
 */
public interface AsmClusterFileSystem extends AsmBaseFileSystem {
}
