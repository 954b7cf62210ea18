package oracle.cluster.asm;

/**
 * Information about the primary ADVM volume of an ACFS file system.
 */
public interface PrimaryADVMInfo extends ADVMInfo {
    String getDiskgroup();

    long getResizeIncrement();

    int getStripeColumns();

    String getRedundancy();

    long getStripeWidth();
}
