package stubserver;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/** How the server answers the older version's pages (com.rallavo.emim), for every Api class that
 *  serves them:
 *  - They send with sdk.HttpRequestUtil: form-encoded POST (GET for a few, multipart for files)
 *    to the addresses in util.Var, which are the program's paths where the program does the same
 *    job. Their login token comes in the "token" header, not as a form field, and every request
 *    carries the header "platform: android", which tells them from the program's requests.
 *  - They read a flat answer: {"status": 0 (or the ApiException's code; the machine translation
 *    reads it as "errorCode", a string), "msg" and "MSG": the message, "data": the data, and, when the data is an object, each of its fields again at the
 *    top; "serverTime": the server's time, UTC "yyyy-MM-dd HH:mm:ss", which the old order lists
 *    read}. So a handler returns the same data to both generations (answer turns it into the
 *    old form where an old page reads it otherwise).
 *  - A path that only the old pages ask for lives under "old/" and is registered by the Api class
 *    of its area (this class registers the old start-up query); where an old page sends other
 *    parameter names than the program for the same job, the path's handler reads both names.
 *  StubServer.serve hands every request through oldRequest and every answer through answer. */
public final class OldApi {
    private OldApi() {
    }

    static void register(StubServer server, Store store) {
        // buid (the last bulletin the client showed), locale, platform; the start-up query of the
        // old main screen: the price list {"translatePrice":[{"typeAndLanguage","priceAndUnit"}]}
        // and the newest bulletin not shown yet ("seftBulletin": {"buid","title",
        // "bulletinPicture","publishTime"}, or null)
        server.route("old/initInfo", request -> {
            JSONArray prices = new JSONArray();
            for (JSONObject price : store.all(TranslateApi.PRICES)) {
                prices.put(new JSONObject().put("typeAndLanguage", price.optString("typeAndLanguage"))
                        .put("priceAndUnit", price.optString("price") + " " + price.optString("unit")));
            }
            JSONObject newest = HomeApi.newestBulletin(store, request.param("platform", "android"), request.param("buid"));
            Object seft = JSONObject.NULL;
            if (newest != null) {
                seft = new JSONObject().put("buid", newest.optString("buid")).put("title", newest.optString("title"))
                        .put("bulletinPicture", newest.optString("imageName")).put("publishTime", newest.optString("publishTime"));
            }
            return new JSONObject().put("translatePrice", prices).put("seftBulletin", seft);
        });
    }

    /** True for a request of the old pages; their header token then joins the parameters. */
    static boolean oldRequest(HttpExchange exchange, Map<String, String> params) {
        if (exchange.getRequestHeaders().getFirst("platform") == null) {
            return false;
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token != null && !token.isEmpty() && !params.containsKey("token")) {
            params.put("token", token);
        }
        return true;
    }

    /** The old pages' form of an answer to the path; pay/alipay's data is the signed order string
     *  itself, which they hand to Alipay. */
    static JSONObject answer(int code, String message, Object data, String path) {
        if (path.equals("pay/alipay") && data instanceof JSONObject) {
            data = ((JSONObject) data).getString("orderInfo");
        }
        JSONObject answer = new JSONObject();
        if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, object.get(key));
            }
        }
        answer.put("serverTime", OrderApi.utc(System.currentTimeMillis()));
        answer.put("status", code).put("errorCode", String.valueOf(code)).put("msg", message).put("MSG", message).put("data", data == null ? JSONObject.NULL : data);
        return answer;
    }
}
