/*
 * Presenters extend this class to reach the app's server and to fetch files. post copies the
 * caller's params, adds the stored token, and runs the request on a shared thread pool. The parsed
 * code, message and data then go to deliver, which moves to the main thread and checks that the
 * screen is still attached. download follows the same path, with the file's path as data. The view
 * field is the only state shared with the screen; attachView and detachView set it from the
 * screen's lifecycle.
 */
package com.valnotra.lxclouddict.base;

import android.os.Handler;
import android.os.Looper;

import com.valnotra.lxclouddict.EmindApplication;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the screen a presenter talks to and runs the presenter's requests to the app's server:
 * off the main thread, with the answer handed back on the main thread while the screen is still
 * attached. The server answers {"code", "message", "data"}: code 0 is success, 2 means a login is
 * required and 3 that the account logged in elsewhere; those two open the screen's dialogs.
 */
public abstract class BasePresenter<V extends MvpView> {
    /**
     * Any other code reaches the callback as a failure. That includes the 1 used when an answer
     * has no code and the -1 used when a request fails.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_LOGIN_REQUIRED = 2;
    public static final int CODE_MULTI_LOGIN = 3;

    /**
     * Shared by every presenter. A cached pool runs each request at once on an idle or new thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so deliver's runnable, the view's dialogs and every callback run
     * on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Worker threads never read it. It is read only in deliver's main-thread runnable and in the
     * accessors.
     */
    private V view;

    public interface ApiCallback {
        /** data is the answer's "data" value: a JSONObject, a JSONArray, a String, or null. */
        void onResult(boolean success, String message, Object data);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /** Posts params (and the stored login's token) to the server path. */
    protected void post(final String path, final Map<String, String> params, final ApiCallback cb) {
        // A copy, so adding the token never changes the caller's map, and the caller's later edits
        // never reach the running request.
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            form.putAll(params);
        }
        String token = NetworkUtils.getToken(EmindApplication.getInstance());
        // A "token" that the caller passes wins over the stored one. Without a stored login, no
        // token is sent.
        if (token != null && !form.containsKey("token")) {
            form.put("token", token);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                Object data;
                try {
                    // For example, {"code":0,"message":"ok","data":{}} gives success true with an
                    // empty JSONObject as data.
                    JSONObject answer = new JSONObject(request(ApiConfig.BASE_URL + path, form));
                    // An answer without "code" counts as 1: a failure, but not one of the login
                    // codes.
                    code = answer.optInt("code", 1);
                    message = answer.optString("message");
                    // isNull is true both for a missing key and for JSON null, so both give null
                    // rather than JSONObject.NULL.
                    data = answer.isNull("data") ? null : answer.opt("data");
                } catch (Exception e) {
                    // Network errors, timeouts and bodies that are not JSON all end here; the
                    // message may be null.
                    code = -1;
                    message = e.getMessage();
                    data = null;
                }
                // Outside the try, so each request reaches deliver exactly once, whether it failed
                // or not.
                deliver(code, message, data, cb);
            }
        });
    }

    /** Fetches url into destPath; data is the file's path on success. */
    protected void download(final String url, final String destPath, final ApiCallback cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status but 200 counts as a failure, raised before the destination file
                    // is created.
                    if (connection.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    File dest = new File(destPath);
                    // Missing folders are made first; a bare file name has no parent and skips
                    // this step.
                    if (dest.getParentFile() != null) {
                        dest.getParentFile().mkdirs();
                    }
                    InputStream in = connection.getInputStream();
                    try {
                        // FileOutputStream replaces any file already at destPath.
                        OutputStream out = new FileOutputStream(dest);
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // The path is handed back exactly as the caller passed it.
                    deliver(CODE_OK, "", destPath, cb);
                } catch (Exception e) {
                    deliver(-1, e.getMessage(), null, cb);
                }
            }
        });
    }

    private void deliver(final int code, final String message, final Object data, final ApiCallback cb) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a screen destroyed
                // while the request ran gets nothing.
                if (!isViewAttached()) {
                    return;
                }
                // The login codes go to the view's dialogs instead of cb, so cb never sees 2 or 3.
                // A null cb still lets those dialogs show.
                if (code == CODE_LOGIN_REQUIRED) {
                    view.showLoginRequiredDialog();
                } else if (code == CODE_MULTI_LOGIN) {
                    view.showMultiLoginDialog();
                } else if (cb != null) {
                    cb.onResult(code == CODE_OK, message, data);
                }
            }
        });
    }

    /**
     * Builds a form body of URL-encoded pairs; for example, {"q":"a b"} becomes "q=a+b". A null
     * value is sent as an empty value.
     */
    private static String request(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect waits up to 10 s and reading up to 20 s; when either runs out, the exception
        // lands in post's catch as code -1.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // For status 400 and above, the error body is read, so a JSON error from the server is
        // still parsed. With no error body, in is null and the resulting exception becomes code
        // -1.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            copy(in, buffer);
        } finally {
            in.close();
        }
        // Decoded as UTF-8 whatever charset the response declares.
        return buffer.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 8 KB chunks until read returns -1; the callers close both streams.
        byte[] bytes = new byte[8192];
        int n;
        while ((n = in.read(bytes)) != -1) {
            out.write(bytes, 0, n);
        }
    }
}
