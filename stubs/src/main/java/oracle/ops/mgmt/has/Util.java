/*
 * Stand-in for the cluster stack's Util: the Grid home and the users that
 * own it. Settings (system properties):
 *   crs.home   the Grid (CRS) home, an existing directory (default: the
 *              working directory, user.dir)
 *   crs.user   the CRS owner (default: the owner of the CRS home)
 *   crs.group  the CRS owner's group (default: the group of the CRS home)
 * Owners and groups of other homes, the users that exist and the current user
 * come from the operating system.
 */
package oracle.ops.mgmt.has;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;

public class Util {
    public String getCRSHome() throws UtilException {
        String home = System.getProperty("crs.home", System.getProperty("user.dir"));
        if (home == null || home.trim().isEmpty() || !new File(home).isDirectory()) {
            throw new UtilException("the CRS home \"" + home + "\" is not an existing directory");
        }
        return home;
    }

    public String getCRSUser() throws UtilException {
        String user = System.getProperty("crs.user");
        return user != null ? user : attributes(getCRSHome()).owner().getName();
    }

    /** Owner of a home; homes are read on this machine, whatever the node. */
    public String getOracleUser(String home, String nodeName) throws UtilException {
        return isCRSHome(home) ? getCRSUser() : attributes(home).owner().getName();
    }

    public String getOracleGroup(String home) throws UtilException {
        if (isCRSHome(home)) {
            String group = System.getProperty("crs.group");
            if (group != null) {
                return group;
            }
        }
        return attributes(home).group().getName();
    }

    public boolean isUserValid(String user) throws UtilException {
        if (user == null || user.trim().isEmpty()) {
            return false;
        }
        try {
            for (String line : Files.readAllLines(Paths.get("/etc/passwd"))) {
                if (line.split(":", 2)[0].equals(user.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new UtilException("cannot read the user list", e);
        }
    }

    public boolean hasHAPrivilege() throws UtilException {
        String current = System.getProperty("user.name");
        return "root".equals(current) || getCRSUser().equals(current);
    }

    private boolean isCRSHome(String home) {
        try {
            return home != null && Files.isSameFile(Paths.get(home), Paths.get(getCRSHome()));
        } catch (IOException | UtilException e) {
            return false;
        }
    }

    private static PosixFileAttributes attributes(String home) throws UtilException {
        if (home == null) {
            throw new UtilException("no home given");
        }
        Path path = Paths.get(home);
        try {
            return Files.readAttributes(path, PosixFileAttributes.class);
        } catch (IOException | UnsupportedOperationException e) {
            throw new UtilException("cannot read the owner of \"" + home + "\"", e);
        }
    }
}
