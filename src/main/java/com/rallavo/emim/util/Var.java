package com.rallavo.emim.util;

import android.content.Context;
import android.net.Uri;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The older version's server addresses and dictionaries. The addresses stand on the same
 * base-URL setting as the program's (ApiConfig.BASE_URL); where the program already has a path
 * for the same job, the old page asks that path (the stand-in server answers the old pages in
 * their own form: stubs/server OldApi). Paths under "old/" have no counterpart in the program;
 * the branch whose page asks one serves it.
 *
 * The dictionaries are the program's language pairs (AppState.LanguageManager): each has its
 * short name (R.string.dict_short_*, what the old pages keep as "language_c"), its title
 * (R.string.dict_short_*_require, "source ⇌ target", which also keys its on/off setting), its
 * pair code ("language_o"), its abridge (e.g. "CnToTh") and its flag.
 */
public class Var {
    private static final String BASE = ApiConfig.BASE_URL;

    // account
    public static final String LOGIN_URL = BASE + "user/login";
    public static final String REGIST_URL = BASE + "user/register";
    public static final String RESET_PWD_URL = BASE + "user/resetPassword";
    public static final String USER_CHANGEPWD_URL = BASE + "user/changePassword";
    public static final String BIND_VERIFY_EMAIL_URL = BASE + "user/bindEmail/sendCode";
    public static final String BIND_EMAIL_CODE_URL = BASE + "user/bindEmail/verify";
    public static final String BIND_PHONE_CODE_URL = BASE + "user/bindPhone";
    public static final String CHECK_PHONE_URL = BASE + "user/retrievePassword/phone/check";
    public static final String CHECK_EMAIL_URL = BASE + "user/retrievePassword/email/sendCode";
    public static final String CHECK_EMAIL_CODE_URL = BASE + "user/retrievePassword/email/verify";
    public static final String FEEDBACK_URL = BASE + "feedback/submit";
    public static final String COMMONISSUE_URL = BASE + "help/faq";
    public static final String FILE_UPLOAD_URL = BASE + "file/upload";
    public static final String IMAGE_DOWNLOAD_URL = BASE + "image";
    public static final String INITINFO_URL = BASE + "old/initInfo";

    // messages and articles
    public static final String GET_SYSTEM_MESSAGE_URL = BASE + "message/system";
    public static final String GET_SYSTEM_MESSAGE_DETAIL_URL = BASE + "article/page";
    public static final String GET_LOCAL_MESSAGE_URL = BASE + "message/user";
    public static final String GET_ARTICLE_DETAIL_URL = BASE + "article/detail";

    // wallet and payment
    public static final String USER_BALANCE_URL = BASE + "wallet/balance";
    public static final String COUSUMPTION_RECHARGE_URL = BASE + "wallet/summary";
    public static final String WALLET_DETAIL_URL = BASE + "wallet/records";
    public static final String CREATE_ORDER_URL = BASE + "wallet/recharge";
    public static final String WALLET_PAY_URL = BASE + "pay/wallet";
    public static final String WEIXIN_PAY_URL = BASE + "pay/wechat";
    public static final String ZFB_PAY_RESULE_URL = BASE + "pay/alipay";
    public static final String SET_EXPAND_PAY_URL = BASE + "pay/status";
    public static final String GET_EXPAND_PAY_URL = BASE + "pay/status";
    public static final String SAVE_EXPAND_EXAMPLE_ORDER_RECORD_URL = BASE + "pay/expand";

    // orders
    public static final String REQUEST_ORDER_LIST_URL = BASE + "order/require/list";
    public static final String ONLINE_ORDER_LIST_URL = BASE + "order/online/list";
    public static final String ORDER_ITEM_ALL_DETAIL_URL = BASE + "order/detail";
    public static final String ONLINE_CHAT_ALL_DETAIL_URL = BASE + "order/detail";
    public static final String ORDER_EVALUATION_URL = BASE + "order/evaluate";
    public static final String DELETEORDER_URL = BASE + "order/delete";
    public static final String ORDER_NO_RESULT_URL = BASE + "order/refund";
    public static final String SUBMITORDER_URL = BASE + "order/save";
    public static final String PAY_FINISH_SAVE_ORDER_URL = BASE + "order/save";
    public static final String GENERATE_ORDER_INFO_URL = BASE + "translate/price";
    public static final String GET_TRANSLATORS_URL = BASE + "old/translators";

    // translation and dictionary
    public static final String MACHTRANSLATE = BASE + "translate/machine";
    public static final String WORDINFO_WORD_URL = BASE + "dict/query";
    public static final String SUGDICT_URL = BASE + "old/dict/suggest";
    public static final String GET_DOUBLE_EXAMPLE_URL = BASE + "dict/examples";
    public static final String SAVE_ERROR_WORD_URL = BASE + "dict/correct";

    /** The speech service, the program's. */
    public static final Uri NUANCE_SERVER_URI = ApiConfig.SpeechKitConfig.SERVER_URI;

    /** pair code, abridge, short name, title, source and target long names, flag; in the program's order. */
    private static final Object[][] DICTS = {
            {"th", "CnToTh", R.string.dict_short_cntoth, R.string.dict_short_cntoth_require, R.string.language_zh_long_desc, R.string.language_th_long_desc, R.drawable.new_flag_th},
            {"vn", "CnToVn", R.string.dict_short_cntovn, R.string.dict_short_cntovn_require, R.string.language_zh_long_desc, R.string.language_vn_long_desc, R.drawable.new_flag_vn},
            {"in", "CnToIn", R.string.dict_short_cntoin, R.string.dict_short_cntoin_require, R.string.language_zh_long_desc, R.string.language_in_long_desc, R.drawable.new_flag_in},
            {"ma", "MaToCn", R.string.dict_short_matocn, R.string.dict_short_matocn_require, R.string.language_ma_long_desc, R.string.language_zh_long_desc, R.drawable.new_flag_ma},
            {"mm", "CnToMm", R.string.dict_short_cntomm, R.string.dict_short_cntomm_require, R.string.language_zh_long_desc, R.string.language_mm_long_desc, R.drawable.new_flag_mm},
            {"lao", "CnToLao", R.string.dict_short_cntolao, R.string.dict_short_cntolao_require, R.string.language_zh_long_desc, R.string.language_lao_long_desc, R.drawable.new_flag_lao},
            {"cam", "CnToCam", R.string.dict_short_cntocam, R.string.dict_short_cntocam_require, R.string.language_zh_long_desc, R.string.language_cam_long_desc, R.drawable.new_flag_cam},
    };

    private static List<String> dictShort;
    private static Map<String, JSONObject> dicts;

    /**
     * The short names of the dictionaries switched on (SettingQueryLanguage), one shared list
     * that the language settings change in place.
     */
    public static synchronized List<String> getDictShort(Context context) {
        if (dictShort == null) {
            dictShort = new ArrayList<>();
            for (Object[] dict : DICTS) {
                if (CommonUtil.getSession(context).getBoolean(context.getString((Integer) dict[3]), true)) {
                    dictShort.add(context.getString((Integer) dict[2]));
                }
            }
        }
        return dictShort;
    }

    /**
     * Every dictionary by its short name: "language_code" (the pair's code), "language_abridge",
     * "language_title", "language_source" and "language_target" (long names) and "language_icon"
     * (the flag's drawable id).
     */
    public static synchronized Map<String, JSONObject> getDICTS(Context context) {
        if (dicts == null) {
            Map<String, JSONObject> map = new LinkedHashMap<>();
            try {
                for (Object[] dict : DICTS) {
                    JSONObject json = new JSONObject();
                    json.put("language_code", dict[0]);
                    json.put("language_abridge", dict[1]);
                    json.put("language_title", context.getString((Integer) dict[3]));
                    json.put("language_source", context.getString((Integer) dict[4]));
                    json.put("language_target", context.getString((Integer) dict[5]));
                    json.put("language_icon", dict[6]);
                    map.put(context.getString((Integer) dict[2]), json);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            dicts = map;
        }
        return dicts;
    }

    /** Both directions of an abridge: "CnToTh" gives CnToTh and ThToCn. */
    public static List<String> getDoubleDictFromDictName(String dictName) {
        String[] sides = dictName.split("To");
        return Arrays.asList(dictName, sides[1] + "To" + sides[0]);
    }

    /** The pair code ("th", as orders name their language) of each dictionary's short name. */
    public static Map<String, String> getLanguageMap(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Object[] dict : DICTS) {
            map.put(context.getString((Integer) dict[2]), (String) dict[0]);
        }
        return map;
    }

    /** The language the device shows, e.g. "zh" or "en". */
    public static String getSystemDisplayLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The speech output language of a long language name, null when there is none. */
    public static String getNuanceSupportTTSLanguage(Context context, String language) {
        return ToastUtils.getTtsLanguage(context, language.trim());
    }

    /** The speech input language of a long language name, null when there is none. */
    public static String getNuanceSupportASRLanguage(Context context, String language) {
        return ToastUtils.getAsrLanguage(context, language.trim());
    }
}
