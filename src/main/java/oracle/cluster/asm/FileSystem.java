package oracle.cluster.asm;

/**
 * A file system other than ACFS on an ADVM volume, registered in the cluster.
 */
public interface FileSystem extends AsmBaseFileSystem {
}
