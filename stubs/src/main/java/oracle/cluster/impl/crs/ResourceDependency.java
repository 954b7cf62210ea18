/*
 * Stand-in for the cluster registry's resource dependencies. A dependency
 * attribute (START_DEPENDENCIES, STOP_DEPENDENCIES) is a space-separated list
 * of clauses "type(entry,entry...)", each entry "modifier:...:target", e.g.
 * "hard(global:uniform:ora.asm) pullup(global:ora.asm) weak(ora.LISTENER.lsnr)".
 * Entries of one type are kept in one clause; modifiers are written in the
 * order of DepModifier.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

public class ResourceDependency {
    public enum DepType {
        HARD_DEP("hard"), WEAK_DEP("weak"), PULLUP_DEP("pullup"), PULLUP_ALWAYS_DEP("pullup:always"),
        ATTRACTION_DEP("attraction"), DISPERSION_ACTIVE_DEP("dispersion:active");

        private final String m_keyword;

        DepType(String keyword) {
            m_keyword = keyword;
        }

        @Override
        public String toString() {
            return m_keyword;
        }
    }

    public enum DepModifier {
        INTERMEDIATE_MODIFIER_DEP("intermediate"), GLOBAL_MODIFIER_DEP("global"), UNIFORM_MODIFIER_DEP("uniform"),
        SHUTDOWN_MODIFIER_DEP("shutdown"), SITE_MODIFIER_DEP("site"), TYPE_MODIFIER_DEP("type");

        private final String m_keyword;

        DepModifier(String keyword) {
            m_keyword = keyword;
        }

        @Override
        public String toString() {
            return m_keyword;
        }
    }

    private final DepType m_type;
    private final String m_target;
    private final Set<DepModifier> m_mods = EnumSet.noneOf(DepModifier.class);

    ResourceDependency(DepType type, String target, DepModifier... mods) {
        m_type = type;
        m_target = target;
        m_mods.addAll(Arrays.asList(mods == null ? new DepModifier[0] : mods));
    }

    /** The dependencies as an attribute value. */
    public static String toString(ResourceDependency... deps) {
        Map<DepType, Set<String>> clauses = new LinkedHashMap<DepType, Set<String>>();
        for (ResourceDependency dep : deps) {
            StringBuilder entry = new StringBuilder();
            for (DepModifier mod : dep.m_mods) {
                entry.append(mod).append(':');
            }
            clauses.computeIfAbsent(dep.m_type, t -> new LinkedHashSet<String>()).add(entry + dep.m_target);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<DepType, Set<String>> clause : clauses.entrySet()) {
            sb.append(sb.length() == 0 ? "" : " ").append(clause.getKey())
                    .append('(').append(String.join(",", clause.getValue())).append(')');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(this);
    }

    /** The targets of the dependencies of that type, without modifiers. */
    public static String[] getResourceNames(ResourceAttribute depAttr, DepType type) throws CRSException {
        Set<String> names = new LinkedHashSet<String>();
        for (ResourceDependency dep : parse(depAttr.getValue())) {
            if (dep.m_type == type) {
                names.add(dep.m_target);
            }
        }
        return names.toArray(new String[0]);
    }

    /** Adds a dependency of that type on the target unless there is one; or removes those there are. */
    public static void updateDependencyAttr(ResourceAttribute depAttr, ResourceAttribute target, DepType type,
            boolean add) throws CRSException {
        List<ResourceDependency> deps = parse(depAttr.getValue());
        List<ResourceDependency> found = find(deps, type, target.getValue());
        if (!add) {
            deps.removeAll(found);
        } else if (found.isEmpty()) {
            deps.add(new ResourceDependency(type, target.getValue()));
        }
        depAttr.setValue(toString(deps.toArray(new ResourceDependency[0])));
    }

    /** As above for a dependency with that modifier. */
    public static void updateDependencyAttr(ResourceAttribute depAttr, ResourceAttribute target, DepType type,
            DepModifier mod, boolean add) throws CRSException {
        List<ResourceDependency> deps = parse(depAttr.getValue());
        List<ResourceDependency> found = new ArrayList<ResourceDependency>();
        for (ResourceDependency dep : find(deps, type, target.getValue())) {
            if (add ? dep.m_mods.equals(EnumSet.of(mod)) : dep.m_mods.contains(mod)) {
                found.add(dep);
            }
        }
        if (!add) {
            deps.removeAll(found);
        } else if (found.isEmpty()) {
            deps.add(new ResourceDependency(type, target.getValue(), mod));
        }
        depAttr.setValue(toString(deps.toArray(new ResourceDependency[0])));
    }

    public static void updateDependency(ResourceAttribute depAttr, ResourceAttribute target, DepType type,
            boolean add) throws CRSException {
        updateDependencyAttr(depAttr, target, type, add);
    }

    /**
     * add: gives the dependencies of that type on the target the modifiers,
     * adding such a dependency when there is none. Otherwise takes the
     * modifiers off them, or removes them when no modifier is given.
     */
    public static void updateDependencyAttrModifier(boolean add, ResourceAttribute depAttr, ResourceAttribute target,
            DepType type, DepModifier... mods) throws CRSException {
        List<DepModifier> modList = Arrays.asList(mods == null ? new DepModifier[0] : mods);
        List<ResourceDependency> deps = parse(depAttr.getValue());
        List<ResourceDependency> found = find(deps, type, target.getValue());
        if (add && found.isEmpty()) {
            deps.add(new ResourceDependency(type, target.getValue(), mods));
        } else if (!add && modList.isEmpty()) {
            deps.removeAll(found);
        }
        for (ResourceDependency dep : found) {
            if (add) {
                dep.m_mods.addAll(modList);
            } else {
                dep.m_mods.removeAll(modList);
            }
        }
        depAttr.setValue(toString(deps.toArray(new ResourceDependency[0])));
    }

    /** Parses a dependency attribute value; entries without a target are left out. */
    static List<ResourceDependency> parse(String value) throws CRSException {
        List<ResourceDependency> deps = new ArrayList<ResourceDependency>();
        String text = value == null ? "" : value.trim();
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('(', pos);
            int close = open < 0 ? -1 : text.indexOf(')', open);
            DepType type = open < 0 ? null : typeOf(text.substring(pos, open).trim());
            if (close < 0 || type == null) {
                throw new CRSException(PrCrMsgID.INVALID_DEPENDENCY, text);
            }
            for (String entry : text.substring(open + 1, close).split(",")) {
                String[] parts = entry.trim().split(":", -1);
                List<DepModifier> mods = new ArrayList<DepModifier>();
                int k = 0;
                while (k < parts.length - 1 && modifierOf(parts[k].trim()) != null) {
                    mods.add(modifierOf(parts[k++].trim()));
                }
                String target = String.join(":", Arrays.copyOfRange(parts, k, parts.length)).trim();
                if (!target.isEmpty()) {
                    deps.add(new ResourceDependency(type, target, mods.toArray(new DepModifier[0])));
                }
            }
            pos = close + 1;
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
        return deps;
    }

    private static List<ResourceDependency> find(List<ResourceDependency> deps, DepType type, String target) {
        List<ResourceDependency> found = new ArrayList<ResourceDependency>();
        for (ResourceDependency dep : deps) {
            if (dep.m_type == type && dep.m_target.equals(target)) {
                found.add(dep);
            }
        }
        return found;
    }

    private static DepType typeOf(String keyword) {
        for (DepType type : DepType.values()) {
            if (type.m_keyword.equalsIgnoreCase(keyword)) {
                return type;
            }
        }
        return null;
    }

    private static DepModifier modifierOf(String keyword) {
        for (DepModifier mod : DepModifier.values()) {
            if (mod.m_keyword.equalsIgnoreCase(keyword)) {
                return mod;
            }
        }
        return null;
    }
}
