/*
 * Stand-in for the cluster stack's OCRResult: outcome of a native registry
 * call, filled in by the call.
 */
package oracle.ops.mgmt.rawdevice;

public class OCRResult {
    private boolean m_status;
    private String m_resultString;

    public boolean getStatus() {
        return m_status;
    }

    public String getNativeResultString() {
        return m_resultString;
    }

    /** Records the outcome of the call. */
    public void setResult(boolean status, String resultString) {
        m_status = status;
        m_resultString = resultString;
    }
}
