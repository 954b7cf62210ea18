/*
 * Exception for volume failures, built from a message key and format arguments, optionally with a
 * cause, or wrapping a cause alone.
 */
package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

public class VolumeException extends SoftwareModuleException {
    public VolumeException(MessageKey messageId, Object... args) {
        super(messageId, args);
    }

    public VolumeException(MessageKey messageId, Throwable cause, Object... args) {
        super(messageId, cause, args);
    }

    public VolumeException(Throwable cause) {
        super(cause);
    }
}
