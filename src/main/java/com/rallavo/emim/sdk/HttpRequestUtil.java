/*
 * Sends GET, form POST, multipart upload and file-download POST requests through one lazily built,
 * shared DefaultHttpClient, and packs each response into an HttpResult. Every request method
 * attaches the same Accept-Language, token, platform and device headers (doGet and doPost also
 * send version), executes through getHttpClient, then records the status code and either the body
 * on status 200 (downFile writes it to a file instead) or the status line text. The client is
 * created on first use, reused by later calls, and dropped by closeHttpClient so the next request
 * builds a fresh one. Network and I/O errors reach the caller as exceptions.
 */
package com.rallavo.emim.sdk;

import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.CAppliction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求处理类
 */
public class HttpRequestUtil {
    private static final String TAG = "HttpRequestUtil";
    /**
     * Shared by every request method; null until the first getHttpClient call and again after
     * closeHttpClient, which is what clientIsAlive reports.
     */
    private static DefaultHttpClient httpClient = null;

    /**
     * 获取DefaultHttpClient对象
     *
     * @return DefaultHttpClient对象
     */
    private static synchronized DefaultHttpClient getHttpClient() throws Exception {
        // Because the method is synchronized, threads racing on the first call still build a
        // single client; the settings below take effect only for a client built after
        // closeHttpClient clears the cached one.
        if (httpClient != null) {
            return httpClient;
        }
        //设置组件参数
        HttpParams httpParams = new BasicHttpParams();
        HttpClientParams.setRedirecting(httpParams, true);//设置是否重定向
        // Connecting may take up to 6000 ms and each socket read may wait up to 8000 ms; exceeding
        // either makes execute throw.
        HttpConnectionParams.setConnectionTimeout(httpParams, 6 * 1000);//设置连接超时时间，单位毫秒
        HttpConnectionParams.setSoTimeout(httpParams, 8 * 1000);//设置读取超时时间
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);//设置Socket缓存区
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);//开启检查是否有过期的Connection
        // TCP_NODELAY turns off Nagle's algorithm, so small requests are sent at once instead of
        // being held to coalesce.
        HttpConnectionParams.setTcpNoDelay(httpParams, true);//设置是否开启延时法则

        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        // Only the http and https schemes are registered, with 80 and 443 as their default ports,
        // so a URL with any other scheme fails at execute.
        SchemeRegistry schreg = new SchemeRegistry();
        schreg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schreg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The thread-safe connection manager lets the one shared client serve several threads at
        // once, pooling connections per route.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schreg);
        httpClient = new DefaultHttpClient(cm, httpParams);
        LogUtil.i(TAG, "获取httpClient对象完毕！");

        return httpClient;
    }

    /**
     * 发送Get请求
     *
     * @param url    url地址
     * @param params url参数键值对集合
     * @return HttpResult对象
     */
    public static HttpResult doGet(String url, Map params) throws Exception {
        // Each entry becomes "&key=value" (the value URL-encoded) in the map's iteration order, and
        // the first "&" then turns into "?", e.g. {a=1, b=2} gives url + "?a=1&b=2". A null or
        // empty map leaves url unchanged.
        String pargs = "";
        //拼装get参数
        if (params != null) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                // Only the value is URL-encoded; the key goes in as its toString text, and a null
                // value becomes the text "null".
                String s = "&" + key + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8");
                pargs = pargs + s;
            }
        }

        // The url must not already carry a query string, because the first parameter is joined
        // with "?" whenever any parameters exist.
        if (!pargs.equals("")) {
            pargs = pargs.replaceFirst("&", "?");
            url += pargs;
        }

        // Starts as status -1 and not OK; setStatus below overwrites both once a response arrives,
        // and if execute throws the method throws instead of returning this.
        HttpResult httpResult = new HttpResult(-1, false, null);
        HttpGet httpRequest = new HttpGet(url);
        Locale aLocale = Locale.getDefault(); //设置语言参数
        // The default locale fills this header, e.g. zh_CN gives "zh-CN,zh;q=0.5".
        httpRequest.setHeader("Accept-Language", aLocale.getLanguage() + "-" + aLocale.getCountry() + "," + aLocale.getLanguage() + ";q=0.5");
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        httpRequest.addHeader("version", CommonUtil.getAppVersion(CAppliction.get()));
        httpRequest.addHeader("platform", "android");
        httpRequest.addHeader("device", android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.SDK_INT);

        LogUtil.i(TAG, "正在发送请求...");
        // execute blocks the calling thread until the response headers arrive or a timeout fires,
        // so Android forbids running it on the main thread.
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送请求完毕！");
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(statusCode);
        // Only exactly 200 counts as success; any other code, other 2xx included, stores the
        // status line text such as "HTTP/1.1 404 Not Found" instead of the body.
        if (statusCode == HttpStatus.SC_OK) {
            // Reads the whole body into memory, decoding with the entity's declared charset or
            // ISO-8859-1 when none is given.
            String res = EntityUtils.toString(httpResponse.getEntity());
            httpResult.setResult(res);
        } else {
            String res = httpResponse.getStatusLine().toString();
            httpResult.setResult(res);
        }

        // Consuming the entity releases the connection back to the pool; this matters most on the
        // non-200 branch, where the body was never read.
        if (httpResponse != null) {
            if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        }

        return httpResult;
    }

    /**
     * post方式请求服务器
     *
     * @param url    url地址
     * @param params 参数
     * @return HttpResult对象
     */
    public static HttpResult doPost(String url, List<NameValuePair> params) throws Exception {
        HttpPost httpRequest = new HttpPost(url);

        Locale aLocale = Locale.getDefault(); //设置语言参数
        httpRequest.setHeader("Accept-Language", aLocale.getLanguage() + "-" + aLocale.getCountry()
                + "," + aLocale.getLanguage() + ";q=0.5");
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get()));
        httpRequest.addHeader("version", CommonUtil.getAppVersion(CAppliction.get()));
        httpRequest.addHeader("platform", "android");
        httpRequest.addHeader("device", android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.SDK_INT);

        // With a null or empty list no entity is set and the POST goes out without a body;
        // otherwise pairs are form-encoded in UTF-8, e.g. q="a b" is sent as "q=a+b".
        if (params != null && params.size() > 0) {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        }

        HttpResult httpResult = new HttpResult(-1, false, null);
        LogUtil.i(TAG, "正在发送请求...");
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送请求完毕！");
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(statusCode);
        if (statusCode == HttpStatus.SC_OK) {
            String res = EntityUtils.toString(httpResponse.getEntity());
            httpResult.setResult(res);
        } else {
            String res = httpResponse.getStatusLine().toString();
            httpResult.setResult(res);
        }
        if (httpResponse != null) {
            if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        }
        return httpResult;
    }

    /**
     * post方式上传文件
     *
     * @param url        url地址
     * @param ContentMap 参数
     * @return HttpResult对象
     */
    public static HttpResult postFile(String url, Map<String, ContentBody> ContentMap) throws Exception {
        LogUtil.i(TAG, "构造HttpPost对象及设置相关参数");
        HttpPost httpRequest = new HttpPost(url);

        Locale aLocale = Locale.getDefault(); //设置语言参数
        httpRequest.setHeader("Accept-Language", aLocale.getLanguage() + "-" + aLocale.getCountry()
                + "," + aLocale.getLanguage() + ";q=0.5");
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        httpRequest.addHeader("platform", "android");
        httpRequest.addHeader("device", android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.SDK_INT);

        // Browser-compatible mode writes only Content-Disposition and Content-Type for each part,
        // the way browsers format uploads.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Each map key becomes a part name, added in the map's iteration order; ContentMap must
        // not be null or this throws before any request is sent.
        Set<String> keys = ContentMap.keySet();
        for (String key : keys) {
            ContentBody body = ContentMap.get(key);
            entity.addPart(key, body);
        }
        httpRequest.setEntity(entity);

        HttpResult httpResult = new HttpResult(-1, false, null);
        LogUtil.i(TAG, "正在发送http请求...");
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送http请求完毕！");

        int statusCode = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(statusCode);
        // Same status handling as doGet: the body only for exactly 200, otherwise the status line
        // text.
        if (statusCode == HttpStatus.SC_OK) {
            LogUtil.i(TAG, "http请求成功，解析数据");
            String res = EntityUtils.toString(httpResponse.getEntity());
            httpResult.setResult(res);
        } else {
            LogUtil.e(TAG, "http请求异常");
            String res = httpResponse.getStatusLine().toString();
            httpResult.setResult(res);
        }
        if (httpResponse != null) {
            if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        }
        return httpResult;
    }

    /**
     * post方式下载文件
     *
     * @param url          url地址
     * @param fileid       服务器文件ID
     * @param filePathName 本地文件路劲 + 名称
     * @return HttpResult对象
     */
    public static HttpResult downFile(String url, String fileid, String filePathName) throws Exception {
        HttpPost httpRequest = new HttpPost(url);

        Locale aLocale = Locale.getDefault(); //设置语言参数
        httpRequest.setHeader("Accept-Language", aLocale.getLanguage() + "-" + aLocale.getCountry()
                + "," + aLocale.getLanguage() + ";q=0.5");
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        httpRequest.addHeader("platform", "android");
        httpRequest.addHeader("device", android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.SDK_INT);

        // The file id travels as a form field named "fileName", e.g. fileid "42" gives the body
        // "fileName=42".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fileName", fileid));
        httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

        HttpResult httpResult = new HttpResult(-1, false, null);
        LogUtil.i(TAG, "正在发送请求...");
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送请求完毕！");
        // The status code is stored on the result, as in the other request methods.
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(statusCode);
        // On 200 the body is streamed into filePathName 1024 bytes at a time, replacing any
        // existing file; the parent directory must already exist or FileOutputStream throws.
        if (statusCode == HttpStatus.SC_OK) {
            InputStream in = httpResponse.getEntity().getContent();
            File file = new File(filePathName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int ch = -1;
                while ((ch = in.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
                LogUtil.i(TAG, "http请求成功，解析数据");
                // On success the result holds the status line, not the downloaded data, which now
                // lives only on disk.
                String res = httpResponse.getStatusLine().toString();
                httpResult.setResult(res);
            }
        } else {
            LogUtil.e(TAG, "http请求异常");
            String res = httpResponse.getStatusLine().toString();
            httpResult.setResult(res);
        }
        if (httpResponse != null) {
            if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        }
        return httpResult;
    }

    /**
     * HttpClient客户端是否存活
     *
     * @return true--客户端存活，false--客户端已关闭
     */
    public static boolean clientIsAlive() {
        // Reports only whether a client object is cached; no connection is opened or checked.
        if (httpClient != null) {
            return true;
        }
        return false;
    }

    /**
     * 关闭HttpClient客户端
     */
    public static synchronized void closeHttpClient() {
        // Must only run while a client exists; shutting down the manager closes all pooled
        // connections, and clearing the field makes the next request build a new client.
        httpClient.getConnectionManager().shutdown();
        httpClient = null;
    }
}
