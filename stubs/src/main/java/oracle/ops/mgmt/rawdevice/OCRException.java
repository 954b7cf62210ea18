/*
 * Stand-in for the cluster stack's OCRException: a registry operation failed.
 */
package oracle.ops.mgmt.rawdevice;

public class OCRException extends Exception {
    public OCRException(String message) {
        super(message);
    }
}
