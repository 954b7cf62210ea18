/*
 * Stand-in for the cluster stack's PRCC message ids used by the library.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

public interface PrCcMsgID {
    MessageKey CANNOT_CREATE_NON_ACFS_LOCAL_RESOURCE = new MessageKey("PRCC", "CANNOT_CREATE_NON_ACFS_LOCAL_RESOURCE");
    MessageKey FAILED_TO_VERIFY_MEMBERSHIP = new MessageKey("PRCC", "FAILED_TO_VERIFY_MEMBERSHIP");
    MessageKey FSTYPE_MUST_BE_ACFS = new MessageKey("PRCC", "FSTYPE_MUST_BE_ACFS");
    MessageKey FSTYPE_MUST_BE_NON_ACFS = new MessageKey("PRCC", "FSTYPE_MUST_BE_NON_ACFS");
    MessageKey INVALID_MOUNTPOINT_PATH = new MessageKey("PRCC", "INVALID_MOUNTPOINT_PATH");
    MessageKey INVALID_PARAM_VALUE = new MessageKey("PRCC", "INVALID_PARAM_VALUE");
    MessageKey NODE_VALIDATION_ERROR = new MessageKey("PRCC", "NODE_VALIDATION_ERROR");
    MessageKey PARAM_CANNOT_BE_NULL = new MessageKey("PRCC", "PARAM_CANNOT_BE_NULL");
    MessageKey SET_OHASD_DEP_FAILED = new MessageKey("PRCC", "SET_OHASD_DEP_FAILED");
    MessageKey USER_ALREADY_ADDED = new MessageKey("PRCC", "USER_ALREADY_ADDED");
    MessageKey USER_NOT_PRESENT = new MessageKey("PRCC", "USER_NOT_PRESENT");
}
