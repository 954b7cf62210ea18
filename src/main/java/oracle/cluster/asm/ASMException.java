/*
 * Checked exception for ASM failures, built from a message key and format arguments, the same plus
 * a cause, or a cause alone, each passed straight to SoftwareModuleException.
 */
package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

public class ASMException extends SoftwareModuleException {
    public ASMException(MessageKey messageId, Object... args) {
        super(messageId, args);
    }

    public ASMException(MessageKey messageId, Throwable cause, Object... args) {
        super(messageId, cause, args);
    }

    public ASMException(Throwable cause) {
        super(cause);
    }
}
