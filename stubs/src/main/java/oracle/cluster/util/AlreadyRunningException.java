/*
 * Stand-in for the cluster stack's AlreadyRunningException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class AlreadyRunningException extends ManageableEntityException {
    public AlreadyRunningException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public AlreadyRunningException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public AlreadyRunningException(Throwable cause) {
        super(cause);
    }
}
