/*
 * Stand-in for the cluster registry (CRS): one registry per JVM, in memory,
 * holding resource types, resource group types, resources, resource groups
 * (with their instances) and server pools. The built-in types come from the
 * ResourceType and ResourceGroupType catalogues. The nodes are those of
 * oracle.ops.mgmt.has.ClusterUtil; a node's number (%CRS_CSS_NODENUMBER%) is
 * its position in that list, from 1 (from 0 when ClusterUtil reports a node
 * numbered 0).
 *
 * Settings (system properties):
 *   crs.upgrade.source  the version an upgrade starts from (default: the
 *                       current version, oracle.ops.mgmt.cluster.Version)
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import oracle.cluster.common.UpgradePhase;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.crs.CompositeActionStatus;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.impl.crs.cops.RTEArg;
import oracle.cluster.impl.crs.cops.RTENativeResult;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.trace.Trace;

public class CRSFactoryImpl {
    private static final Class<?>[] RESOURCE_TYPES = {
        ResourceType.LocalResource.class, ResourceType.ClusterResource.class, ResourceType.LocalASM.class,
        ResourceType.ClusterASM.class, ResourceType.IOServer.class, ResourceType.ProxyASM.class,
        ResourceType.Volume.class, ResourceType.DiskGroup.class, ResourceType.Listener.class,
        ResourceType.ClusterASMListener.class, ResourceType.ASMNetwork.class, ResourceType.Database.class,
        ResourceType.MgmtDatabase.class, ResourceType.CSSD.class, ResourceType.CCMB.class, ResourceType.ACFSRM.class,
        ResourceType.ACFSREMOTE.class, ResourceType.BaseFileSystem.class, ResourceType.ACFSCluster.class,
        ResourceType.FS.class, ResourceType.AsmClusterFileSystem.class, ResourceType.DBAASFSLocal.class,
        ResourceType.DBAASFSCluster.class};
    private static final Class<?>[] GROUP_TYPES = {
        ResourceGroupType.ClusterResourceGroup.class, ResourceGroupType.ASMGroup.class};
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\w+)%");

    private static CRSFactoryImpl s_instance;
    private static UpgradePhase s_upgradePhase = UpgradePhase.NONE;

    private final Map<String, CRSResourceTypeEntity> m_types = new LinkedHashMap<String, CRSResourceTypeEntity>();
    private final Map<CRSEntity.Type, Map<String, CRSResourceImpl>> m_entities =
            new LinkedHashMap<CRSEntity.Type, Map<String, CRSResourceImpl>>();

    private CRSFactoryImpl() throws CRSException {
        for (CRSEntity.Type kind : Arrays.asList(CRSEntity.Type.Resource, CRSEntity.Type.ResourceGroup,
                CRSEntity.Type.ServerPool)) {
            m_entities.put(kind, new LinkedHashMap<String, CRSResourceImpl>());
        }
        for (Class<?> type : RESOURCE_TYPES) {
            defineType(ResourceType.catalogue(type), false, false);
        }
        for (Class<?> type : GROUP_TYPES) {
            defineType(ResourceType.catalogue(type), true, false);
        }
    }

    public static synchronized CRSFactoryImpl getInstance() throws CRSException {
        if (s_instance == null) {
            s_instance = new CRSFactoryImpl();
        }
        return s_instance;
    }

    public static UpgradePhase getUpgradePhase() {
        return s_upgradePhase;
    }

    public static void setUpgradePhase(UpgradePhase phase) {
        s_upgradePhase = phase == null ? UpgradePhase.NONE : phase;
    }

    /** The version an upgrade starts from: setting crs.upgrade.source, else the current version. */
    public static Version getUpgradeSourceVersion() throws CRSException {
        String source = System.getProperty("crs.upgrade.source");
        try {
            return source == null ? new Version() : new Version(source.trim());
        } catch (RuntimeException e) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "crs.upgrade.source", source);
        }
    }

    /**
     * Starts the resources the filter matches, where the registry places them
     * or on the named node. Each one that fails gives one line of the
     * CompositeOperationException (with CRS-5702 when it already runs).
     */
    public static void startResources(Filter filter, String nodeName, ResourceAttribute[] options)
            throws CRSException, CompositeOperationException {
        List<String> failures = new ArrayList<String>();
        for (CRSResourceImpl resource : getInstance().matching(CRSEntity.Type.Resource, filter)) {
            try {
                if (nodeName == null) {
                    resource.startAll(options);
                } else {
                    resource.startOn(nodeName, options);
                }
            } catch (AlreadyRunningException | CRSException e) {
                failures.add(CRSResourceImpl.line(e));
            }
        }
        if (!failures.isEmpty()) {
            throw new CompositeOperationException(PrCrMsgID.RES_START_FAILED, failures);
        }
    }

    // ---------------------------------------------------------------- registration

    public ResourceAttribute create(String name, String value) throws CRSException {
        if (name == null || name.trim().isEmpty()) {
            throw new CRSException(PrCrMsgID.RES_ATTR_NAME_INVALID, name);
        }
        return new ResourceAttribute(name.trim(), value);
    }

    /** Registers an entity made of the attributes (the last of two same-named ones wins). */
    public CRSEntity create(CRSEntity.Type type, List<ResourceAttribute> attrs)
            throws AlreadyExistsException, CRSException {
        return create(type, attrs, ResourceType.ACL_CREATOR.CRS_USER);
    }

    /** As above; an entity given no ACL gets the creator's default ACL. */
    public CRSEntity create(CRSEntity.Type type, List<ResourceAttribute> attrs, ResourceType.ACL_CREATOR creator)
            throws AlreadyExistsException, CRSException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (ResourceAttribute attr : attrs) {
            values.put(attr.getName().toUpperCase(), attr.getValue());
        }
        String name = values.getOrDefault(CRSResourceImpl.NAME, "").trim();
        if (name.isEmpty() || type == CRSEntity.Type.ResourceInstance) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, CRSResourceImpl.NAME, name);
        }
        if (isRegistered(name, type)) {
            throw new AlreadyExistsException(PrCrMsgID.RES_ALREADY_EXISTS, type, name);
        }
        if (type == CRSEntity.Type.ResourceType) {
            values.remove(CRSResourceImpl.TYPE);
            return defineType(values, type(values.getOrDefault(ResourceLiterals.BASE_TYPE.toString(), "").trim())
                    .isGroupType(), false);
        }
        CRSResourceImpl entity = type == CRSEntity.Type.ResourceGroup ? new CRSResourceGroupImpl(name)
                : new CRSResourceImpl(name, type);
        if (type != CRSEntity.Type.ServerPool) {
            String typeName = values.getOrDefault(CRSResourceImpl.TYPE, "");
            if (type(typeName).isGroupType() != (type == CRSEntity.Type.ResourceGroup)) {
                throw new CRSException(PrCrMsgID.TYPE_NOT_EXISTS, typeName, type);
            }
            entity.m_attrs.put(CRSResourceImpl.TYPE, typeName);
            String acl = ResourceLiterals.ACL_ATTR.toString();
            if (values.getOrDefault(acl, "").trim().isEmpty()) {
                values.put(acl, createPerm(creator).getAclString());
            }
        }
        List<ResourceAttribute> list = new ArrayList<ResourceAttribute>();
        values.forEach((k, v) -> list.add(new ResourceAttribute(k, v)));
        entity.set(list);
        m_entities.get(type).put(name, entity);
        Trace.out("Registered %s %s", type, name);
        return entity;
    }

    /** As above; the two flags make no difference to this registry. */
    public CRSEntity create(CRSEntity.Type type, List<ResourceAttribute> attrs, ResourceType.ACL_CREATOR creator,
            boolean checkDependencies, boolean placement) throws AlreadyExistsException, CRSException {
        return create(type, attrs, creator);
    }

    public boolean isRegistered(String name, CRSEntity.Type type) throws CRSException {
        if (type == CRSEntity.Type.ResourceType) {
            return m_types.containsKey(name);
        }
        if (type == CRSEntity.Type.ResourceInstance) {
            for (CRSResourceImpl resource : entities(CRSEntity.Type.Resource)) {
                for (Map<String, String> inst : resource.instances()) {
                    if (inst.get(CRSResourceImpl.ID).equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return m_entities.get(type).containsKey(name);
    }

    // ---------------------------------------------------------------- lookup

    public CRSResource get(ResourceAttribute nameAttr) throws NotExistsException, CRSException {
        return lookup(CRSEntity.Type.Resource, nameAttr);
    }

    /** A handle of the named resource, registered or not; operations on an unregistered one fail. */
    public CRSResource getRegisteredOrNot(ResourceAttribute nameAttr) throws CRSException {
        CRSResourceImpl resource = m_entities.get(CRSEntity.Type.Resource).get(nameAttr.getValue());
        return resource != null ? resource : new CRSResourceImpl(nameAttr.getValue(), CRSEntity.Type.Resource);
    }

    /** Both modes are served by this one registry. */
    public CRSResource getResource(ResourceAttribute nameAttr, EntityOperations.EntityOpsMode mode)
            throws NotExistsException, CRSException {
        return get(nameAttr);
    }

    public CRSResourceGroup getResourceGroup(ResourceAttribute nameAttr) throws NotExistsException, CRSException {
        return (CRSResourceGroupImpl) lookup(CRSEntity.Type.ResourceGroup, nameAttr);
    }

    public CRSEntity getServerPool(ResourceAttribute nameAttr) throws NotExistsException, CRSException {
        return lookup(CRSEntity.Type.ServerPool, nameAttr);
    }

    public RelocatableImpl getRelocatable(ResourceAttribute nameAttr) throws NotExistsException, CRSException {
        return new RelocatableImpl(lookup(CRSEntity.Type.Resource, nameAttr));
    }

    public CRSResourceTypeEntity getResourceTypeEntity(ResourceAttribute typeNameAttr) throws CRSException {
        return type(typeNameAttr.getValue());
    }

    public CRSResourceTypeEntity getResourceGroupTypeEntity(ResourceAttribute typeNameAttr) throws CRSException {
        CRSResourceTypeEntity type = type(typeNameAttr.getValue());
        if (!type.isGroupType()) {
            throw new CRSException(PrCrMsgID.TYPE_NOT_EXISTS, typeNameAttr.getValue(), CRSEntity.Type.ResourceGroup);
        }
        return type;
    }

    private CRSResourceImpl lookup(CRSEntity.Type kind, ResourceAttribute nameAttr) throws NotExistsException {
        CRSResourceImpl entity = m_entities.get(kind).get(nameAttr.getValue());
        if (entity == null) {
            throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, nameAttr.getValue());
        }
        return entity;
    }

    // ---------------------------------------------------------------- search

    public Filter getFilter(Filter.Comparator cmp, String attrName, String value) throws CRSException {
        return FilterFactoryImpl.getSimpleFilter(cmp, attrName, value);
    }

    public Filter getFilter(Filter.Operator op, Filter left, Filter right) throws CRSException {
        if (op == null || left == null || right == null) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "filter", left + " " + op + " " + right);
        }
        return new Filter(op, left, right);
    }

    /**
     * The entities (resources, groups, server pools: by name; resource
     * instances: by ID) the filter matches, each with the named attributes
     * (all when none is named) it has. With evalFlag, placeholders are
     * evaluated for the instance's node; CRS-2653 when an instance has none.
     */
    public Map<String, Map<String, String>> searchEntities(CRSEntity.Type type, boolean evalFlag, Filter filter,
            String... attrNames) throws CRSException {
        Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
        if (type == CRSEntity.Type.ResourceInstance) {
            for (CRSResourceImpl resource : entities(CRSEntity.Type.Resource)) {
                for (Map<String, String> inst : resource.instances()) {
                    if (filter == null || filter.matches(a -> resource.instanceValue(inst, a))) {
                        result.put(inst.get(CRSResourceImpl.ID), resource.project(inst, evalFlag, attrNames));
                    }
                }
            }
            return result;
        }
        for (CRSResourceImpl entity : matching(type, filter)) {
            result.put(entity.getName(), entity.project(null, evalFlag, attrNames));
        }
        return result;
    }

    /** NAME attributes of the matching resources (of the resources of the matching instances). */
    public List<ResourceAttribute> searchResources(CRSEntity.Type type, Filter filter) throws CRSException {
        Set<String> names = new LinkedHashSet<String>();
        if (type == CRSEntity.Type.ResourceInstance) {
            for (Map<String, String> inst : searchEntities(type, false, filter, CRSResourceImpl.NAME).values()) {
                names.add(inst.get(CRSResourceImpl.NAME));
            }
        } else {
            for (CRSResourceImpl entity : matching(type, filter)) {
                names.add(entity.getName());
            }
        }
        List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
        for (String name : names) {
            attrs.add(new ResourceAttribute(CRSResourceImpl.NAME, name));
        }
        return attrs;
    }

    /** NAME attributes of the resources whose attribute equals the given value. */
    public List<ResourceAttribute> searchResources(ResourceAttribute attr) throws CRSException {
        return searchResources(CRSEntity.Type.Resource, getFilter(Filter.Comparator.EQ, attr.getName(), attr.getValue()));
    }

    /** NAME attributes of the resources whose attributes all equal the given values. */
    public List<ResourceAttribute> searchResources_matchAll(String[] attrNames, String[] attrValues) throws CRSException {
        if (attrNames == null || attrValues == null || attrNames.length != attrValues.length || attrNames.length == 0) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "attrNames", Arrays.toString(attrNames));
        }
        Filter filter = getFilter(Filter.Comparator.EQ, attrNames[0], attrValues[0]);
        for (int i = 1; i < attrNames.length; i++) {
            filter = getFilter(Filter.Operator.AND, filter, getFilter(Filter.Comparator.EQ, attrNames[i], attrValues[i]));
        }
        return searchResources(CRSEntity.Type.Resource, filter);
    }

    private List<CRSResourceImpl> matching(CRSEntity.Type type, Filter filter) throws CRSException {
        List<CRSResourceImpl> found = new ArrayList<CRSResourceImpl>();
        for (CRSResourceImpl entity : entities(type)) {
            if (filter == null || filter.matches(a -> entity.instanceValue(null, a))) {
                found.add(entity);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- dependencies, ACLs, actions, templates

    public ResourceDependency createResourceDependency(ResourceAttribute target, ResourceDependency.DepType type,
            ResourceDependency.DepModifier... mods) throws CRSException {
        if (target == null || target.getValue().trim().isEmpty() || type == null) {
            throw new CRSException(PrCrMsgID.INVALID_DEPENDENCY, String.valueOf(target));
        }
        return new ResourceDependency(type, target.getValue().trim(), mods);
    }

    /** A default ACL: owner the CRS user (primary group its group) or root; owner rwx, group r-x, other r--. */
    public ResourcePermissionsImpl createPerm(ResourceType.ACL_CREATOR creator) throws CRSException {
        if (creator == ResourceType.ACL_CREATOR.ROOT) {
            return new ResourcePermissionsImpl("root", "rwx", "root", "r-x", "r--");
        }
        try {
            Util util = new Util();
            String group = util.getOracleGroup(util.getCRSHome());
            return new ResourcePermissionsImpl(util.getCRSUser(), "rwx", group, "r-x", "r--");
        } catch (UtilException e) {
            throw new CRSException(e);
        }
    }

    /** The MOUNT_ACL attribute: owner and group (root when null) with an octal or rwx mode (default 0755). */
    public ResourceAttribute createMountACL(String owner, String group, String perm) throws CRSException {
        ResourcePermissionsImpl acl = ResourcePermissionsImpl.fromMode(owner == null ? "root" : owner,
                group == null ? "root" : group, perm == null ? ResourceLiterals.DEFAULT_MOUNT_PERMISSION.toString() : perm);
        return new ResourceAttribute(ResourceType.BaseFileSystem.MOUNT_ACL.name(), acl.getAclString());
    }

    /** An ACTIONS value from a template: %CRS_USER% becomes the given user (the CRS user when null). */
    public String createActionsAttr(String resName, String user, String template) throws CRSException {
        try {
            return template.replace(ResourceType.CRS_USER, user != null ? user : new Util().getCRSUser());
        } catch (UtilException e) {
            throw new CRSException(e);
        }
    }

    /**
     * Evaluates an attribute template. A clause prefixed "[cond=value]" (or
     * "[cond!=value]") is kept only when the condition holds (ignoring case);
     * %arg% becomes the argument's resource name(s); dependency entries left
     * without a target are dropped; %CRS_...% placeholders are evaluated for
     * the node given (the local node when null). The hint records the
     * arguments and conditions used.
     */
    public RTENativeResult rteEvalAttrValue(String template, Map<String, RTEArg> args, String node,
            Map<String, String> conditions, String resName) throws CRSException {
        StringBuilder value = new StringBuilder();
        for (String clause : template.trim().split("\\s+")) {
            if (clause.startsWith("[") && clause.indexOf(']') > 0) {
                String[] cond = clause.substring(1, clause.indexOf(']')).split("!?=", 2);
                String actual = conditions == null ? "" : conditions.getOrDefault(cond[0], "");
                boolean holds = cond.length == 2 && actual.equalsIgnoreCase(cond[1]);
                if (holds == clause.contains("!=")) {
                    continue;
                }
                clause = clause.substring(clause.indexOf(']') + 1);
            }
            for (RTEArg arg : args == null ? new ArrayList<RTEArg>() : args.values()) {
                clause = clause.replace("%" + arg.getName() + "%", arg.getValue());
            }
            Matcher missing = PLACEHOLDER.matcher(clause);
            while (missing.find()) {
                if (!missing.group(1).startsWith("CRS_")) {
                    throw new CRSException(PrCrMsgID.EVAL_FAILED, resName, "no value for " + missing.group());
                }
            }
            value.append(value.length() == 0 ? "" : " ").append(clause);
        }
        String text = value.toString();
        String at = node != null || !text.contains(ResourceLiterals.CRS_CSS_NODENUMBER.toString()) ? node : localNode();
        text = ResourceDependency.toString(ResourceDependency.parse(eval(text, at)).toArray(new ResourceDependency[0]));
        Map<String, String> used = new TreeMap<String, String>();
        if (conditions != null) {
            used.putAll(conditions);
        }
        for (RTEArg arg : args == null ? new ArrayList<RTEArg>() : args.values()) {
            used.put(arg.getName(), arg.getValue());
        }
        return new RTENativeResult(text, resName + ":" + used);
    }

    /**
     * For every node the resource runs on, what its instance there reports:
     * CLIENT_CONNECTED and CLIENT_NAMES (the running instances connected to it
     * by RELOCATE_CLIENT) and CONNECTED_TO_INSTANCE (the running instance it is
     * connected to, or ""); ACTION_ERROR when its name cannot be evaluated.
     * targetName, unless empty, limits this to the instance of that name.
     */
    public CompositeActionStatus requestTargetStatus(CRSResourceImpl res, String targetType, String targetName)
            throws CRSException {
        CRSResourceImpl resource = res.live();
        CompositeActionStatusImpl statuses = new CompositeActionStatusImpl();
        for (Map<String, String> inst : resource.instances()) {
            if (!CRSResourceImpl.ONLINE.equals(inst.get(CRSResourceImpl.STATE))) {
                continue;
            }
            ActionStatusImpl status = new ActionStatusImpl();
            try {
                String name = resource.instanceName(inst);
                if (targetName != null && !targetName.isEmpty() && !targetName.equals(name)) {
                    continue;
                }
                List<String> clients = new ArrayList<String>();
                for (CRSResourceImpl other : entities(CRSEntity.Type.Resource)) {
                    for (Map<String, String> client : other.instances()) {
                        if (CRSResourceImpl.ONLINE.equals(client.get(CRSResourceImpl.STATE))
                                && name.equals(client.get(CRSResourceImpl.CONNECTED_TO))) {
                            clients.add(other.instanceName(client));
                        }
                    }
                }
                String target = inst.get(CRSResourceImpl.CONNECTED_TO);
                status.setActionValue(ResourceLiterals.CLIENT_CONNECTED.toString(), String.valueOf(clients.size()));
                status.setActionValue(ResourceLiterals.CLIENT_NAMES.toString(), String.join(",", clients));
                status.setActionValue(ResourceLiterals.CONNECTED_TO_INSTANCE.toString(),
                        target != null && isInstanceRunning(target) ? target : "");
            } catch (CRSException e) {
                status.setActionValue(ResourceLiterals.ACTION_ERROR.toString(), e.getMessage());
            }
            statuses.m_statMap.put(new Node(inst.get(CRSResourceImpl.LAST_SERVER)), status);
        }
        return statuses;
    }

    /** Whether some resource has a running instance of that name. */
    boolean isInstanceRunning(String instName) throws CRSException {
        for (CRSResourceImpl resource : entities(CRSEntity.Type.Resource)) {
            for (Map<String, String> inst : resource.instances()) {
                if (CRSResourceImpl.ONLINE.equals(inst.get(CRSResourceImpl.STATE))
                        && resource.instanceName(inst).equals(instName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- type upgrades

    /** Gives the named built-in types their current definitions; their resources stay. */
    public void recreateResourceTypes(List<String> typeNames) throws CRSException {
        for (String name : typeNames) {
            Map<String, String> catalogue = null;
            for (Class<?> type : RESOURCE_TYPES) {
                Map<String, String> candidate = ResourceType.catalogue(type);
                catalogue = candidate.get(CRSResourceImpl.NAME).equals(name) ? candidate : catalogue;
            }
            if (catalogue == null) {
                throw new CRSException(PrCrMsgID.TYPE_NOT_EXISTS, name, CRSEntity.Type.ResourceType);
            }
            defineType(catalogue, false, true);
        }
    }

    /** Registers the built-in resource group types that are missing. */
    public void createUpgradeResourceGroupTypes() throws UpgradeException, CRSException {
        for (Class<?> type : GROUP_TYPES) {
            try {
                defineType(ResourceType.catalogue(type), true, false);
            } catch (CRSException e) {
                throw new UpgradeException(PrCrMsgID.UPGRADE_TYPES_FAILED, e, type.getSimpleName());
            }
        }
    }

    /** Adds the attributes of the catalogue that its registered type lacks. */
    @SuppressWarnings("rawtypes")
    public void upgradeType(Class<? extends Enum> typeEnum) throws CRSException {
        Map<String, String> catalogue = ResourceType.catalogue(typeEnum);
        type(catalogue.get(CRSResourceImpl.NAME));
        defineType(catalogue, false, false);
    }

    /**
     * Registers a type from NAME, BASE_TYPE and attribute definitions, or
     * adds the definitions it lacks (replace: gives it exactly these).
     */
    private CRSResourceTypeEntity defineType(Map<String, String> catalogue, boolean group, boolean replace)
            throws CRSException {
        Map<String, String> defs = new LinkedHashMap<String, String>(catalogue);
        String name = defs.remove(CRSResourceImpl.NAME);
        String base = defs.remove(ResourceLiterals.BASE_TYPE.toString());
        if (base != null) {
            base = base.trim();
            type(base);
        }
        CRSResourceTypeEntity type = m_types.get(name);
        if (type == null) {
            type = new CRSResourceTypeEntity(name, base, group, defs);
            m_types.put(name, type);
        } else {
            if (replace) {
                type.m_defs.clear();
            }
            defs.forEach(type.m_defs::putIfAbsent);
        }
        return type;
    }

    // ---------------------------------------------------------------- the registry's store, nodes, evaluation

    CRSResourceTypeEntity type(String name) throws CRSException {
        CRSResourceTypeEntity type = m_types.get(name);
        if (type == null) {
            throw new CRSException(PrCrMsgID.TYPE_NOT_EXISTS, name, CRSEntity.Type.ResourceType);
        }
        return type;
    }

    Collection<CRSResourceTypeEntity> types() {
        return new ArrayList<CRSResourceTypeEntity>(m_types.values());
    }

    void removeType(String name) {
        m_types.remove(name);
    }

    /** The registered entities of a kind (resources, resource groups or server pools). */
    List<CRSResourceImpl> entities(CRSEntity.Type kind) throws CRSException {
        if (!m_entities.containsKey(kind)) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "type", kind);
        }
        return new ArrayList<CRSResourceImpl>(m_entities.get(kind).values());
    }

    CRSResourceImpl entity(CRSEntity.Type kind, String name) throws CRSException {
        CRSResourceImpl entity = m_entities.get(kind).get(name);
        if (entity == null) {
            throw new CRSException(PrCrMsgID.RES_NOT_EXISTS, name);
        }
        return entity;
    }

    void remove(CRSEntity.Type kind, String name) {
        m_entities.get(kind).remove(name);
        Trace.out("Unregistered %s %s", kind, name);
    }

    /** The cluster's nodes. */
    List<String> nodes() throws CRSException {
        try {
            return Arrays.asList(new ClusterUtil().getNodeNames());
        } catch (ClusterUtilException e) {
            throw new CRSException(PrCrMsgID.NODE_NOT_EXISTS, e);
        }
    }

    private static String localNode() throws CRSException {
        try {
            return Cluster.getLocalNode();
        } catch (ClusterException e) {
            throw new CRSException(PrCrMsgID.NODE_NOT_EXISTS, e);
        }
    }

    /**
     * Evaluates %CRS_HUB_SIZE% (the number of nodes) and, for the node,
     * %CRS_CSS_NODENUMBER% and %CRS_CSS_NODENUMBER_PLUS1%; CRS-2653 when
     * these are asked for without a node.
     */
    String eval(String value, String node) throws CRSException {
        if (!value.contains("%")) {
            return value;
        }
        List<String> nodes = nodes();
        String result = value.replace(ResourceType.HUB_SIZE, String.valueOf(nodes.size()));
        if (result.contains(ResourceType.NODENUMBER) || result.contains(ResourceType.NODENUMBER_PLUS1)) {
            if (node == null || !nodes.contains(node)) {
                throw new CRSException(PrCrMsgID.EVAL_FAILED, "CRS-2653", value, "no server assigned");
            }
            int number;
            try {
                number = nodes.indexOf(node) + (new ClusterUtil().isNodeNum0Exists() ? 0 : 1);
            } catch (ClusterUtilException e) {
                throw new CRSException(PrCrMsgID.NODE_NUM0_CHECK_FAILED, e);
            }
            result = result.replace(ResourceType.NODENUMBER_PLUS1, String.valueOf(number + 1))
                    .replace(ResourceType.NODENUMBER, String.valueOf(number));
        }
        return result;
    }
}
