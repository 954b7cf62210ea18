/*
 * Stand-in for the cluster registry's CRSException: a failed registry
 * operation. The message is the message id and its arguments; a cause's
 * message follows it. It is never null.
 */
package oracle.cluster.crs;

import java.util.ArrayList;
import java.util.List;
import oracle.ops.mgmt.nls.MessageKey;

public class CRSException extends Exception {
    public CRSException(MessageKey messageKey, Object... args) {
        super(text(messageKey, null, args));
    }

    public CRSException(MessageKey messageKey, Throwable cause) {
        super(text(messageKey, cause), cause);
    }

    public CRSException(Throwable cause) {
        super(cause == null || cause.getMessage() == null ? String.valueOf(cause) : cause.getMessage(), cause);
    }

    static String text(MessageKey messageKey, Throwable cause, Object... args) {
        List<String> parts = new ArrayList<String>();
        for (Object arg : args == null ? new Object[0] : args) {
            parts.add(String.valueOf(arg));
        }
        String text = messageKey + (parts.isEmpty() ? "" : " : " + String.join(", ", parts));
        return cause == null ? text : text + "\n" + cause.getMessage();
    }
}
