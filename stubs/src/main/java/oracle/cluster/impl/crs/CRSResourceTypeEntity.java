/*
 * Stand-in for a resource type (or resource group type) of the cluster
 * registry: a name, the type it is based on and its own attribute
 * definitions (name and default). A type has its base type's attributes too.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

public class CRSResourceTypeEntity implements CRSEntity {
    private final String m_name;
    private final String m_base;
    private final boolean m_group;
    /** The type's own attribute definitions, by upper-case name. */
    final Map<String, String> m_defs = new LinkedHashMap<String, String>();

    CRSResourceTypeEntity(String name, String base, boolean group, Map<String, String> defs) {
        m_name = name;
        m_base = base == null ? "" : base;
        m_group = group;
        m_defs.putAll(defs);
    }

    @Override
    public String getName() {
        return m_name;
    }

    /** Changes the defaults of attributes of the type. */
    @Override
    public void update(List<ResourceAttribute> attrs) throws CRSException {
        Map<String, String> defs = definitions();
        for (ResourceAttribute attr : attrs) {
            String key = attr.getName().toUpperCase();
            if (!defs.containsKey(key) || key.equals(ResourceLiterals.NAME.name())
                    || key.equals(ResourceLiterals.TYPE_ATTR.toString())) {
                throw new CRSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, attr.getName(), m_name);
            }
        }
        for (ResourceAttribute attr : attrs) {
            m_defs.put(attr.getName().toUpperCase(), attr.getValue());
        }
    }

    boolean isGroupType() {
        return m_group;
    }

    String getBase() {
        return m_base;
    }

    /** NAME and TYPE (both the type's name) and every attribute of the type and its base types, with defaults. */
    Map<String, String> definitions() throws CRSException {
        Map<String, String> defs = new LinkedHashMap<String, String>();
        defs.put(ResourceLiterals.NAME.name(), m_name);
        defs.put(ResourceLiterals.TYPE_ATTR.toString(), m_name);
        if (!m_base.isEmpty()) {
            defs.putAll(CRSFactoryImpl.getInstance().type(m_base).definitions());
        }
        defs.putAll(m_defs);
        defs.put(ResourceLiterals.NAME.name(), m_name);
        defs.put(ResourceLiterals.TYPE_ATTR.toString(), m_name);
        return defs;
    }

    /** Whether this type is the named type or based on it. */
    boolean isBasedOn(String typeName) throws CRSException {
        return m_name.equals(typeName)
                || (!m_base.isEmpty() && CRSFactoryImpl.getInstance().type(m_base).isBasedOn(typeName));
    }

    /** Copies of the named attributes (all when none is named) with their defaults; BASE_TYPE included. */
    public List<ResourceAttribute> getAttributes(String... names) throws CRSException {
        Map<String, String> defs = definitions();
        if (!m_base.isEmpty()) {
            defs.put(ResourceLiterals.BASE_TYPE.toString(), m_base);
        }
        List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
        if (names == null || names.length == 0) {
            for (Map.Entry<String, String> def : defs.entrySet()) {
                attrs.add(new ResourceAttribute(def.getKey(), def.getValue()));
            }
        }
        for (String name : names == null ? new String[0] : names) {
            attrs.add(getAttribute(name));
        }
        return attrs;
    }

    @Override
    public ResourceAttribute getAttribute(String name) throws CRSException {
        if (name != null && name.equalsIgnoreCase(ResourceLiterals.BASE_TYPE.toString())) {
            return new ResourceAttribute(ResourceLiterals.BASE_TYPE.toString(), m_base);
        }
        String value = name == null ? null : definitions().get(name.toUpperCase());
        if (value == null) {
            throw new CRSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, name, m_name);
        }
        return new ResourceAttribute(name, value);
    }

    /**
     * Removes the type. Its resources are removed too when force is given
     * (running ones are stopped); otherwise they make it fail, as do types
     * based on it.
     */
    public void unregister(boolean force) throws CRSException {
        CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
        for (CRSResourceTypeEntity type : registry.types()) {
            if (type.m_base.equals(m_name)) {
                throw new CRSException(PrCrMsgID.TYPE_IN_USE, m_name, type.m_name);
            }
        }
        List<CRSResourceImpl> users = new ArrayList<CRSResourceImpl>();
        for (CRSResourceImpl entity : registry.entities(m_group ? CRSEntity.Type.ResourceGroup : CRSEntity.Type.Resource)) {
            if (m_name.equals(entity.m_attrs.get(ResourceLiterals.TYPE_ATTR.toString()))) {
                users.add(entity);
            }
        }
        if (!force && !users.isEmpty()) {
            throw new CRSException(PrCrMsgID.TYPE_IN_USE, m_name, users.get(0).getName());
        }
        for (CRSResourceImpl entity : users) {
            try {
                entity.unregister(true);
            } catch (oracle.cluster.util.AlreadyRunningException e) {
                throw new CRSException(e);
            }
        }
        registry.removeType(m_name);
    }
}
