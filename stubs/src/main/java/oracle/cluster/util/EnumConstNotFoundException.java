/*
 * Stand-in for the cluster stack's EnumConstNotFoundException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class EnumConstNotFoundException extends ManageableEntityException {
    public EnumConstNotFoundException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public EnumConstNotFoundException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public EnumConstNotFoundException(Throwable cause) {
        super(cause);
    }
}
