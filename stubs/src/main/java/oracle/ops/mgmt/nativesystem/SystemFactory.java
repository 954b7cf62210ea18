/*
 * Stand-in for the cluster stack's SystemFactory: hands out the native system
 * of this machine.
 */
package oracle.ops.mgmt.nativesystem;

public class SystemFactory {
    public NativeSystem CreateSystem() {
        return new NativeSystem();
    }
}
