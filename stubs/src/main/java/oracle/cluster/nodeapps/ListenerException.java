/*
 * Stand-in for the cluster stack's ListenerException: errors about listeners.
 */
package oracle.cluster.nodeapps;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

public class ListenerException extends SoftwareModuleException {
    public ListenerException(MessageKey messageKey, Object... args) {
        super(messageKey, args);
    }

    public ListenerException(MessageKey messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }

    public ListenerException(Throwable cause) {
        super(cause);
    }
}
