/*
 * Registers the resources ASM needs to find (two listeners and disk group DATA) and prepares a
 * volume device file and a mount point. It then drives ASMFactory through creating an ASM, a proxy
 * ASM, a volume and a file system, starts the file systems, and prints what it reads back. Later
 * steps reuse earlier results: the volume and the file system share one device path, the file
 * system goes on the temporary mount point, and getACFSInfo is asked about that same mount point.
 */
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.asm.ACFSInfo;
import oracle.cluster.asm.ASMFactory;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.asm.ClusterASM;
import oracle.cluster.asm.ConnectionInfo;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.asm.ProxyASM;
import oracle.cluster.asm.Volume;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.ops.mgmt.cluster.Version;

/**
 * Uses the library as a cluster installation would: registers a Flex ASM,
 * the ADVM proxy, a volume and an ACFS file system, starts them and reads
 * their information back. Run as root (file systems are root resources).
 */
public class AsmExample {
    public static void main(String[] args) throws Exception {
        // The cluster's own part: the node listener, the ASM listener and the
        // disk group DATA that ASM mounted, and the device of an ADVM volume
        // of 256 MB.
        CRSFactoryImpl crs = CRSFactoryImpl.getInstance();
        register(crs, "ora.LISTENER.lsnr", "ora.listener.type", "ENDPOINTS", "TCP:1521");
        register(crs, "ora.ASMNET1LSNR_ASM.lsnr", "ora.asm_listener.type", "ENDPOINTS", "TCP:1525");
        register(crs, "ora.DATA.dg", "ora.diskgroup.type");
        Path device = Paths.get(System.getProperty("crs.asm.devdir", "/dev/asm"), "vol1-101");
        // RandomAccessFile in "rw" mode creates the file but not missing parent directories, so
        // the directories are made first.
        Files.createDirectories(device.getParent());
        try (RandomAccessFile file = new RandomAccessFile(device.toFile(), "rw")) {
            // Extends the file to 268,435,456 bytes (256 × 1024 × 1024).
            file.setLength(256L * 1024 * 1024);
        }
        // A fresh temporary directory gives a mount point that already exists and is unique to
        // this run.
        Path mountPoint = Files.createTempDirectory("acfs");

        ASMFactory factory = ASMFactory.getInstance();
        Version version = new Version();
        System.out.println("ASM mode: " + factory.getASMMode());

        // The location given sits in disk group DATA, which is registered above.
        ClusterASM asm = factory.createClusterASM("+DATA/orapwasm", factory.getDefaultASMCount(), version);
        System.out.println("Created " + asm.getName() + ", read back: " + factory.getClusterASM().getName()
                + " with count " + factory.getClusterASM().getCount());
        asm.start();
        System.out.println("ASM running: " + asm.isRunning());

        ProxyASM proxy = factory.createProxyASM(version);
        System.out.println("Created " + proxy.getName());

        for (DiskGroup dg : factory.getDiskGroups()) {
            System.out.println("Disk group: " + dg.getName());
        }

        Volume volume = factory.createVolume(device.toString(), "DATA", "VOL1");
        System.out.println("Created volume " + volume.getName() + " on " + volume.getVolumeDevice());

        // Unlike createVolume, this takes the volume name before the disk group name.
        AsmClusterFileSystem acfs = factory.createAsmClusterFileSystem(device.toString(), "VOL1", "DATA",
                mountPoint.toString(), version);
        System.out.println("Created file system " + acfs.getName() + " at " + acfs.getMountPoint());

        // Copied into a List of AsmBaseFileSystem, which is the type startFileSystems is passed.
        List<oracle.cluster.asm.AsmBaseFileSystem> fsList = new ArrayList<>(factory.getFileSystems());
        factory.startFileSystems(fsList);
        System.out.println("File system running: " + acfs.isRunning());

        ACFSInfo info = factory.getACFSInfo(mountPoint.toString());
        System.out.println("ACFS info: total " + info.getTotalSize() + " bytes, free " + info.getTotalFreeSpace()
                + " bytes, primary volume " + info.getPrimaryVolume().getVolumeDevice());

        ConnectionInfo conn = factory.getASMConnectionInfo();
        System.out.println("ASM connection: " + conn.getConnectionString() + " (" + conn.getASMMode() + ")");
    }

    /**
     * Builds NAME and TYPE attributes, then reads attrs as key-value pairs; register(crs,
     * "ora.LISTENER.lsnr", "ora.listener.type", "ENDPOINTS", "TCP:1521") yields three attributes,
     * and the disk group call yields two.
     */
    private static void register(CRSFactoryImpl crs, String name, String type, String... attrs) throws Exception {
        List<ResourceAttribute> list = new ArrayList<>();
        list.add(new ResourceAttribute("NAME", name));
        list.add(new ResourceAttribute("TYPE", type));
        // Steps by two, so an odd attrs length throws ArrayIndexOutOfBoundsException at attrs[i +
        // 1].
        for (int i = 0; i < attrs.length; i += 2) {
            list.add(new ResourceAttribute(attrs[i], attrs[i + 1]));
        }
        crs.create(CRSEntity.Type.Resource, list);
    }
}
