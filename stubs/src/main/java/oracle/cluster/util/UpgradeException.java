/*
 * Stand-in for the cluster stack's UpgradeException.
 */
package oracle.cluster.util;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class UpgradeException extends ManageableEntityException {
    public UpgradeException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public UpgradeException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public UpgradeException(Throwable cause) {
        super(cause);
    }
}
