package oracle.cluster.asm;

import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.EnumConstNotFoundException;

/**
 * How ASM is deployed in the cluster: standard ASM on every node (LEGACY),
 * Flex ASM (REMOTE) or no ASM (NONE). The value is the word the PRESENCE
 * attribute of the ASM resource holds.
 */
public enum ASMPresence {
    LEGACY("legacy"), REMOTE("flex"), NONE("none");

    private final String m_value;

    ASMPresence(String value) {
        m_value = value;
    }

    /**
     * Gets the presence a PRESENCE attribute value stands for.
     *
     * @param value the attribute value
     * @return the presence
     * @throws EnumConstNotFoundException if the value is not a presence word
     */
    public static ASMPresence getEnumMember(String value) throws EnumConstNotFoundException {
        for (ASMPresence presence : values()) {
            if (presence.m_value.equals(value)) {
                return presence;
            }
        }
        throw new EnumConstNotFoundException(PrCrMsgID.INVALID_PARAM_VALUE, "PRESENCE", value);
    }
}
