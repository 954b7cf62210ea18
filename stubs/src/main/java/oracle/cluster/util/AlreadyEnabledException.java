/*
 * Stand-in for the cluster stack's AlreadyEnabledException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class AlreadyEnabledException extends ManageableEntityException {
    public AlreadyEnabledException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public AlreadyEnabledException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public AlreadyEnabledException(Throwable cause) {
        super(cause);
    }
}
