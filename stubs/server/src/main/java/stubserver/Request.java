package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** One request: its path (without the leading slash), its form parameters (query string and
 *  url-encoded or multipart body) and its uploaded files (multipart parts with a file name). */
public class Request {
    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, byte[]> files;
    private final Store store;

    Request(String method, String path, Map<String, String> params, Map<String, byte[]> files, Store store) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.files = files;
        this.store = store;
    }

    public String method() {
        return method;
    }

    /** The path asked for, e.g. "article/list" or "images/article_1.png". */
    public String path() {
        return path;
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter's value, or the default when it was not sent or is empty. */
    public String param(String name, String def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /** The parameter as a number, or the default when it was not sent, empty or no number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter's value; an ApiException (code 1) with the message when it is missing or empty. */
    public String require(String name, String message) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(1, message);
        }
        return value;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The bytes of an uploaded file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The logged-in user's row for the "token" parameter; ApiException code 2 when there is none. */
    public JSONObject user() {
        JSONObject user = optUser();
        if (user == null) {
            throw new ApiException(2, "Please log in");
        }
        return user;
    }

    /** The logged-in user's row for the "token" parameter, or null. */
    public JSONObject optUser() {
        String token = param("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        return store.find(Store.USERS, "token", token);
    }

    static Request of(String method, String path, Map<String, String> params, Map<String, byte[]> files, Store store) {
        return new Request(method, path, new LinkedHashMap<>(params), new LinkedHashMap<>(files), store);
    }
}
