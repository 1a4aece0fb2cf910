package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The dictionary's paths beside the look-up ("dict/query", in AccountApi): a word's example
 *  sentences and corrections sent for a word. Both work on the rows of the look-up's table
 *  (dictWords: {"word","pronounce","explain","dict","examples":[{"source","target"}]}), whose
 *  language-pair dictionaries are seeded from /stubserver/data-dict.json. */
public final class DictApi {
    static final String DATA_FILE = "/stubserver/data-dict.json";
    static final String CORRECTIONS = "dictCorrections";

    private DictApi() {
    }

    static void register(StubServer server, Store store) {
        store.seed(DATA_FILE);

        // dict, word; data: [{"source","target"}], the word's example sentences in that
        // dictionary, [] when it has none
        server.route("dict/examples", request -> {
            JSONObject row = findWord(store, request.require("dict", "No dictionary given"),
                    request.require("word", "Please enter a word"));
            JSONArray examples = row == null ? null : row.optJSONArray("examples");
            return examples == null ? new JSONArray() : new JSONArray(examples.toString());
        });

        // dict, word, explain (the corrected explanation), pronounce, oldExplain, oldPronounce,
        // clientId, wordId; kept as a dictCorrections row with the time; data: null
        server.route("dict/correct", request -> {
            String dict = request.require("dict", "No dictionary given");
            String word = request.require("word", "Please enter a word");
            String explain = request.require("explain", "Please enter the explanation");
            if (findWord(store, dict, word) == null) {
                throw new ApiException(1, "The dictionary has no such word");
            }
            store.insert(CORRECTIONS, new JSONObject().put("dict", dict).put("word", word)
                    .put("explain", explain).put("pronounce", request.param("pronounce", ""))
                    .put("oldExplain", request.param("oldExplain", "")).put("oldPronounce", request.param("oldPronounce", ""))
                    .put("wordId", request.param("wordId", "")).put("clientId", request.param("clientId", ""))
                    .put("time", System.currentTimeMillis()));
            return null;
        });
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
