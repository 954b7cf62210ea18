/*
 * Stand-in for a resource of the cluster registry (also the base of resource
 * groups, and the entity that holds a server pool). A handle names an entity;
 * every operation works on the entity registered under that name, so a
 * handle of an unregistered name fails with CRSException.
 *
 * A resource's TYPE gives its attributes and their defaults. Its instances
 * carry ID, STATE (ONLINE / OFFLINE) and LAST_SERVER (the node it runs or
 * last ran on): a node-local resource (its type has no CARDINALITY) has one
 * instance per node, a cluster resource CARDINALITY instances (%CRS_HUB_SIZE%
 * is the number of nodes), placed on the nodes that HOSTING_MEMBERS and
 * SERVER_POOLS allow. A resource whose RESOURCE_GROUP names a registered
 * group takes its CARDINALITY (and reports the group's), placement limits and
 * ENABLED from the group too.
 * A resource of an ACFS file system type mounts its file system on a node
 * when it goes online there and unmounts it when it goes offline.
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
import oracle.cluster.cmdtools.DeviceState;
import oracle.cluster.crs.ActionAttribute;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CompositeActionException;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class CRSResourceImpl implements CRSResource, CRSEntity {
    static final String ONLINE = "ONLINE";
    static final String OFFLINE = "OFFLINE";
    static final String NAME = ResourceLiterals.NAME.name();
    static final String TYPE = ResourceLiterals.TYPE_ATTR.toString();
    static final String ID = ResourceLiterals.ID.name();
    static final String STATE = ResourceLiterals.STATE_ATTR_NAME.toString();
    static final String LAST_SERVER = ResourceLiterals.CRS_LAST_SERVER.toString();
    static final String CONNECTED_TO = ResourceLiterals.CONNECTED_TO_INSTANCE.toString();
    private static final String CARDINALITY = ResourceType.ClusterResource.CARDINALITY.name();
    private static final String ENABLED = ResourceType.LocalResource.ENABLED.name();
    private static final String ACL = ResourceLiterals.ACL_ATTR.toString();

    private final String m_name;
    final CRSEntity.Type m_kind;
    /** Attribute values set on the entity, by upper-case name. */
    final Map<String, String> m_attrs = new LinkedHashMap<String, String>();
    /** The instances: ID, STATE, LAST_SERVER and the values they were started with or an action set. */
    private final List<Map<String, String>> m_instances = new ArrayList<Map<String, String>>();
    private final Set<String> m_disabledNodes = new LinkedHashSet<String>();

    CRSResourceImpl(String name, CRSEntity.Type kind) {
        m_name = name;
        m_kind = kind;
    }

    @Override
    public String getName() {
        return m_name;
    }

    /** The entity registered under this handle's name. */
    CRSResourceImpl live() throws CRSException {
        return CRSFactoryImpl.getInstance().entity(m_kind, m_name);
    }

    // ---------------------------------------------------------------- attributes

    @Override
    public ResourceAttribute getAttribute(String name) throws CRSException {
        return new ResourceAttribute(name, live().value(name));
    }

    @Override
    public void update(List<ResourceAttribute> attrs) throws AlreadyExistsException, CRSException {
        live().set(attrs);
    }

    public void update(ResourceAttribute... attrs) throws CRSException {
        live().set(Arrays.asList(attrs));
    }

    /** force: also when the resource runs or others depend on it (this registry always allows it). */
    public void update(boolean force, ResourceAttribute... attrs) throws CRSException {
        live().set(Arrays.asList(attrs));
    }

    public void update(ResourceAttribute attr, boolean force) throws CRSException {
        live().set(Arrays.asList(attr));
    }

    @Override
    public ResourcePermissionsImpl getPermissions() throws CRSException {
        return new ResourcePermissionsImpl(live().value(ACL));
    }

    /** Parses an ACL string of the named entity, e.g. the value of its MOUNT_ACL. */
    public ResourcePermissionsImpl getPermissions(String resName, String aclString) throws CRSException {
        return new ResourcePermissionsImpl(aclString == null ? "" : aclString);
    }

    public void setPermissions(ResourcePermissionsImpl perm) throws CRSException {
        update(new ResourceAttribute(ACL, perm.getAclString()));
    }

    /** The value set on the entity, else the default of its type; an attribute its type lacks is an error. */
    String value(String name) throws CRSException {
        String key = name == null ? "" : name.toUpperCase();
        if (key.equals(NAME)) {
            return m_name;
        }
        if (key.equals(CARDINALITY) && groupOf() != null) {
            return groupOf().value(CARDINALITY);
        }
        String value = m_attrs.containsKey(key) ? m_attrs.get(key) : definitions().get(key);
        if (value == null) {
            throw new CRSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, name, m_name);
        }
        return value;
    }

    String valueOrEmpty(String name) {
        try {
            return value(name);
        } catch (CRSException e) {
            return "";
        }
    }

    /** The attributes the entity has, with their defaults. */
    Map<String, String> definitions() throws CRSException {
        if (m_kind == CRSEntity.Type.ServerPool) {
            return ResourceType.catalogue(ResourceType.ServerPool.class);
        }
        return CRSFactoryImpl.getInstance().type(m_attrs.get(TYPE)).definitions();
    }

    /** Checks the attributes (all must be attributes of the entity, with valid values), then sets them. */
    void set(Collection<ResourceAttribute> attrs) throws CRSException {
        Map<String, String> defs = definitions();
        for (ResourceAttribute attr : attrs) {
            String key = attr.getName().toUpperCase();
            String value = attr.getValue().trim();
            if (!defs.containsKey(key)) {
                throw new CRSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, attr.getName(), m_name);
            }
            boolean invalid = (key.equals(NAME) && !value.equals(m_name))
                    || (key.equals(TYPE) && !value.equals(m_attrs.get(TYPE)))
                    || (key.equals(CARDINALITY) && !value.equals(ResourceType.HUB_SIZE) && !value.matches("[1-9][0-9]*"))
                    || (key.equals(ENABLED) && !value.matches("[01]"));
            if (invalid) {
                throw new CRSException(PrCrMsgID.RES_ATTR_VALUE_INVALID, attr.getName(), attr.getValue());
            }
            if (key.endsWith("_DEPENDENCIES")) {
                ResourceDependency.parse(value);
            } else if (key.equals(ACL) && !value.isEmpty()) {
                new ResourcePermissionsImpl(value);
            }
        }
        for (ResourceAttribute attr : attrs) {
            if (!attr.getName().equalsIgnoreCase(NAME)) {
                m_attrs.put(attr.getName().toUpperCase(), attr.getValue());
            }
        }
    }

    // ---------------------------------------------------------------- instances and placement

    /** The instances, matched to the current nodes and cardinality (a new list of the instance maps). */
    List<Map<String, String>> instances() throws CRSException {
        List<String> nodes = CRSFactoryImpl.getInstance().nodes();
        boolean local = isLocal();
        List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
        for (int i = 0; i < (local ? nodes.size() : cardinality()); i++) {
            String id = m_name + ' ' + (local ? nodes.get(i) : String.valueOf(i + 1)) + " 1";
            Map<String, String> inst = m_instances.stream().filter(m -> m.get(ID).equals(id)).findFirst().orElse(null);
            if (inst == null) {
                inst = new LinkedHashMap<String, String>();
                inst.put(ID, id);
                inst.put(STATE, OFFLINE);
                inst.put(LAST_SERVER, local ? nodes.get(i) : "");
            }
            kept.add(inst);
        }
        for (Map<String, String> inst : m_instances) {
            if (!kept.contains(inst) && ONLINE.equals(inst.get(STATE))) {
                offline(inst);
            }
        }
        m_instances.clear();
        m_instances.addAll(kept);
        return kept;
    }

    boolean isLocal() throws CRSException {
        return !definitions().containsKey(CARDINALITY);
    }

    private int cardinality() throws CRSException {
        String card = value(CARDINALITY).trim();
        return card.equals(ResourceType.HUB_SIZE) ? CRSFactoryImpl.getInstance().nodes().size() : Integer.parseInt(card);
    }

    /** The registered group this resource's RESOURCE_GROUP names, or null. */
    CRSResourceImpl groupOf() throws CRSException {
        String group = m_kind == CRSEntity.Type.Resource
                ? m_attrs.get(ResourceType.ClusterASM.RESOURCE_GROUP.name()) : null;
        return group == null || group.trim().isEmpty() ? null
                : CRSFactoryImpl.getInstance().entities(CRSEntity.Type.ResourceGroup).stream()
                        .filter(g -> g.getName().equals(group.trim())).findFirst().orElse(null);
    }

    /** The nodes an instance may be placed on. */
    private List<String> candidates() throws CRSException {
        List<String> nodes = new ArrayList<String>(CRSFactoryImpl.getInstance().nodes());
        nodes.removeAll(m_disabledNodes);
        if (!isLocal()) {
            restrict(nodes, this);
            if (groupOf() != null) {
                restrict(nodes, groupOf());
            }
        }
        return nodes;
    }

    private static void restrict(List<String> nodes, CRSResourceImpl entity) throws CRSException {
        String members = entity.valueOrEmpty(ResourceLiterals.HOSTING_MEMBERS.toString()).trim();
        if (!members.isEmpty()) {
            nodes.retainAll(Arrays.asList(members.split("[\\s,]+")));
        }
        String pools = entity.valueOrEmpty(ResourceType.BaseFileSystem.SERVER_POOLS.name()).trim();
        if (!pools.isEmpty() && !pools.equals("*")) {
            Set<String> allowed = new LinkedHashSet<String>();
            for (CRSResourceImpl pool : CRSFactoryImpl.getInstance().entities(CRSEntity.Type.ServerPool)) {
                if (Arrays.asList(pools.split("[\\s,]+")).contains(pool.getName())) {
                    String servers = pool.valueOrEmpty(ResourceType.ServerPool.SERVER_NAMES.name()).trim();
                    allowed.addAll(Arrays.asList(servers.split("[\\s,]+")));
                }
            }
            nodes.retainAll(allowed);
        }
    }

    /** The online instance on the node, or null. */
    static Map<String, String> hosting(List<Map<String, String>> instances, String node) {
        for (Map<String, String> inst : instances) {
            if (ONLINE.equals(inst.get(STATE)) && inst.get(LAST_SERVER).equals(node)) {
                return inst;
            }
        }
        return null;
    }

    /** The candidate that hosts no instance yet, preferring the given one; or null. */
    private static String choose(List<String> candidates, List<Map<String, String>> instances, String preferred) {
        if (candidates.contains(preferred) && hosting(instances, preferred) == null) {
            return preferred;
        }
        return candidates.stream().filter(n -> hosting(instances, n) == null).findFirst().orElse(null);
    }

    private void online(Map<String, String> inst, String node, ResourceAttribute[] options) throws CRSException {
        inst.put(STATE, ONLINE);
        inst.put(LAST_SERVER, node);
        for (ResourceAttribute option : options == null ? new ResourceAttribute[0] : options) {
            inst.put(option.getName().toUpperCase(), option.getValue());
        }
        Trace.out("%s ONLINE on %s", inst.get(ID), node);
        device(true, node);
    }

    private void offline(Map<String, String> inst) throws CRSException {
        inst.keySet().retainAll(Arrays.asList(ID, STATE, LAST_SERVER));
        inst.put(STATE, OFFLINE);
        Trace.out("%s OFFLINE on %s", inst.get(ID), inst.get(LAST_SERVER));
        device(false, inst.get(LAST_SERVER));
    }

    /** Mounts (unmounts) the file system of a resource of an ACFS file system type on a node. */
    private void device(boolean mount, String node) throws CRSException {
        CRSFactoryImpl registry = CRSFactoryImpl.getInstance();
        CRSResourceTypeEntity type = m_kind == CRSEntity.Type.Resource ? registry.type(m_attrs.get(TYPE)) : null;
        if (type == null || !(type.isBasedOn(ResourceLiterals.ACFS_TYPE.toString())
                || type.isBasedOn(ResourceLiterals.CLUSTER_ACFS_TYPE.toString()))) {
            return;
        }
        String volumeDevice = value(ResourceType.BaseFileSystem.VOLUME_DEVICE.name());
        if (mount) {
            DeviceState.mount(volumeDevice, value(ResourceType.BaseFileSystem.MOUNTPOINT_PATH.name()), node);
        } else {
            DeviceState.unmount(volumeDevice, node);
        }
    }

    /** The instance's name: its USR_ORA_INST_NAME evaluated for its node, else the resource name. */
    String instanceName(Map<String, String> inst) throws CRSException {
        String name = inst.containsKey(ResourceType.IOServer.USR_ORA_INST_NAME.name())
                ? inst.get(ResourceType.IOServer.USR_ORA_INST_NAME.name())
                : valueOrEmpty(ResourceType.IOServer.USR_ORA_INST_NAME.name());
        return name.isEmpty() ? m_name : CRSFactoryImpl.getInstance().eval(name, inst.get(LAST_SERVER));
    }

    /** An instance attribute, else a resource attribute; "" when there is none. */
    String instanceValue(Map<String, String> inst, String name) {
        String key = name.toUpperCase();
        return inst != null && inst.containsKey(key) ? inst.get(key) : valueOrEmpty(key);
    }

    /** The named attributes (all when none is named) of the entity or one instance, evaluated if asked. */
    Map<String, String> project(Map<String, String> inst, boolean eval, String... names) throws CRSException {
        Set<String> keys = new LinkedHashSet<String>();
        if (names == null || names.length == 0) {
            keys.addAll(definitions().keySet());
            keys.addAll(m_attrs.keySet());
            keys.addAll(inst == null ? new ArrayList<String>() : inst.keySet());
        } else {
            keys.addAll(Arrays.asList(names));
        }
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String key : keys) {
            String value;
            if (inst != null && inst.containsKey(key.toUpperCase())) {
                value = inst.get(key.toUpperCase());
            } else if (key.equalsIgnoreCase(NAME) || definitions().containsKey(key.toUpperCase())
                    || m_attrs.containsKey(key.toUpperCase())) {
                value = value(key);
            } else {
                continue;
            }
            String server = inst == null || inst.get(LAST_SERVER).isEmpty() ? null : inst.get(LAST_SERVER);
            result.put(key, eval ? CRSFactoryImpl.getInstance().eval(value, server) : value);
        }
        return result;
    }

    // ---------------------------------------------------------------- start and stop

    void checkEnabled(String node) throws CRSException {
        if (value(ENABLED).equals(ResourceLiterals.DISABLED_VALUE.toString()) || m_disabledNodes.contains(node)) {
            throw new CRSException(PrCrMsgID.RES_DISABLED, node == null ? m_name : m_name + " on " + node);
        }
        if (groupOf() != null) {
            groupOf().checkEnabled(node);
        }
    }

    /** Brings every offline instance online where it may run. */
    void startAll(ResourceAttribute[] options) throws AlreadyRunningException, CRSException {
        checkEnabled(null);
        List<Map<String, String>> instances = instances();
        List<String> candidates = candidates();
        boolean offline = false;
        boolean started = false;
        for (Map<String, String> inst : instances) {
            if (!ONLINE.equals(inst.get(STATE))) {
                offline = true;
                String node = isLocal() ? (candidates.contains(inst.get(LAST_SERVER)) ? inst.get(LAST_SERVER) : null)
                        : choose(candidates, instances, inst.get(LAST_SERVER));
                if (node != null) {
                    online(inst, node, options);
                    started = true;
                }
            }
        }
        if (!offline) {
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, "CRS-5702", m_name);
        }
        if (!started) {
            throw new CRSException(PrCrMsgID.RES_START_FAILED, m_name, "no node may run it");
        }
    }

    /** Brings an instance online on the node. */
    void startOn(String node, ResourceAttribute[] options) throws AlreadyRunningException, CRSException {
        List<Map<String, String>> instances = instances();
        if (!CRSFactoryImpl.getInstance().nodes().contains(node)) {
            throw new CRSException(PrCrMsgID.NODE_NOT_EXISTS, node);
        }
        if (hosting(instances, node) != null) {
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, "CRS-5702", m_name, node);
        }
        checkEnabled(node);
        if (!candidates().contains(node)) {
            throw new CRSException(PrCrMsgID.RES_START_FAILED, m_name, "may not run on " + node);
        }
        Map<String, String> chosen = null;
        for (Map<String, String> inst : instances) {
            if (!ONLINE.equals(inst.get(STATE)) && (inst.get(LAST_SERVER).equals(node) || (!isLocal() && chosen == null))) {
                chosen = inst;
            }
        }
        if (chosen == null) {
            throw new CRSException(PrCrMsgID.RES_START_FAILED, m_name, "all " + instances.size() + " instances run");
        }
        online(chosen, node, options);
    }

    void stopAll() throws AlreadyStoppedException, CRSException {
        boolean stopped = false;
        for (Map<String, String> inst : instances()) {
            if (ONLINE.equals(inst.get(STATE))) {
                offline(inst);
                stopped = true;
            }
        }
        if (!stopped) {
            throw new AlreadyStoppedException(PrCrMsgID.RES_ALREADY_STOPPED, m_name);
        }
    }

    void stopOn(String node) throws AlreadyStoppedException, CRSException {
        Map<String, String> inst = hosting(instances(), node);
        if (inst == null) {
            throw new AlreadyStoppedException(PrCrMsgID.RES_ALREADY_STOPPED, m_name, node);
        }
        offline(inst);
    }

    /** The nodes the entity runs on, in node order. */
    List<String> runningNodes() throws CRSException {
        List<String> running = new ArrayList<String>();
        List<Map<String, String>> instances = instances();
        for (String node : CRSFactoryImpl.getInstance().nodes()) {
            if (hosting(instances, node) != null) {
                running.add(node);
            }
        }
        return running;
    }

    public void start() throws AlreadyRunningException, CRSException {
        live().startAll(null);
    }

    /** Starts with the given attribute values (e.g. USR_ORA_OPEN_MODE), kept by the started instances. */
    public void start(ResourceAttribute[] options) throws AlreadyRunningException, CRSException {
        live().startAll(options);
    }

    public void start(Node node) throws AlreadyRunningException, NodeException, CRSException {
        live().startOn(node.getName(), null);
    }

    public void start(List<Node> nodes) throws AlreadyRunningException, CompositeOperationException, CRSException {
        start(nodes, null);
    }

    public void start(List<Node> nodes, ResourceAttribute[] options)
            throws AlreadyRunningException, CompositeOperationException, CRSException {
        if (nodes == null || nodes.isEmpty()) {
            start(options);
            return;
        }
        CRSResourceImpl live = live();
        List<String> failures = new ArrayList<String>();
        int already = 0;
        for (Node node : nodes) {
            try {
                live.startOn(nodeName(node), options);
            } catch (AlreadyRunningException e) {
                already++;
                failures.add(line(e));
            } catch (CRSException e) {
                failures.add(line(e));
            }
        }
        if (already == nodes.size()) {
            throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, String.join("; ", failures));
        }
        if (!failures.isEmpty()) {
            throw new CompositeOperationException(PrCrMsgID.RES_START_FAILED, failures);
        }
    }

    /** force: also when others depend on it (this registry always allows it). */
    public void stop(boolean force) throws AlreadyStoppedException, CRSException {
        live().stopAll();
    }

    public void stop(boolean force, ResourceAttribute[] options) throws AlreadyStoppedException, CRSException {
        live().stopAll();
    }

    public void stop(List<Node> nodes, boolean force, ResourceAttribute[] options)
            throws AlreadyStoppedException, CompositeOperationException, CRSException {
        if (nodes == null || nodes.isEmpty()) {
            stop(force);
            return;
        }
        CRSResourceImpl live = live();
        List<String> failures = new ArrayList<String>();
        int already = 0;
        for (Node node : nodes) {
            try {
                live.stopOn(nodeName(node));
            } catch (AlreadyStoppedException e) {
                already++;
                failures.add(line(e));
            } catch (CRSException e) {
                failures.add(line(e));
            }
        }
        if (already == nodes.size()) {
            throw new AlreadyStoppedException(PrCrMsgID.RES_ALREADY_STOPPED, String.join("; ", failures));
        }
        if (!failures.isEmpty()) {
            throw new CompositeOperationException(PrCrMsgID.RES_STOP_FAILED, failures);
        }
    }

    public boolean isRunning() throws CRSException {
        return !live().runningNodes().isEmpty();
    }

    public boolean isRunning(String nodeName) throws CRSException {
        return live().runningNodes().contains(nodeName);
    }

    @Override
    public List<Node> fetchRunningNodes() throws CRSException {
        List<Node> nodes = new ArrayList<Node>();
        for (String node : live().runningNodes()) {
            nodes.add(new Node(node));
        }
        return nodes;
    }

    /** Moves a running instance (the one on src, or any when src is null) to tgt, or to a node chosen here. */
    String relocate(String src, String tgt) throws NotRunningException, RelocateException, CRSException {
        List<Map<String, String>> instances = instances();
        Map<String, String> inst = src != null ? hosting(instances, src)
                : instances.stream().filter(i -> ONLINE.equals(i.get(STATE))).findFirst().orElse(null);
        if (inst == null) {
            throw new NotRunningException(PrCrMsgID.RES_NOT_RUNNING, m_name, src == null ? "" : src);
        }
        if (isLocal()) {
            throw new RelocateException(PrCrMsgID.RES_RELOCATE_FAILED, m_name, "a node-local resource stays on its node");
        }
        String from = inst.get(LAST_SERVER);
        List<String> candidates = candidates();
        candidates.remove(from);
        String to = tgt == null ? choose(candidates, instances, null)
                : candidates.contains(tgt) && hosting(instances, tgt) == null ? tgt : null;
        if (to == null) {
            throw new RelocateException(PrCrMsgID.RES_RELOCATE_FAILED, m_name, "no node to move it to from " + from
                    + (tgt == null ? "" : " (" + tgt + " may not take it)"));
        }
        offline(inst);
        online(inst, to, null);
        return to;
    }

    // ---------------------------------------------------------------- enable, disable, unregister

    public void enable() throws AlreadyEnabledException, CRSException {
        CRSResourceImpl live = live();
        if (live.value(ENABLED).equals(ResourceLiterals.ENABLED_VALUE.toString()) && live.m_disabledNodes.isEmpty()) {
            throw new AlreadyEnabledException(PrCrMsgID.RES_ALREADY_ENABLED, m_name);
        }
        live.m_disabledNodes.clear();
        live.set(Arrays.asList(new ResourceAttribute(ENABLED, ResourceLiterals.ENABLED_VALUE.toString())));
    }

    public void disable() throws AlreadyDisabledException, CRSException {
        CRSResourceImpl live = live();
        if (live.value(ENABLED).equals(ResourceLiterals.DISABLED_VALUE.toString())) {
            throw new AlreadyDisabledException(PrCrMsgID.RES_ALREADY_DISABLED, m_name);
        }
        live.set(Arrays.asList(new ResourceAttribute(ENABLED, ResourceLiterals.DISABLED_VALUE.toString())));
    }

    /** Lets the resource run on the nodes again. */
    public void enable(List<Node> nodes) throws AlreadyEnabledException, CompositeOperationException, CRSException {
        List<String> failures = new ArrayList<String>();
        CRSResourceImpl live = live();
        for (Node node : nodes) {
            if (!live.m_disabledNodes.remove(nodeName(node))) {
                failures.add(line(new AlreadyEnabledException(PrCrMsgID.RES_ALREADY_ENABLED, m_name, node)));
            }
        }
        if (failures.size() == nodes.size()) {
            throw new AlreadyEnabledException(PrCrMsgID.RES_ALREADY_ENABLED, String.join("; ", failures));
        }
        if (!failures.isEmpty()) {
            throw new CompositeOperationException(PrCrMsgID.RES_ALREADY_ENABLED, failures);
        }
    }

    /** Whether the resource is enabled and not disabled on the node. */
    public boolean isEnabled(Node node) throws CRSException {
        CRSResourceImpl live = live();
        return live.value(ENABLED).equals(ResourceLiterals.ENABLED_VALUE.toString())
                && !live.m_disabledNodes.contains(nodeName(node));
    }

    /** Keeps the resource from starting on the nodes. */
    public void disable(List<Node> nodes) throws AlreadyDisabledException, CompositeOperationException, CRSException {
        List<String> failures = new ArrayList<String>();
        CRSResourceImpl live = live();
        for (Node node : nodes) {
            if (!live.m_disabledNodes.add(nodeName(node))) {
                failures.add(line(new AlreadyDisabledException(PrCrMsgID.RES_ALREADY_DISABLED, m_name, node)));
            }
        }
        if (failures.size() == nodes.size()) {
            throw new AlreadyDisabledException(PrCrMsgID.RES_ALREADY_DISABLED, String.join("; ", failures));
        }
        if (!failures.isEmpty()) {
            throw new CompositeOperationException(PrCrMsgID.RES_ALREADY_DISABLED, failures);
        }
    }

    /** Removes the entity; a running one only with force, which stops it first. */
    public void unregister(boolean force) throws AlreadyRunningException, CRSException {
        CRSResourceImpl live = live();
        if (m_kind != CRSEntity.Type.ServerPool && !live.runningNodes().isEmpty()) {
            if (!force) {
                throw new AlreadyRunningException(PrCrMsgID.RES_RUNNING, m_name, live.runningNodes());
            }
            try {
                live.stopAll();
            } catch (AlreadyStoppedException e) {
                throw new CRSException(e);
            }
        }
        CRSFactoryImpl.getInstance().remove(m_kind, m_name);
    }

    // ---------------------------------------------------------------- actions

    /**
     * Runs an action the resource's ACTIONS offer on the nodes (all it runs on
     * when none are given), reporting each node's result to the listener.
     * RELOCATE_CLIENT connects the instance on the node to the running instance
     * named by TARGET_NAME.
     */
    public void requestAction(String action, ActionAttribute[] attrs, Node[] nodes, ActionListenerImpl listener)
            throws CompositeActionException {
        try {
            CRSResourceImpl live = live();
            if (!live.actions().contains(action)) {
                throw new CompositeActionException(PrCrMsgID.ACTION_NOT_DEFINED, action, m_name);
            }
            Map<String, String> args = new LinkedHashMap<String, String>();
            for (ActionAttribute attr : attrs == null ? new ActionAttribute[0] : attrs) {
                args.put(attr.getName().toUpperCase(), attr.getValue());
            }
            List<Node> targets = nodes == null || nodes.length == 0 ? live.fetchRunningNodes() : Arrays.asList(nodes);
            for (Node node : targets) {
                ActionStatusImpl status = new ActionStatusImpl();
                Map<String, String> inst = hosting(live.instances(), nodeName(node));
                String target = args.get(ResourceType.IOServer.TARGET_NAME.name());
                if (inst == null) {
                    status.setActionValue(ResourceLiterals.ACTION_ERROR.toString(),
                            new CRSException(PrCrMsgID.RES_NOT_RUNNING, m_name, node).getMessage());
                } else if (!action.equals(ResourceLiterals.RELOCATE_CLIENT.toString())
                        || !CRSFactoryImpl.getInstance().isInstanceRunning(target)) {
                    status.setActionValue(ResourceLiterals.ACTION_ERROR.toString(),
                            new CRSException(PrCrMsgID.ACTION_FAILED, action, m_name, node, target).getMessage());
                } else {
                    inst.put(CONNECTED_TO, target);
                }
                if (listener != null) {
                    listener.actionDone(node, status);
                }
            }
        } catch (CRSException e) {
            throw new CompositeActionException(e);
        }
    }

    /** The names of the actions in ACTIONS ("name,user:who name2,..."). */
    private Set<String> actions() {
        Set<String> actions = new LinkedHashSet<String>();
        for (String entry : valueOrEmpty(ResourceType.IOServer.ACTIONS.name()).trim().split("\\s+")) {
            if (!entry.isEmpty()) {
                actions.add(entry.split(",")[0]);
            }
        }
        return actions;
    }

    // ---------------------------------------------------------------- node names and messages

    static String nodeName(Node node) throws CRSException {
        try {
            return node.getName();
        } catch (NodeException e) {
            throw new CRSException(e);
        }
    }

    /** An exception's message on one line, as one line of a composite message. */
    static String line(Exception e) {
        return String.valueOf(e.getMessage()).replace('\n', ' ');
    }
}
