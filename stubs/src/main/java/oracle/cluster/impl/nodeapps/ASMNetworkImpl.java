/*
 * Stand-in for the cluster stack's ASMNetworkImpl: an ASM network resource
 * "ora.asmnet<N>.asmnetwork" of the cluster registry. Its number, subnet and
 * dependency type are its NETNUM, SUBNET and DEP_TYPE attributes.
 */
package oracle.cluster.impl.nodeapps;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.ASMNetwork;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;

public class ASMNetworkImpl extends SoftwareModuleImpl implements ASMNetwork {
    static final String PREFIX = "ora.asmnet";
    static final String SUFFIX = ".asmnetwork";

    ASMNetworkImpl(CRSResourceImpl res) {
        m_crsResource = res;
        m_name = res.getName();
        m_displayName = m_name.substring("ora.".length(), m_name.length() - SUFFIX.length());
    }

    /** The resource name of ASM network number netNum. */
    static String getResourceName(int netNum) {
        return PREFIX + netNum + SUFFIX;
    }

    private String attribute(String name) throws SoftwareModuleException {
        try {
            return resource().getAttribute(name).getValue().trim();
        } catch (CRSException | NotExistsException e) {
            throw new SoftwareModuleException(e);
        }
    }

    public int getNumber() throws SoftwareModuleException {
        String netnum = attribute(ResourceType.ASMNetwork.NETNUM.name());
        try {
            return Integer.parseInt(netnum);
        } catch (NumberFormatException e) {
            throw new SoftwareModuleException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.ASMNetwork.NETNUM.name(),
                    netnum);
        }
    }

    public String subnetStr() throws SoftwareModuleException {
        return attribute(ResourceType.ASMNetwork.SUBNET.name());
    }

    public DepType depType() throws SoftwareModuleException {
        String depType = attribute(ResourceType.ASMNetwork.DEP_TYPE.name());
        try {
            return DepType.valueOf(depType.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new SoftwareModuleException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.ASMNetwork.DEP_TYPE.name(),
                    depType);
        }
    }
}
