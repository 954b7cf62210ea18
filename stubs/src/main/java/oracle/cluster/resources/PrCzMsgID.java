/*
 * Stand-in for the cluster stack's PRCZ message ids used by the library.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

public interface PrCzMsgID {
    MessageKey ACFSREMOTE_CREATE_FAILED = new MessageKey("PRCZ", "ACFSREMOTE_CREATE_FAILED");
    MessageKey ACFSRM_CREATE_FAILED = new MessageKey("PRCZ", "ACFSRM_CREATE_FAILED");
    MessageKey UNSUPPORTED_ACFSREMOTE_ASM_CLUSTER = new MessageKey("PRCZ", "UNSUPPORTED_ACFSREMOTE_ASM_CLUSTER");
}
