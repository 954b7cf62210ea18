/*
 * Stand-in for a resource type made at run time from a built-in base type:
 * the definition list NAME=<type name>, BASE_TYPE=<the base type> followed by
 * the base type's attributes with their defaults and any further attributes,
 * ready to be registered with CRSFactoryImpl.create(CRSEntity.Type.ResourceType, ...).
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

public class RuntimeResourceType {
    private final List<ResourceAttribute> m_attrs = new ArrayList<ResourceAttribute>();

    @SuppressWarnings("rawtypes")
    public RuntimeResourceType(String typeName, Class<? extends Enum> baseType, ResourceAttribute[] extraAttrs)
            throws CRSException {
        Map<String, String> base = ResourceType.catalogue(baseType);
        String nameAttr = ResourceLiterals.NAME.name();
        if (typeName == null || typeName.trim().isEmpty() || !base.containsKey(nameAttr)) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "typeName", typeName);
        }
        m_attrs.add(new ResourceAttribute(nameAttr, typeName.trim()));
        m_attrs.add(new ResourceAttribute(ResourceLiterals.BASE_TYPE.toString(), base.remove(nameAttr)));
        base.remove(ResourceLiterals.BASE_TYPE.toString());
        for (Map.Entry<String, String> attr : base.entrySet()) {
            m_attrs.add(new ResourceAttribute(attr.getKey(), attr.getValue()));
        }
        for (ResourceAttribute attr : extraAttrs == null ? new ResourceAttribute[0] : extraAttrs) {
            m_attrs.add(new ResourceAttribute(attr.getName(), attr.getValue()));
        }
    }

    /** Copies of the type's definition list. */
    public List<ResourceAttribute> getAttributes() {
        List<ResourceAttribute> copies = new ArrayList<ResourceAttribute>();
        for (ResourceAttribute attr : m_attrs) {
            copies.add(new ResourceAttribute(attr.getName(), attr.getValue()));
        }
        return copies;
    }
}
