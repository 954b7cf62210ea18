/*
 * Stand-in for the cluster stack's NativeSystem: the operating system of this
 * machine and the native libraries loaded into the JVM. The HAS library is the
 * native library "srvmhas"; the local registry is the in-memory one of
 * oracle.ops.mgmt.rawdevice.OCR, so loading its library opens it.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.rawdevice.OCR;

public class NativeSystem {
    private static boolean s_hasLibraryLoaded;

    public boolean isUnixSystem() {
        return !DeterminePlatform.getOSGroup().equals(DeterminePlatform.WINDOWS);
    }

    public boolean isPathOnASM(String path) {
        return path != null && path.startsWith("+");
    }

    public boolean isLibraryLoaded() {
        synchronized (NativeSystem.class) {
            return s_hasLibraryLoaded;
        }
    }

    public void loadSRVMHASNativeLibrary() throws NativeException {
        synchronized (NativeSystem.class) {
            try {
                System.loadLibrary("srvmhas");
                s_hasLibraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                throw new NativeException("cannot load the native library srvmhas", e);
            }
        }
    }

    public boolean isOCRLibraryLoaded() {
        return OCR.isOpen();
    }

    public void loadOCRNativeLibrary() throws NativeException {
        OCR.open();
    }
}
