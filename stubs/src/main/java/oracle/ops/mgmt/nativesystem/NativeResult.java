/*
 * Stand-in for the cluster stack's NativeResult: base of the objects that
 * native calls fill in through up-calls.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeResult {
    public NativeResult() {
    }
}
