/*
 * Stand-in for the native HAS library's connection lookup: the Java side that
 * the native stand-in (stubs/native/srvmhas.c) hands
 * ConnNative.getConnectionInfoInt over to. It works the answer out from the
 * registry and the settings: the running instance of ASM (or of the
 * IOServer) on the local node or of the given name (in Flex ASM, when none
 * runs on the local node, one on another node), the endpoint of the ASM
 * listener (the node listener where there is none), the service asked for,
 * the ASM credentials kept in the local registry, and the ASM mode as the
 * cluster type.
 */
package oracle.ops.mgmt.nativesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.cluster.impl.asm.ConnNativeException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCaMsgID;
import oracle.ops.mgmt.asm.operation.ASMTreeDefinition;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.rawdevice.OCR;

public final class HASNative {
    private HASNative() {
    }

    /**
     * @param useLsnr whether the connection goes through the ASM listener; the
     *        string names its port either way
     * @return { cluster type, connection string, user, password, user, password, ... }
     */
    static String[] getConnectionInfo(boolean ios, String serviceName, String instName, String connID,
            boolean useLsnr) throws ConnNativeException {
        String resName = (ios ? ResourceLiterals.IOSERVER_RES_NAME : ResourceLiterals.ASM_RES_NAME).toString();
        try {
            CRSFactoryImpl crs = CRSFactoryImpl.getInstance();
            String lastServer = ResourceLiterals.CRS_LAST_SERVER.toString();
            String instAttr = ResourceType.ClusterASM.USR_ORA_INST_NAME.name();
            String presence = ResourceType.ClusterASM.PRESENCE.name();
            Map<String, Map<String, String>> running = crs.searchEntities(CRSEntity.Type.ResourceInstance, true,
                    crs.getFilter(Filter.Operator.AND,
                            crs.getFilter(Filter.Comparator.EQ, ResourceLiterals.NAME.toString(), resName),
                            crs.getFilter(Filter.Comparator.EQ, ResourceLiterals.STATE_ATTR_NAME.toString(), "ONLINE")),
                    lastServer, instAttr, presence);
            boolean named = instName != null && !instName.isEmpty();
            Map<String, String> instance = null;
            Map<String, String> elsewhere = null;
            for (Map<String, String> candidate : running.values()) {
                if (named ? instName.equalsIgnoreCase(candidate.get(instAttr))
                          : Cluster.getLocalNode().equalsIgnoreCase(candidate.get(lastServer))) {
                    instance = candidate;
                } else if (!named && elsewhere == null && (ios || "flex".equalsIgnoreCase(candidate.get(presence)))) {
                    // in Flex ASM a node without an instance of its own connects to one on another node
                    elsewhere = candidate;
                }
            }
            if (instance == null) {
                instance = elsewhere;
            }
            if (instance == null) {
                throw new ConnNativeException(ios ? PrCaMsgID.NO_RUNNING_IOSINSTANCE : PrCaMsgID.NO_RUNNING_ASMINSTANCE,
                        named ? instName : Cluster.getLocalNode());
            }

            String service = (serviceName == null || serviceName.isEmpty()) ? instance.get(instAttr) : serviceName;
            List<String> answer = new ArrayList<String>();
            answer.add(String.valueOf(new ClusterUtil().getASMMode().ordinal()));
            answer.add(instance.get(lastServer) + ':' + listenerPort(crs) + '/' + service + '/'
                    + instance.get(instAttr));
            OCR ocr = OCR.init(0, new Version());
            String credKey = new ASMTreeDefinition().getASMRootKey() + ".CREDENTIALS";
            String[] users = ocr.listSubKeys(credKey, false);
            for (String user : users == null ? new String[0] : users) {
                answer.add(user);
                answer.add(OCR.getValue(credKey + '.' + user));
            }
            return answer.toArray(new String[0]);
        } catch (ConnNativeException e) {
            throw e;
        } catch (Exception e) {
            throw new ConnNativeException(PrCaMsgID.GET_ASM_LSNR_FAILED, resName, e);
        }
    }

    /** The TCP port of the first ASM listener, or of the first node listener when there is none. */
    private static String listenerPort(CRSFactoryImpl crs) throws Exception {
        String asmListenerType = ResourceType.ClusterASMListener.NAME.toString();
        String listenerType = ResourceType.Listener.NAME.toString();
        List<ResourceAttribute> listeners = crs.searchResources(
                new ResourceAttribute(ResourceLiterals.TYPE_ATTR.toString(), asmListenerType));
        if (listeners.isEmpty()) {
            listeners = crs.searchResources(new ResourceAttribute(ResourceLiterals.TYPE_ATTR.toString(), listenerType));
        }
        if (listeners.isEmpty()) {
            throw new IllegalStateException("no listener registered");
        }
        String endpoints = ((CRSResourceImpl) crs.get(listeners.get(0)))
                .getAttribute(ResourceType.Listener.ENDPOINTS.name()).getValue();
        for (String endpoint : endpoints.split("[ ,]+")) {
            if (endpoint.toUpperCase().startsWith("TCP:")) {
                return endpoint.substring(4);
            }
        }
        throw new IllegalStateException("no TCP endpoint in " + endpoints);
    }
}
