/*
 * Stand-in for the cluster stack's AlreadyDisabledException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class AlreadyDisabledException extends ManageableEntityException {
    public AlreadyDisabledException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public AlreadyDisabledException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public AlreadyDisabledException(Throwable cause) {
        super(cause);
    }
}
