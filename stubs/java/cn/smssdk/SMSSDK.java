// Stand-in for MobTech's SMSSDK (cn.smssdk.SMSSDK): phone verification codes by SMS. No SMS service
// can be reached from here, so sending and checking a code end in RESULT_ERROR with the reason as
// JSON in the Throwable's message (field "detail"), as the SDK reports a failed request. The
// country list is kept locally.
package cn.smssdk;

import android.content.Context;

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
        fail(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        fail(EVENT_SUBMIT_VERIFICATION_CODE);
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

    private static void fail(final int event) {
        final Throwable error = new Throwable("{\"status\":408,\"detail\":\"The SMS service cannot be reached. Check the network and try again.\"}");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, RESULT_ERROR, error);
                }
            }
        }).start();
    }
}
