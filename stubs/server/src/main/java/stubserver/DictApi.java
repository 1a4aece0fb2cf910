package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The dictionary's paths beside the look-up ("dict/query", in AccountApi): a word's example
 *  sentences, corrections sent for a word, and for the older version's pages suggestions while
 *  typing and the expanded examples' price. They work on the rows of the look-up's table
 *  (dictWords: {"word","pronounce","explain","dict","examples":[{"source","target"}]}), whose
 *  language-pair dictionaries are seeded from /stubserver/data-dict.json. */
public final class DictApi {
    static final String DATA_FILE = "/stubserver/data-dict.json";
    static final String CORRECTIONS = "dictCorrections";
    static final String EXPAND_PRICE = "dictExpandPrice";

    private DictApi() {
    }

    static void register(StubServer server, Store store) {
        store.seed(DATA_FILE);

        // dict, word; data: {"examps": [source, target, source, target, ...]}, the word's example
        // sentences in that dictionary, an empty list when it has none
        server.route("dict/examples", request -> {
            JSONObject row = findWord(store, request.require("dict", "No dictionary given"),
                    request.require("word", "Please enter a word"));
            return new JSONObject().put("examps", examples(row));
        });

        // dict, word, explain (the corrected explanation), pronounce, oldExplain, oldPronounce,
        // clientId, wordId (the older version names them newExplain, newPronu, oldExplain,
        // oldPronu, userName, oldWordID); kept as a dictCorrections row with the time; data: null
        server.route("dict/correct", request -> {
            String dict = request.require("dict", "No dictionary given");
            String word = request.require("word", "Please enter a word");
            String explain = request.param("explain", request.param("newExplain", "")).trim();
            if (explain.isEmpty()) {
                throw new ApiException(1, "Please enter the explanation");
            }
            if (findWord(store, dict, word) == null) {
                throw new ApiException(1, "The dictionary has no such word");
            }
            store.insert(CORRECTIONS, new JSONObject().put("dict", dict).put("word", word).put("explain", explain)
                    .put("pronounce", request.param("pronounce", request.param("newPronu", "")))
                    .put("oldExplain", request.param("oldExplain", ""))
                    .put("oldPronounce", request.param("oldPronounce", request.param("oldPronu", "")))
                    .put("wordId", request.param("wordId", request.param("oldWordID", "")))
                    .put("clientId", request.param("clientId", request.param("userName", "")))
                    .put("time", System.currentTimeMillis()));
            return null;
        });

        // dict, word (the text typed so far); the older version's suggestions: data: {"words":
        // [{"word"}]}, the dictionary's words that begin with the text, at most ten
        server.route("old/dict/suggest", request -> {
            String text = request.require("word", "Please enter a word").trim().toLowerCase();
            JSONArray words = new JSONArray();
            for (JSONObject row : store.findAll(AccountApi.DICT_WORDS, "dict", request.param("dict", ""))) {
                if (words.length() < 10 && row.optString("word").toLowerCase().startsWith(text)) {
                    words.put(new JSONObject().put("word", row.optString("word")));
                }
            }
            return new JSONObject().put("words", words);
        });
    }

    /** The row's example sentences as [source, target, ...]. */
    static JSONArray examples(JSONObject row) {
        JSONArray sentences = new JSONArray();
        JSONArray examples = row == null ? null : row.optJSONArray("examples");
        for (int i = 0; examples != null && i < examples.length(); i++) {
            sentences.put(examples.getJSONObject(i).optString("source")).put(examples.getJSONObject(i).optString("target"));
        }
        return sentences;
    }

    /** The older version's form of a look-up's entry: each field keyed by sense ("0", one sense
     *  here), the examples as the text of a [source, target, ...] array. */
    static JSONObject oldEntry(JSONObject row) {
        return new JSONObject().put("word", row.optString("word"))
                .put("id", new JSONObject().put("0", String.valueOf(row.optLong("id"))))
                .put("explain", new JSONObject().put("0", row.optString("explain")))
                .put("pronu", new JSONObject().put("0", row.optString("pronounce")))
                .put("examp", new JSONObject().put("0", examples(row).toString()))
                .put("thesaurus", new JSONObject().put("0", "[]"))
                .put("wordClass", new JSONObject());
    }

    /** The dictionary's row of the word (letter case aside), or null. */
    static JSONObject findWord(Store store, String dict, String word) {
        for (JSONObject row : store.findAll(AccountApi.DICT_WORDS, "dict", dict)) {
            if (row.optString("word").equalsIgnoreCase(word.trim())) {
                return row;
            }
        }
        return null;
    }
}
