/*
 * Stand-in for the cluster stack's PRCN message ids used by the library.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

public interface PrCnMsgID {
    MessageKey CLUSTER_ASM_LSNR_NOT_EXIST = new MessageKey("PRCN", "CLUSTER_ASM_LSNR_NOT_EXIST");
    MessageKey ASM_NETWORK_NOT_EXIST = new MessageKey("PRCN", "ASM_NETWORK_NOT_EXIST");
    MessageKey NOT_ROOT_USER = new MessageKey("PRCN", "NOT_ROOT_USER");
}
