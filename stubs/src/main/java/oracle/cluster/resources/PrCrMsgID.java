/*
 * Stand-in for the cluster stack's PRCR message ids used by the library.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

public interface PrCrMsgID {
    MessageKey ACTION_FAILED = new MessageKey("PRCR", "ACTION_FAILED");
    MessageKey ACTION_NOT_DEFINED = new MessageKey("PRCR", "ACTION_NOT_DEFINED");
    MessageKey EVAL_FAILED = new MessageKey("PRCR", "EVAL_FAILED");
    MessageKey FAILED_UPGRADE_DEPENDENCIES = new MessageKey("PRCR", "FAILED_UPGRADE_DEPENDENCIES");
    MessageKey INVALID_ACL = new MessageKey("PRCR", "INVALID_ACL");
    MessageKey INVALID_DEPENDENCY = new MessageKey("PRCR", "INVALID_DEPENDENCY");
    MessageKey INVALID_PARAM_VALUE = new MessageKey("PRCR", "INVALID_PARAM_VALUE");
    MessageKey NODE_NOT_EXISTS = new MessageKey("PRCR", "NODE_NOT_EXISTS");
    MessageKey NODE_NUM0_CHECK_FAILED = new MessageKey("PRCR", "NODE_NUM0_CHECK_FAILED");
    MessageKey RES_ALREADY_DISABLED = new MessageKey("PRCR", "RES_ALREADY_DISABLED");
    MessageKey RES_ALREADY_ENABLED = new MessageKey("PRCR", "RES_ALREADY_ENABLED");
    MessageKey RES_ALREADY_EXISTS = new MessageKey("PRCR", "RES_ALREADY_EXISTS");
    MessageKey RES_ALREADY_RUNNING = new MessageKey("PRCR", "RES_ALREADY_RUNNING");
    MessageKey RES_ALREADY_STOPPED = new MessageKey("PRCR", "RES_ALREADY_STOPPED");
    MessageKey RES_ATTR_NAME_INVALID = new MessageKey("PRCR", "RES_ATTR_NAME_INVALID");
    MessageKey RES_ATTR_NOT_EXISTS = new MessageKey("PRCR", "RES_ATTR_NOT_EXISTS");
    MessageKey RES_ATTR_VALUE_INVALID = new MessageKey("PRCR", "RES_ATTR_VALUE_INVALID");
    MessageKey RES_DISABLED = new MessageKey("PRCR", "RES_DISABLED");
    MessageKey RES_LOOKUP_FAILED = new MessageKey("PRCR", "RES_LOOKUP_FAILED");
    MessageKey RES_LOOKUP_FAILED_TYPE = new MessageKey("PRCR", "RES_LOOKUP_FAILED_TYPE");
    MessageKey RES_NOT_EXISTS = new MessageKey("PRCR", "RES_NOT_EXISTS");
    MessageKey RES_NOT_RUNNING = new MessageKey("PRCR", "RES_NOT_RUNNING");
    MessageKey RES_RELOCATE_FAILED = new MessageKey("PRCR", "RES_RELOCATE_FAILED");
    MessageKey RES_RUNNING = new MessageKey("PRCR", "RES_RUNNING");
    MessageKey RES_START_FAILED = new MessageKey("PRCR", "RES_START_FAILED");
    MessageKey RES_STOP_FAILED = new MessageKey("PRCR", "RES_STOP_FAILED");
    MessageKey TYPE_IN_USE = new MessageKey("PRCR", "TYPE_IN_USE");
    MessageKey TYPE_NOT_EXISTS = new MessageKey("PRCR", "TYPE_NOT_EXISTS");
    MessageKey UPGRADE_TYPES_FAILED = new MessageKey("PRCR", "UPGRADE_TYPES_FAILED");
}
