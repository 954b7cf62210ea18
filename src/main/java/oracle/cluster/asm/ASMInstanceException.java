/*
 * Checked exception for ASM instance failures; its one constructor takes a message key and format
 * arguments, with no cause form.
 */
package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

public class ASMInstanceException extends SoftwareModuleException {
    public ASMInstanceException(MessageKey messageId, Object... args) {
        super(messageId, args);
    }
}
