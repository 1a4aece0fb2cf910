/*
 * Turns a push target and a message map into one form-encoded POST to the server and sends it on a
 * new thread, so send returns at once. The request's outcome never reaches the caller: an HTTP
 * error status or any exception is written to the log only.
 */
package com.valnotra.lxclouddict.utils.push;

import com.rallavo.common.util.Logger;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.NetworkUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a push message (title, alert and the message's own fields) to a channel through the app's
 * server ("push/send"), which passes it to the channel's devices. Sending runs in the background;
 * a failure is only logged, as the order itself is already saved.
 */
public final class PushSender {
    private static final String TAG = "PushSender";

    private PushSender() {
    }

    public static void send(final PushTarget target, Map<String, Object> message) {
        // The JSON text and the token are fixed on the caller's thread before the worker starts,
        // so changes made to the map after send returns are not sent.
        final String data = new JSONObject(message).toString();
        final String token = NetworkUtils.getToken(target.getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null channel or token is sent as an empty value rather than the text
                    // "null". Each value is URL-encoded so an '&' or '=' inside the JSON cannot
                    // split the form: x&y goes out as x%26y.
                    String body = "channel=" + URLEncoder.encode(target.getChannel() == null ? "" : target.getChannel(), "UTF-8")
                            + "&data=" + URLEncoder.encode(data, "UTF-8")
                            + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.BASE_URL + "push/send").openConnection();
                    // HttpURLConnection waits forever by default, so without these limits (10 s to
                    // connect, 20 s to read) a stalled server could hold this thread for good.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body.getBytes("UTF-8"));
                        } finally {
                            // The body must be complete and closed before getResponseCode, which
                            // finishes the request and reads the status.
                            out.close();
                        }
                        int status = connection.getResponseCode();
                        if (status >= 400) {
                            Logger.error(TAG, "send: HTTP " + status);
                        }
                        // getInputStream throws for a status of 400 or more, so the error stream
                        // is taken instead. It may be null. The body is only closed, never read.
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        if (in != null) {
                            in.close();
                        }
                    } finally {
                        // Runs whether the write or the read failed.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Catches every failure here, including encoding and connection errors, so
                    // nothing is thrown out of the thread.
                    Logger.error(TAG, "send: " + e.getMessage());
                }
            }
        }).start();
    }
}
