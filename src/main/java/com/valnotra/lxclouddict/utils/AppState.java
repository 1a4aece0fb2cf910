/*
 * Keeps the language state the whole app shares in one lazily made LanguageManager. It builds the
 * seven translation pairs from string resources through the application context, and each pair has
 * Chinese as its source. The current pair is stored in SharedPreferences only as a code, and it is
 * turned back into a pair by looking that code up in the list. The price map is kept in memory
 * only. The three cached fields are read and written only inside synchronized methods, and clear()
 * sets them back to null so the next getter builds or loads them again.
 */
package com.valnotra.lxclouddict.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallavo.common.base.BaseApplication;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.bean.LanguageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State the whole app shares.
 */
public class AppState {

    /**
     * The language pairs the app translates, the one chosen for translation (kept across starts)
     * and the price list the server sent.
     */
    public static class LanguageManager {

        /**
         * The preferences file and key hold only the current pair's code; getCurrentLanguage turns
         * the code back into a LanguageItem through findByCode.
         */
        private static final String PREFERENCES = "language_manager";
        private static final String KEY_CURRENT_CODE = "current_language_code";

        /**
         * Made on the first getInstance call and kept for the rest of the process.
         */
        private static LanguageManager instance;

        private List<LanguageItem> languageItems;
        private LanguageItem currentLanguage;
        private Map<String, String> priceMap;

        /**
         * Synchronized on the class, so two threads calling this for the first time at once still
         * get the same single instance.
         */
        public static synchronized LanguageManager getInstance() {
            if (instance == null) {
                instance = new LanguageManager();
            }
            return instance;
        }

        private LanguageManager() {
        }

        /**
         * Uses the application object, so resources can be read without holding on to any screen.
         */
        private Context getContext() {
            return BaseApplication.getInstance();
        }

        /**
         * Built from the string resources the first time it is needed and again after clear().
         */
        public synchronized List<LanguageItem> getLanguageItems() {
            // The list is built once and the stored list itself is returned on each call until
            // clear() sets the field to null.
            if (languageItems == null) {
                Context context = getContext();
                List<LanguageItem> items = new ArrayList<>();
                // The arguments are the pair code, the dictionary type in the form "CnTo…" that
                // ToastUtils.getLanguagePair matches, the Chinese side's code and names, then the
                // target code, which equals the pair code, and its names.
                items.add(createItem(context, "th", "CnToTh", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "th", R.string.language_th_short_desc, R.string.language_th_long_desc));
                items.add(createItem(context, "vn", "CnToVn", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "vn", R.string.language_vn_short_desc, R.string.language_vn_long_desc));
                items.add(createItem(context, "in", "CnToIn", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "in", R.string.language_in_short_desc, R.string.language_in_long_desc));
                items.add(createItem(context, "ma", "CnToMa", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "ma", R.string.language_ma_short_desc, R.string.language_ma_long_desc));
                items.add(createItem(context, "mm", "CnToMm", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "mm", R.string.language_mm_short_desc, R.string.language_mm_long_desc));
                items.add(createItem(context, "lao", "CnToLao", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "lao", R.string.language_lao_short_desc, R.string.language_lao_long_desc));
                items.add(createItem(context, "cam", "CnToCam", "zh", R.string.language_zh_short_desc, R.string.language_zh_long_desc,
                        "cam", R.string.language_cam_short_desc, R.string.language_cam_long_desc));
                // The field is set only after all seven pairs are built, so a resource failure
                // partway leaves it null and the next call tries again.
                languageItems = items;
            }
            return languageItems;
        }

        /**
         * Long names go into the two Language objects and the pair name. Short names make two
         * direction labels, source to target and then target to source, and common_split is passed
         * along with them.
         */
        private LanguageItem createItem(Context context, String code, String type,
                                        String sourceCode, int sourceShort, int sourceLong,
                                        String targetCode, int targetShort, int targetLong) {
            String sourceShortName = context.getString(sourceShort);
            String targetShortName = context.getString(targetShort);
            String sourceLongName = context.getString(sourceLong);
            String targetLongName = context.getString(targetLong);
            return new LanguageItem(code, type,
                    context.getString(R.string.translate_language_pair_name, sourceLongName, targetLongName),
                    new LanguageItem.Language(sourceCode, sourceLongName),
                    new LanguageItem.Language(targetCode, targetLongName),
                    context.getString(R.string.common_split),
                    context.getString(R.string.translate_language_direction, sourceShortName, targetShortName),
                    context.getString(R.string.translate_language_direction, targetShortName, sourceShortName));
        }

        /**
         * Returns a new list each call, with names in pair order.
         */
        public List<String> getLanguageNames() {
            List<String> names = new ArrayList<>();
            for (LanguageItem item : getLanguageItems()) {
                names.add(item.getName());
            }
            return names;
        }

        /**
         * Maps each direction ("source&lt;split&gt;target" long names) to the code of its pair.
         */
        public Map<String, String> getLanguageMap() {
            // LinkedHashMap keeps the pairs' order. If two items gave the same direction string,
            // the later item's code would replace the earlier one.
            Map<String, String> map = new LinkedHashMap<>();
            for (LanguageItem item : getLanguageItems()) {
                for (String direction : item.getCodes()) {
                    map.put(direction, item.getCode());
                }
            }
            return map;
        }

        /**
         * The pair chosen for translation: the stored one, or the first pair.
         */
        public synchronized LanguageItem getCurrentLanguage() {
            // Preferences are read only on the first call or after clear(). When no code was
            // saved, or the saved code matches no pair, findByCode returns null and the first
            // pair, "th", is used.
            if (currentLanguage == null) {
                String code = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                        .getString(KEY_CURRENT_CODE, null);
                currentLanguage = findByCode(code);
                if (currentLanguage == null) {
                    // get(0) is safe because the list always holds seven pairs.
                    currentLanguage = getLanguageItems().get(0);
                }
            }
            return currentLanguage;
        }

        public synchronized void setLanguage(Context context, LanguageItem languageItem) {
            // The in-memory choice changes at once, while apply() writes the code to disk in the
            // background.
            currentLanguage = languageItem;
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_CURRENT_CODE, languageItem.getCode());
            editor.apply();
        }

        /**
         * Makes the pair with this code the current one; an unknown code changes nothing.
         */
        public void switchLanguage(Context context, String code) {
            // findByCode returns null for both a null code and a code it does not know, so in
            // either case the current pair stays as it is.
            LanguageItem item = findByCode(code);
            if (item != null) {
                setLanguage(context, item);
            }
        }

        /**
         * Scans the seven pairs in order with a case-sensitive equals.
         */
        private LanguageItem findByCode(String code) {
            if (code == null) {
                return null;
            }
            for (LanguageItem item : getLanguageItems()) {
                if (item.getCode().equals(code)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Prices by "TYPE_code" (e.g. "CHAT_th", "IMAGEROW_vn"), null until the server sent them.
         */
        public synchronized Map<String, String> getPriceMap() {
            // Returns null until setPrices is called; use getPrices when a non-null map is needed.
            return priceMap;
        }

        public Map<String, String> getPrices() {
            Map<String, String> prices = getPriceMap();
            // When no prices are set, the empty map is new on each call and is not stored, so
            // adding to it does not change priceMap.
            return prices == null ? new HashMap<String, String>() : prices;
        }

        /**
         * The map is kept as given, without being copied, so later changes the caller makes to it
         * show up here.
         */
        public synchronized void setPrices(Map<String, String> prices) {
            priceMap = prices;
        }

        /**
         * Drops what is kept in memory; it is built or loaded again when next asked for.
         */
        public synchronized void clear() {
            // The saved preference is not touched, so after clear() the next getCurrentLanguage
            // restores the same pair.
            languageItems = null;
            currentLanguage = null;
            priceMap = null;
        }
    }
}
