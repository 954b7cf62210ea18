/*
 * Stand-in for the cluster stack's UtilException: a fact about the
 * installation or the operating system could not be read.
 */
package oracle.ops.mgmt.has;

public class UtilException extends Exception {
    public UtilException(String message) {
        super(message);
    }

    public UtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
