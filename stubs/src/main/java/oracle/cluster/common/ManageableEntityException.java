/*
 * Stand-in for the cluster stack's base exception: made from a message id and
 * its arguments. The message is the id and the arguments; a cause's message
 * follows it and the cause stays reachable through getCause().
 */
package oracle.cluster.common;

import java.util.ArrayList;
import java.util.List;
import oracle.ops.mgmt.nls.MessageKey;

public class ManageableEntityException extends Exception {
    private final MessageKey m_messageKey;

    public ManageableEntityException(MessageKey messageKey, Object... args) {
        this(messageKey, (Throwable) null, args);
    }

    public ManageableEntityException(MessageKey messageKey, Throwable cause, Object... args) {
        super(text(messageKey, cause, args), cause);
        m_messageKey = messageKey;
    }

    public ManageableEntityException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        m_messageKey = cause instanceof ManageableEntityException
                ? ((ManageableEntityException) cause).getMessageKey() : null;
    }

    public MessageKey getMessageKey() {
        return m_messageKey;
    }

    private static String text(MessageKey messageKey, Throwable cause, Object... args) {
        List<String> parts = new ArrayList<String>();
        if (args != null) {
            for (Object arg : args) {
                parts.add(arg instanceof Object[] ? java.util.Arrays.toString((Object[]) arg) : String.valueOf(arg));
            }
        }
        String text = messageKey + (parts.isEmpty() ? "" : " : " + String.join(", ", parts));
        return cause == null ? text : text + "\n" + cause.getMessage();
    }
}
