/*
 * Stand-in for the cluster stack's CompositeOperationException: an operation on
 * several entities of which some failed, one message line per failure.
 */
package oracle.cluster.util;

import java.util.List;
import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.nls.MessageKey;

public class CompositeOperationException extends ManageableEntityException {
    private final String m_compositeMessages;

    public CompositeOperationException(MessageKey messageKey, List<String> failures) {
        super(messageKey, String.join(Constants.NEWLINE, failures));
        m_compositeMessages = String.join(Constants.NEWLINE, failures);
    }

    public String getCompositeMessages() {
        return m_compositeMessages;
    }
}
