/*
 * Stand-in for the cluster stack's PRCT message ids used by the library.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

public interface PrCtMsgID {
    MessageKey UNEXPECTED_INTERNAL_ERROR = new MessageKey("PRCT", "UNEXPECTED_INTERNAL_ERROR");
}
