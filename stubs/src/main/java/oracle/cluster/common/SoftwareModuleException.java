/*
 * Stand-in for the cluster stack's SoftwareModuleException.
 */
package oracle.cluster.common;

import oracle.ops.mgmt.nls.MessageKey;

public class SoftwareModuleException extends ManageableEntityException {
    public SoftwareModuleException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public SoftwareModuleException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public SoftwareModuleException(Throwable cause) {
        super(cause);
    }
}
