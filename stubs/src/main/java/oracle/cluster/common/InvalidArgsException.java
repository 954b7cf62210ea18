/*
 * Stand-in for the cluster stack's InvalidArgsException.
 */
package oracle.cluster.common;

import oracle.ops.mgmt.nls.MessageKey;

public class InvalidArgsException extends ManageableEntityException {
    public InvalidArgsException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public InvalidArgsException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public InvalidArgsException(Throwable cause) {
        super(cause);
    }
}
