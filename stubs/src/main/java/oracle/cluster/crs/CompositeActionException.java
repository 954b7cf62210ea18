/*
 * Stand-in for the cluster registry's CompositeActionException: a resource
 * action could not be requested at all.
 */
package oracle.cluster.crs;

import oracle.ops.mgmt.nls.MessageKey;

public class CompositeActionException extends Exception {
    public CompositeActionException(MessageKey messageKey, Object... args) {
        super(CRSException.text(messageKey, null, args));
    }

    public CompositeActionException(Throwable cause) {
        super(String.valueOf(cause.getMessage()), cause);
    }
}
