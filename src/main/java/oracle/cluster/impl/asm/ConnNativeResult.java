/*
 * Collects what native code reports through the private upcall methods, namely a connection string
 * and username-to-password pairs, and exposes them through package-level getters. A repeated
 * username keeps only the last password.
 */
package oracle.cluster.impl.asm;

import java.util.HashMap;

import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Keep class name and method name for upcalls unchanged.
 */
class ConnNativeResult extends NativeResult
{
  private String out_connStr = null;
  private HashMap<String, String> out_credMap = new HashMap<String, String>();

  private void addCred(String username, String password)
  {
    Trace.out("callback:%s", username);
    out_credMap.put(username, password);
  }
  
  private void setConnectionStr(String connStr)
  {
    Trace.out("callback:connection string is %s", connStr);
    out_connStr = connStr;
  }

  HashMap<String, String> getCredMap()
  {
    return out_credMap;
  }
  
  String getConnectionStr()
  {
    return out_connStr;
  }
}
