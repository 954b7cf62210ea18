/*
 * Stand-in for the cluster registry's access control list of an entity, kept
 * in its ACL attribute as "owner:<user>:rwx,pgrp:<group>:r-x,other::r--"
 * followed by "user:<name>:<perms>" and "group:<name>:<perms>" entries in the
 * order they were granted.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;
import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

public class ResourcePermissionsImpl {
    private static final String USER = "user";
    private static final String GROUP = "group";

    private String m_owner;
    private String m_ownerPerm;
    private String m_group;
    private String m_groupPerm;
    private String m_otherPerm;
    /** Entries {kind, name, perms} of named users and groups, in ACL order. */
    private final List<String[]> m_entries = new ArrayList<String[]>();

    ResourcePermissionsImpl(String owner, String ownerPerm, String group, String groupPerm, String otherPerm) {
        m_owner = owner;
        m_ownerPerm = ownerPerm;
        m_group = group;
        m_groupPerm = groupPerm;
        m_otherPerm = otherPerm;
    }

    /** Parses an ACL string. */
    ResourcePermissionsImpl(String acl) throws CRSException {
        this("", "---", "", "---", "---");
        for (String entry : acl.trim().isEmpty() ? new String[0] : acl.trim().split(",")) {
            String[] parts = entry.trim().split(":", -1);
            if (parts.length != 3 || !parts[2].matches("[r-][w-][x-]")) {
                throw new CRSException(PrCrMsgID.INVALID_ACL, acl);
            }
            switch (parts[0]) {
                case "owner":
                    m_owner = parts[1];
                    m_ownerPerm = parts[2];
                    break;
                case "pgrp":
                    m_group = parts[1];
                    m_groupPerm = parts[2];
                    break;
                case "other":
                    m_otherPerm = parts[2];
                    break;
                case USER:
                case GROUP:
                    m_entries.add(parts);
                    break;
                default:
                    throw new CRSException(PrCrMsgID.INVALID_ACL, acl);
            }
        }
    }

    /**
     * The ACL of a mount point from an octal ("0755", "750") or symbolic
     * ("rwxr-x---") mode.
     */
    static ResourcePermissionsImpl fromMode(String owner, String group, String mode) throws CRSException {
        String m = mode.trim();
        if (m.matches("0?[0-7]{3}")) {
            StringBuilder sb = new StringBuilder();
            for (char digit : m.substring(m.length() - 3).toCharArray()) {
                int bits = digit - '0';
                sb.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-')
                        .append((bits & 1) != 0 ? 'x' : '-');
            }
            m = sb.toString();
        }
        if (!m.matches("([r-][w-][x-]){3}")) {
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "mount permissions", mode);
        }
        return new ResourcePermissionsImpl(owner, m.substring(0, 3), group, m.substring(3, 6), m.substring(6));
    }

    /**
     * USER with permissions grants them (the user moves to the end of the
     * list), USER without permissions removes the user; GROUP sets the primary
     * group (and its permissions when given); OTHER sets the permissions of
     * everybody else.
     */
    public void setPerm(ResourceType.ACL kind, String name, ResourceType.ACL_PERM... perms) throws CRSException {
        String permString = perms(perms);
        switch (kind) {
            case USER:
                if (name == null || name.trim().isEmpty()) {
                    throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "user", name);
                }
                m_entries.removeIf(e -> e[0].equals(USER) && e[1].equals(name.trim()));
                if (perms != null && perms.length > 0) {
                    m_entries.add(new String[] {USER, name.trim(), permString});
                }
                break;
            case GROUP:
                if (name != null && !name.trim().isEmpty()) {
                    m_group = name.trim();
                }
                if (perms != null && perms.length > 0) {
                    m_groupPerm = permString;
                }
                break;
            default:
                m_otherPerm = permString;
        }
    }

    public String getAclString() {
        StringBuilder sb = new StringBuilder("owner:" + m_owner + ':' + m_ownerPerm + ",pgrp:" + m_group + ':'
                + m_groupPerm + ",other::" + m_otherPerm);
        for (String[] entry : m_entries) {
            sb.append(',').append(String.join(":", entry));
        }
        return sb.toString();
    }

    public String getOwner() {
        return m_owner;
    }

    public String getGroup() {
        return m_group;
    }

    /** The users with entries, in ACL order; a copy the caller may change. */
    public List<String> getUsers() {
        List<String> users = new ArrayList<String>();
        for (String[] entry : m_entries) {
            if (entry[0].equals(USER)) {
                users.add(entry[1]);
            }
        }
        return users;
    }

    /** Grants the software installation group of Windows systems full access. */
    public void ntGrantOraInstallPermissions() {
        m_entries.removeIf(e -> e[0].equals(GROUP) && e[1].equals("ORA_INSTALL"));
        m_entries.add(new String[] {GROUP, "ORA_INSTALL", "rwx"});
    }

    private static String perms(ResourceType.ACL_PERM... perms) {
        StringBuilder sb = new StringBuilder();
        for (ResourceType.ACL_PERM perm : ResourceType.ACL_PERM.values()) {
            boolean granted = false;
            for (ResourceType.ACL_PERM given : perms == null ? new ResourceType.ACL_PERM[0] : perms) {
                granted |= given == perm;
            }
            sb.append(granted ? perm.letter() : '-');
        }
        return sb.toString();
    }
}
