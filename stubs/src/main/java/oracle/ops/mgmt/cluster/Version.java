/*
 * Stand-in for the cluster stack's software version. new Version() is the
 * release that runs, read from the system property "crs.version"
 * (default 19.0.0.0.0).
 */
package oracle.ops.mgmt.cluster;

public class Version {
    public enum VersionEnum {
        V11202("11.2.0.2.0"), V11203("11.2.0.3.0"), V11204("11.2.0.4.0"),
        V12101("12.1.0.1.0"), V12102("12.1.0.2.0"), V12200("12.2.0.1.0"),
        V18000("18.0.0.0.0"), V19000("19.0.0.0.0");

        private final String m_dotted;

        VersionEnum(String dotted) {
            m_dotted = dotted;
        }

        public Version toVersion() {
            return new Version(m_dotted);
        }

        @Override
        public String toString() {
            return m_dotted;
        }
    }

    private final int[] m_parts;

    public Version() {
        this(System.getProperty("crs.version", VersionEnum.V19000.toString()));
    }

    public Version(String dotted) {
        String[] parts = dotted.split("\\.");
        m_parts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            m_parts[i] = Integer.parseInt(parts[i]);
        }
    }

    public int getMajorVersion() {
        return m_parts[0];
    }

    public static boolean isPre12c(Version version) {
        return version != null && version.getMajorVersion() < 12;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int part : m_parts) {
            sb.append(sb.length() == 0 ? "" : ".").append(part);
        }
        return sb.toString();
    }
}
