package oracle.cluster.impl.asm;

import oracle.cluster.common.ManageableEntityException;
import oracle.ops.mgmt.nls.MessageKey;

public class ConnNativeException extends ManageableEntityException
{
  private static final String s_newLine = System.getProperty("line.separator", "\n");
  
  /**
   * 
   * @param messageId is the messageKey
   * @param args are the arguments
   */
  public ConnNativeException(MessageKey messageId, Object... args)
  {
    super(messageId, args);
  }
  
  /**
   * Package-private; wraps another failure as the cause.
   */
  ConnNativeException(Throwable cause)
  {
    super(cause);
  }
}
