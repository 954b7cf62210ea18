/*
 * Stand-in for the cluster stack's NotRunningException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class NotRunningException extends ManageableEntityException {
    public NotRunningException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public NotRunningException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public NotRunningException(Throwable cause) {
        super(cause);
    }
}
