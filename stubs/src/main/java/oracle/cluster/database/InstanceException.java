/*
 * Stand-in for the cluster stack's InstanceException: errors about database instances.
 */
package oracle.cluster.database;

import oracle.ops.mgmt.nls.MessageKey;

public class InstanceException extends DatabaseException {
    public InstanceException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public InstanceException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public InstanceException(Throwable cause) {
        super(cause);
    }
}
