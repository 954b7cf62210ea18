/*
 * Stand-in for the cluster stack's native registry calls. The OHASD
 * dependencies for an ASM mode are recorded in the local registry as the
 * mode's name under <ASM root key>.OHASD.ASM_MODE.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.cluster.asm.ASMMode;
import oracle.ops.mgmt.asm.operation.ASMTreeDefinition;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRResult;

public class OCRNative {
    /** asmMode is the ordinal of an ASMMode; the outcome goes into result. */
    public static void setOHASDDependencies(int asmMode, OCRResult result) {
        if (!OCR.isOpen()) {
            result.setResult(false, "the local registry is not open");
        } else if (asmMode < 0 || asmMode >= ASMMode.values().length) {
            result.setResult(false, "unknown ASM mode " + asmMode);
        } else {
            String mode = ASMMode.values()[asmMode].name();
            OCR.setValue(new ASMTreeDefinition().getASMRootKey() + ".OHASD.ASM_MODE", mode);
            result.setResult(true, "OHASD dependencies set for ASM mode " + mode);
        }
    }
}
