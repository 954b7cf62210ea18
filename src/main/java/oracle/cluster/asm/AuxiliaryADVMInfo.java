package oracle.cluster.asm;

/**
 * Information about an auxiliary ADVM volume of an ACFS file system.
 */
public interface AuxiliaryADVMInfo extends ADVMInfo {
}
