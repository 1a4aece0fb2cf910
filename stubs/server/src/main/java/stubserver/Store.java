package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server's data: in-memory tables of JSONObject rows, each row with a numeric "id", seeded
 *  from the data file (a JSON object whose array values are the tables). Changes last while the
 *  server runs. */
public class Store {
    public static final String USERS = "users";
    static final String DATA_FILE = "/stubserver/data.json";

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** A store seeded from the shipped data file. */
    public static Store load() {
        return new Store(new JSONObject(new String(resource(DATA_FILE), StandardCharsets.UTF_8)));
    }

    public Store(JSONObject data) {
        seed(data);
    }

    /** Adds the tables of another shipped data file (path from the class-path root, e.g.
     *  "/stubserver/data-orders.json"), so an area may keep its rows in a file of its own. */
    public void seed(String resourcePath) {
        byte[] bytes = resource(resourcePath);
        if (bytes == null) {
            throw new IllegalArgumentException("No data file " + resourcePath);
        }
        seed(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
    }

    private synchronized void seed(JSONObject data) {
        for (Iterator<String> names = data.keys(); names.hasNext(); ) {
            String table = names.next();
            JSONArray rows = data.optJSONArray(table);
            if (rows == null) {
                continue;
            }
            table(table);
            for (int i = 0; i < rows.length(); i++) {
                insert(table, rows.getJSONObject(i));
            }
        }
    }

    /** Keeps a file's bytes under a name (an uploaded image or recording), for serving later. */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** The bytes kept under the name, or null. */
    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    /** The rows of a table (a copy of the list; the rows themselves are live). */
    public synchronized List<JSONObject> all(String table) {
        return new ArrayList<>(table(table));
    }

    /** The rows for which the test holds, in table order. */
    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows whose field equals the value (compared as text, so 5 and "5" match). */
    public List<JSONObject> findAll(String table, String field, Object value) {
        return where(table, row -> same(row.opt(field), value));
    }

    /** The first row whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        List<JSONObject> found = findAll(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row with this id, or null. */
    public JSONObject get(String table, long id) {
        return find(table, "id", id);
    }

    /** Adds the row, giving it the next id when it has none; returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        long id = row.optLong("id", 0);
        if (id <= 0) {
            id = nextId(table);
            row.put("id", id);
        }
        lastIds.put(table, Math.max(id, lastIds.getOrDefault(table, 0L)));
        table(table).add(row);
        return row;
    }

    /** Copies the changes' fields into the row with this id; returns the row, or null. */
    public synchronized JSONObject update(String table, long id, JSONObject changes) {
        JSONObject row = get(table, id);
        if (row != null) {
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"id".equals(key)) {
                    row.put(key, changes.get(key));
                }
            }
        }
        return row;
    }

    /** Removes the row with this id; whether there was one. */
    public synchronized boolean delete(String table, long id) {
        JSONObject row = get(table, id);
        return row != null && table(table).remove(row);
    }

    /** The id the next inserted row of the table gets. */
    public synchronized long nextId(String table) {
        return lastIds.getOrDefault(table, 0L) + 1;
    }

    /** A new random login token. */
    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The rows as a JSON array (copies, so a handler may trim fields without changing the store). */
    public static JSONArray toArray(Collection<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(new JSONObject(row.toString()));
        }
        return array;
    }

    /** The bytes of a resource shipped with the server (path from the class-path root), or null. */
    public static byte[] resource(String path) {
        try (InputStream in = Store.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private List<JSONObject> table(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private static boolean same(Object a, Object b) {
        if (a == null || a == JSONObject.NULL) {
            return b == null || b == JSONObject.NULL;
        }
        return b != null && String.valueOf(a).equals(String.valueOf(b));
    }
}
