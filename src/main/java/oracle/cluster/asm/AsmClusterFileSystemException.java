/*
 * Exception for ACFS failures, handed to SoftwareModuleException as a message key with arguments,
 * the same plus a cause, or a cause alone.
 */
package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

public class AsmClusterFileSystemException extends SoftwareModuleException {
    public AsmClusterFileSystemException(MessageKey messageId, Object... args) {
        super(messageId, args);
    }

    /**
     * Putting the cause before the varargs keeps it from being taken as a message argument.
     */
    public AsmClusterFileSystemException(MessageKey messageId, Throwable cause, Object... args) {
        super(messageId, cause, args);
    }

    public AsmClusterFileSystemException(Throwable cause) {
        super(cause);
    }
}
