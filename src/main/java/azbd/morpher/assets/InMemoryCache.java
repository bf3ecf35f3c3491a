/*
 * Holds files shared across the program in one static ConcurrentHashMap from relative path to raw
 * bytes, which the memory pack reads back. Each method swaps backslashes for slashes first, so
 * "geo\a.json" and "geo/a.json" name one entry.
 */
package azbd.morpher.assets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class InMemoryCache {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static void putFile(String relativePath, byte[] data) {
        files.put(relativePath.replace('\\', '/'), data);
    }

    public static byte[] getFile(String relativePath) {
        return files.get(relativePath.replace('\\', '/'));
    }

    public static boolean hasFile(String relativePath) {
        return files.containsKey(relativePath.replace('\\', '/'));
    }

    public static void clear() {
        files.clear();
    }

    public static Stream<String> listFiles() {
        return files.keySet().stream();
    }
}
