/*
 * Stand-in for the cluster stack's NativeException: a native library could not
 * be loaded or used.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeException extends Exception {
    public NativeException(String message, Throwable cause) {
        super(message, cause);
    }
}
