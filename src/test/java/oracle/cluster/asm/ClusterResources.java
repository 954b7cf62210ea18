package oracle.cluster.asm;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;

/**
 * The cluster's own part of a test: resources the cluster makes itself
 * (listeners, disk groups, ora.cssd, databases, server pools), registered
 * through the registry as the cluster would.
 */
final class ClusterResources {
    private ClusterResources() {
    }

    /** Registers an entity: its name, its type, then attribute name / value pairs. */
    static void register(CRSEntity.Type kind, String name, String type, String... attrs) throws Exception {
        List<ResourceAttribute> list = new ArrayList<>();
        list.add(new ResourceAttribute("NAME", name));
        if (type != null) {
            list.add(new ResourceAttribute("TYPE", type));
        }
        for (int i = 0; i < attrs.length; i += 2) {
            list.add(new ResourceAttribute(attrs[i], attrs[i + 1]));
        }
        CRSFactoryImpl.getInstance().create(kind, list);
    }

    /** The node listener, the ASM listener and the disk group DATA. */
    static void registerListenersAndData() throws Exception {
        // The connection strings in the tests take port 1525 from the ASM listener. Port 1521
        // belongs to the node listener.
        register(CRSEntity.Type.Resource, "ora.LISTENER.lsnr", "ora.listener.type", "ENDPOINTS", "TCP:1521");
        register(CRSEntity.Type.Resource, "ora.ASMNET1LSNR_ASM.lsnr", "ora.asm_listener.type", "ENDPOINTS", "TCP:1525");
        register(CRSEntity.Type.Resource, "ora.DATA.dg", "ora.diskgroup.type");
    }
}
