/*
 * Stand-in for the cluster stack's ASMTreeDefinition: where ASM keeps its
 * configuration in the local registry.
 */
package oracle.ops.mgmt.asm.operation;

public class ASMTreeDefinition {
    public String getASMRootKey() {
        return "SYSTEM.ASM";
    }
}
