package oracle.cluster.asm;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.function.Executable;

import oracle.cluster.cmdtools.ASMCMDUtil;
import oracle.cluster.common.SoftwareModule;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.server.Node;
import oracle.ops.mgmt.cluster.Version;

/**
 * Shared steps of the volume and file system tests: the ASM side a volume
 * needs, volume devices as the ADVM driver and ASM make them, and reading
 * resources back.
 */
final class FsFixture {
    /**
     * One Version for every call that takes one.
     */
    static final Version V = new Version();

    private FsFixture() {
    }

    static ASMFactory factory() throws Exception {
        return ASMFactory.getInstance();
    }

    /** The node listener, the ASM listener, disk group DATA, a Flex ASM and the ADVM proxy. */
    static ASMFactory flexAsm() throws Exception {
        ClusterResources.registerListenersAndData();
        ASMFactory f = factory();
        // Not checked for an existing ASM, so it runs once per test class.
        f.createClusterASM("+DATA/orapwasm", 3, V);
        f.createProxyASM(V);
        return f;
    }

    /** A device file as the ADVM driver makes it, under the device directory. */
    static String device(String name) throws Exception {
        // The device directory can be moved with the crs.asm.devdir system property; /dev/asm
        // otherwise.
        Path dir = Paths.get(System.getProperty("crs.asm.devdir", "/dev/asm"));
        Files.createDirectories(dir);
        Path dev = dir.resolve(name);
        // An existing device is reused, since createFile fails when the file exists.
        if (!Files.exists(dev)) {
            Files.createFile(dev);
        }
        return dev.toString();
    }

    /** A volume of disk group DATA registered on a new device; its device. */
    static String volume(String name) throws Exception {
        // The device is named after the volume in lower case with "-1": "FA" gives "fa-1".
        String dev = device(name.toLowerCase() + "-1");
        factory().createVolume(dev, "DATA", name);
        return dev;
    }

    /** A node-local ACFS on a new volume of disk group DATA, mounted at the volume's name under mounts. */
    static AsmClusterFileSystem acfs(String vol, Path mounts) throws Exception {
        return factory().createAsmClusterFileSystem(volume(vol), vol, "DATA", mounts.resolve(vol).toString(), V);
    }

    static String real(String path) throws Exception {
        // Resolves links; the path must exist, or toRealPath throws.
        return Paths.get(path).toRealPath().toString();
    }

    /** A volume made in disk group DATA by ASM (which registers its resource); its device. */
    static String asmVolume(String vol, int sizeMb) throws Exception {
        ASMCMDUtil asmcmd = new ASMCMDUtil(null, null, V);
        asmcmd.createVolumeMB("DATA", vol, "root", sizeMb);
        // The device as ASM reports it for the volume.
        return asmcmd.getVolumeDevice("DATA", vol, "root");
    }

    static String attr(SoftwareModule module, String name) throws Exception {
        // Reads the attribute straight from the registered resource, not through the module's own
        // getters.
        return ((CRSResourceImpl) module.crsResource()).getAttribute(name).getValue();
    }

    /** Sets an attribute of a resource, as an older release left it. */
    static void set(SoftwareModule module, String name, String value) throws Exception {
        ((CRSResourceImpl) module.crsResource()).update(new ResourceAttribute(name, value));
    }

    static Node node(String name) {
        return new Node(name);
    }

    /** The message of the exception the call throws, which must contain the given id. */
    static String fails(Class<? extends Throwable> type, String id, Executable call) {
        String message = assertThrows(type, call).getMessage();
        // A null message fails too; the id only has to appear somewhere in the message.
        assertTrue(message != null && message.contains(id), "expected " + id + " in: " + message);
        return message;
    }

    static String fsFails(String id, Executable call) {
        return fails(AsmClusterFileSystemException.class, id, call);
    }
}
