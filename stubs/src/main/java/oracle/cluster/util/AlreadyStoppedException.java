/*
 * Stand-in for the cluster stack's AlreadyStoppedException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class AlreadyStoppedException extends ManageableEntityException {
    public AlreadyStoppedException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public AlreadyStoppedException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public AlreadyStoppedException(Throwable cause) {
        super(cause);
    }
}
