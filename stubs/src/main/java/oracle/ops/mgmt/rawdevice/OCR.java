/*
 * Stand-in for the cluster stack's local registry (OCR/OLR) access. The
 * registry is one in-memory tree of dotted keys ("SYSTEM.ASM.x") with string
 * values, shared by the whole JVM. A key exists when it has a value or a
 * subkey. The static getValue/setValue read and write single keys.
 */
package oracle.ops.mgmt.rawdevice;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.ops.mgmt.cluster.Version;

public class OCR {
    private static final SortedMap<String, String> s_values = new TreeMap<String, String>();
    private static boolean s_open;

    private OCR() {
    }

    /** Opens the registry for a client of the given software version. */
    public static synchronized OCR init(int context, Version version) throws OCRException {
        if (version == null) {
            throw new OCRException("no client version given");
        }
        open();
        return new OCR();
    }

    /** Makes the registry ready for use. */
    public static synchronized void open() {
        s_open = true;
    }

    public static synchronized boolean isOpen() {
        return s_open;
    }

    /** The value of a key, or null when the key has none. */
    public static synchronized String getValue(String key) {
        return s_values.get(key);
    }

    public static synchronized void setValue(String key, String value) {
        s_values.put(key, value == null ? "" : value);
    }

    /**
     * Names of the direct subkeys of a key: the last part of each name, or the
     * whole dotted name when fullNames is true; null when there are none.
     */
    public String[] listSubKeys(String key, boolean fullNames) throws OCRException {
        synchronized (OCR.class) {
            List<String> names = new ArrayList<String>();
            String prefix = key + ".";
            for (String stored : s_values.tailMap(prefix).keySet()) {
                if (!stored.startsWith(prefix)) {
                    break;
                }
                int end = stored.indexOf('.', prefix.length());
                String child = end < 0 ? stored.substring(prefix.length()) : stored.substring(prefix.length(), end);
                String name = fullNames ? prefix + child : child;
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            return names.isEmpty() ? null : names.toArray(new String[0]);
        }
    }

    /** Deletes a key; a key with subkeys only when recursive. */
    public void deleteKey(String key, boolean recursive) throws OCRException {
        synchronized (OCR.class) {
            String[] subKeys = listSubKeys(key, true);
            if (!s_values.containsKey(key) && subKeys == null) {
                throw new OCRException("key " + key + " does not exist");
            }
            if (subKeys != null && !recursive) {
                throw new OCRException("key " + key + " has subkeys");
            }
            s_values.remove(key);
            s_values.subMap(key + ".", key + "/").clear();
        }
    }
}
