package oracle.cluster.asm;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Enumerations used to describe file systems.
 */
public class FSEnums {
    private FSEnums() {
    }

    /**
     * File system types. The value is the lower-case type name; non-ACFS
     * types are stored upper-case in the FS_TYPE attribute of the resource.
     */
    public enum FSTypeEnum {
        ACFS("acfs"), EXT3("ext3"), EXT4("ext4"), XFS("xfs");

        private final String m_value;

        FSTypeEnum(String value) {
            m_value = value;
        }

        public String getValue() {
            return m_value;
        }
    }

    /**
     * Automatic start policies of a file system resource; the value is the
     * AUTO_START attribute word.
     */
    public enum AutostartEnum {
        ALWAYS("always"), NEVER("never"), RESTORE("restore");

        private final String m_value;

        AutostartEnum(String value) {
            m_value = value;
        }

        public String getValue() {
            return m_value;
        }
    }

    /**
     * Operating system platforms and the file system types each supports.
     * The value is the operating system name (for WINDOWS, its group name).
     */
    public enum PlatformEnum {
        LINUX("Linux", FSTypeEnum.ACFS, FSTypeEnum.EXT3, FSTypeEnum.EXT4, FSTypeEnum.XFS),
        SOLARIS("SunOS", FSTypeEnum.ACFS),
        AIX("AIX", FSTypeEnum.ACFS),
        WINDOWS("Windows", FSTypeEnum.ACFS);

        private final String m_value;
        private final Set<FSTypeEnum> m_fsTypes;

        PlatformEnum(String value, FSTypeEnum... fsTypes) {
            m_value = value;
            m_fsTypes = Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(fsTypes)));
        }

        public String getValue() {
            return m_value;
        }

        /**
         * @return the file system types supported on this platform
         */
        public Set<FSTypeEnum> supportedFSType() {
            return m_fsTypes;
        }

        /**
         * Gets the platform of an operating system name.
         *
         * @param osName operating system name
         * @return the platform
         * @throws EnumConstantNotPresentException if the name is not known
         */
        public static PlatformEnum getMember(String osName) {
            for (PlatformEnum platform : values()) {
                if (platform.m_value.equalsIgnoreCase(osName)) {
                    return platform;
                }
            }
            throw new EnumConstantNotPresentException(PlatformEnum.class, String.valueOf(osName));
        }
    }
}
