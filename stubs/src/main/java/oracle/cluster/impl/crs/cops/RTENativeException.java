/*
 * Stand-in for the cluster registry's template-evaluation error.
 */
package oracle.cluster.impl.crs.cops;

import oracle.ops.mgmt.nls.MessageKey;

public class RTENativeException extends Exception {
    public RTENativeException(MessageKey messageKey, String detail) {
        super(messageKey + " : " + detail);
    }
}
