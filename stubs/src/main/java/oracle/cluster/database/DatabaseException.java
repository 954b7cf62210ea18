/*
 * Stand-in for the cluster stack's DatabaseException: errors about databases.
 */
package oracle.cluster.database;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

public class DatabaseException extends SoftwareModuleException {
    public DatabaseException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public DatabaseException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
