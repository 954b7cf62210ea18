/*
 * Stand-in for the cluster stack's PRCR message ids used by the library.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

public interface PrCrMsgID {
    MessageKey FAILED_UPGRADE_DEPENDENCIES = new MessageKey("PRCR", "FAILED_UPGRADE_DEPENDENCIES");
    MessageKey INVALID_PARAM_VALUE = new MessageKey("PRCR", "INVALID_PARAM_VALUE");
    MessageKey NODE_NUM0_CHECK_FAILED = new MessageKey("PRCR", "NODE_NUM0_CHECK_FAILED");
    MessageKey RES_ALREADY_RUNNING = new MessageKey("PRCR", "RES_ALREADY_RUNNING");
    MessageKey RES_ATTR_NAME_INVALID = new MessageKey("PRCR", "RES_ATTR_NAME_INVALID");
    MessageKey RES_ATTR_NOT_EXISTS = new MessageKey("PRCR", "RES_ATTR_NOT_EXISTS");
    MessageKey RES_ATTR_VALUE_INVALID = new MessageKey("PRCR", "RES_ATTR_VALUE_INVALID");
    MessageKey RES_LOOKUP_FAILED = new MessageKey("PRCR", "RES_LOOKUP_FAILED");
    MessageKey RES_LOOKUP_FAILED_TYPE = new MessageKey("PRCR", "RES_LOOKUP_FAILED_TYPE");
    MessageKey RES_NOT_EXISTS = new MessageKey("PRCR", "RES_NOT_EXISTS");
}
