/*
 * Stand-in for the cluster stack's NotExistsException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class NotExistsException extends ManageableEntityException {
    public NotExistsException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public NotExistsException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public NotExistsException(Throwable cause) {
        super(cause);
    }
}
