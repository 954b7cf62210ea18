package oracle.cluster.impl.asm;

/**
 * Native method for retrieving ASM connection information.
 */
public class ConnNative
{
  /**
   * Implemented natively; results arrive through upcalls on the result object.
   */
  static native int 
  getConnectionInfoInt(ConnNativeResult result, boolean asSysdba, String 
      user, String pwd, String css, boolean isPreliminary)
    throws ConnNativeException;
}
