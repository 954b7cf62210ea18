/*
 * Stand-in for the cluster stack's error of its command tools (advmutil,
 * asmcmd, acfsutil, the USM driver check): a checked exception with a message.
 */
package oracle.cluster.cmdtools;

public class CmdToolUtilException extends Exception {
    public CmdToolUtilException(String message) {
        super(message);
    }

    public CmdToolUtilException(String message, Throwable cause) {
        super(cause == null ? message : message + ": " + cause.getMessage(), cause);
    }
}
