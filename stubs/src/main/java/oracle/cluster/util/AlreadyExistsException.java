/*
 * Stand-in for the cluster stack's AlreadyExistsException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class AlreadyExistsException extends ManageableEntityException {
    public AlreadyExistsException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public AlreadyExistsException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public AlreadyExistsException(Throwable cause) {
        super(cause);
    }
}
