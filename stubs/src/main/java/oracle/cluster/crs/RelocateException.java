/*
 * Stand-in for the cluster registry's RelocateException: a resource or
 * resource group could not be moved to another node.
 */
package oracle.cluster.crs;

import oracle.ops.mgmt.nls.MessageKey;

public class RelocateException extends Exception {
    public RelocateException(MessageKey messageKey, Object... args) {
        super(CRSException.text(messageKey, null, args));
    }

    public RelocateException(Throwable cause) {
        super(cause == null ? "null" : String.valueOf(cause.getMessage()), cause);
    }
}
