// Stand-in for MobTech's SMSSDK (cn.smssdk.SMSSDK): phone verification codes by SMS. Sending and
// checking a code are handed to the app's server (sms/sendCode and sms/verifyCode, type "sms", at
// ApiConfig.BASE_URL), which makes, keeps and checks the code as it does for the program's screens.
// A refused or failed request ends in RESULT_ERROR with the reason as JSON in the Throwable's
// message (field "detail"), as the SDK reports it. The country list is kept locally.
package cn.smssdk;

import android.content.Context;

import com.valnotra.lxclouddict.utils.ApiConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    /** Name and dialling code of the countries offered, grouped by the name's first letter. */
    private static final String[][] COUNTRIES = {
            {"Australia", "61"}, {"Canada", "1"}, {"China", "86"}, {"France", "33"},
            {"Germany", "49"}, {"Hong Kong", "852"}, {"Japan", "81"}, {"Korea", "82"},
            {"Macao", "853"}, {"Russia", "7"}, {"Singapore", "65"}, {"Taiwan", "886"},
            {"United Kingdom", "44"}, {"United States", "1"},
    };

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        request(EVENT_GET_VERIFICATION_CODE, "sms/sendCode", "region", country, "phone", phone, "type", "sms");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        request(EVENT_SUBMIT_VERIFICATION_CODE, "sms/verifyCode", "region", country, "phone", phone, "code", code, "type", "sms");
    }

    public static HashMap<Character, ArrayList<String[]>> getGroupedCountryList() {
        HashMap<Character, ArrayList<String[]>> groups = new HashMap<>();
        for (String[] country : COUNTRIES) {
            Character letter = country[0].charAt(0);
            ArrayList<String[]> group = groups.get(letter);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(letter, group);
            }
            group.add(new String[]{country[0], country[1]});
        }
        return groups;
    }

    /** Posts the form (name, value, ...) to the server off the main thread and tells the handlers. */
    private static void request(final int event, final String path, final String... form) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = RESULT_ERROR;
                Object data;
                try {
                    StringBuilder body = new StringBuilder();
                    for (int i = 0; i < form.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                                .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.BASE_URL + path).openConnection();
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(8000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                    JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
                    if (answer.optInt("code", -1) == 0) {
                        result = RESULT_COMPLETE;
                        data = null;
                    } else {
                        data = new Throwable(new JSONObject().put("status", answer.optInt("code"))
                                .put("detail", answer.optString("message")).toString());
                    }
                } catch (Exception e) {
                    data = new Throwable("{\"status\":408,\"detail\":\"The SMS service cannot be reached. Check the network and try again.\"}");
                }
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, result, data);
                }
            }
        }).start();
    }
}
