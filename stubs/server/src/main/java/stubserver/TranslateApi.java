package stubserver;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/** The translate and online tabs' paths: machine translation of text (word by word, from the
 *  dictionary of the translate data file), the price list, and the price of a human translation
 *  or online chat order. Languages are the codes of the app's pairs with Chinese: th, vn, in, ma,
 *  mm, lao, cam; Chinese itself is "" or "cn". */
public final class TranslateApi {
    static final String DATA_FILE = "/stubserver/data-translate.json";
    static final String DICTIONARY = "translateDictionary";
    static final String PRICES = "translatePrices";
    /** When online translators are on duty: "open" to "close" ("HH:mm", "24:00" the day's end;
     *  open after close runs over midnight, open equal to close never) in "timeZone". */
    static final String SERVICE_HOURS = "onlineServiceHours";

    private TranslateApi() {
    }

    static void register(StubServer server, Store store) {
        store.seed(DATA_FILE);

        // src, tar: one is Chinese ("" or "cn"), the other a language code; content: the text;
        // data: {"src","tar","content","translation"}, words the dictionary lacks kept as written
        server.route("translate/machine", request -> {
            String src = chinese(request.param("src")) ? "" : request.param("src").trim();
            String tar = chinese(request.param("tar")) ? "" : request.param("tar").trim();
            String content = request.require("content", "Enter the text to translate");
            if (src.isEmpty() == tar.isEmpty()) {
                throw new ApiException(1, "Translation runs between Chinese and one other language");
            }
            String language = src.isEmpty() ? tar : src;
            List<JSONObject> entries = store.findAll(DICTIONARY, "language", language);
            if (entries.isEmpty()) {
                throw new ApiException(1, "This language is not translated");
            }
            JSONObject data = new JSONObject();
            data.put("src", src.isEmpty() ? "cn" : src);
            data.put("tar", tar.isEmpty() ? "cn" : tar);
            data.put("content", content);
            data.put("translation", translate(content.trim(), entries, src.isEmpty()));
            return data;
        });

        // data: [{"typeAndLanguage" ("TEXT_th", "VOICE_th", "IMAGEROW_th", "CHAT_th", ...),
        // "type","language","price","unit"}]
        server.route("translate/prices", request -> Store.toArray(store.all(PRICES)));

        // token; type: TEXT, VOICE, IMAGE or CHAT; language: a language code; content (or
        // contentLength): the text (TEXT, IMAGE), the seconds of the recording (VOICE) or the
        // minutes of the chat (CHAT); imageRow: the rows of a picture (IMAGE without text);
        // data: {"type","language","price","sumprice","transTime"} and "length" (TEXT, VOICE),
        // "imageRow" or "textLength" (IMAGE), "chatTime" (CHAT); a CHAT outside the service hours:
        // code 9
        server.route("translate/price", request -> {
            request.user();
            String type = request.require("type", "No translation type given");
            // the old photo page's form, "cntoth" or "vntocn": the side that is not Chinese
            String language = request.require("language", "Choose a language first").replaceAll("^cnto|tocn$", "");
            String content = request.param("content", request.param("contentLength", ""));
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("language", language);
            double units;
            String priceType;
            switch (type) {
                case "TEXT":
                    units = count(content, "Enter the text to translate");
                    priceType = "TEXT";
                    data.put("length", String.valueOf((int) units));
                    break;
                case "VOICE":
                    units = number(content, "Record what to translate first");
                    priceType = "VOICE";
                    data.put("length", String.valueOf((int) units));
                    break;
                case "IMAGE":
                    String imageRow = request.param("imageRow", "");
                    if (!imageRow.isEmpty()) {
                        units = number(imageRow, "Give the rows of text in the picture");
                        priceType = "IMAGEROW";
                        data.put("imageRow", String.valueOf((int) units));
                    } else {
                        units = count(content, "There is no text to translate");
                        priceType = "TEXT";
                        data.put("textLength", String.valueOf((int) units));
                    }
                    break;
                case "CHAT":
                    if (!onDuty(store.all(SERVICE_HOURS).get(0))) {
                        throw new ApiException(9, "No online translator is on duty at this hour");
                    }
                    units = number(content, "Choose how many minutes to talk");
                    priceType = "CHAT";
                    data.put("chatTime", String.valueOf((int) units));
                    break;
                default:
                    throw new ApiException(1, "Unknown translation type " + type);
            }
            JSONObject priceRow = store.find(PRICES, "typeAndLanguage", priceType + "_" + language);
            if (priceRow == null) {
                throw new ApiException(1, "This language is not offered for this kind of translation");
            }
            double price = Double.parseDouble(priceRow.getString("price"));
            data.put("price", priceRow.getString("price"));
            data.put("sumprice", String.format(Locale.US, "%.2f", price * units));
            data.put("transTime", transTime(priceType, units));
            return data;
        });
    }

    private static boolean onDuty(JSONObject hours) {
        int now = LocalTime.now(ZoneId.of(hours.getString("timeZone"))).toSecondOfDay() / 60;
        int open = minutes(hours.getString("open"));
        int close = minutes(hours.getString("close"));
        return open <= close ? open <= now && now < close : now >= open || now < close;
    }

    /** "HH:mm" as minutes of the day. */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static boolean chinese(String code) {
        return code == null || code.trim().isEmpty() || code.trim().equalsIgnoreCase("cn");
    }

    /** Characters of the text, white space left out. */
    private static double count(String text, String emptyMessage) {
        int length = text.replaceAll("\\s", "").length();
        if (length == 0) {
            throw new ApiException(1, emptyMessage);
        }
        return length;
    }

    /** A whole number above 0. */
    private static double number(String value, String message) {
        try {
            int n = Integer.parseInt(value.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new ApiException(1, message);
    }

    /** When a translator hands the work back: a chat starts at once; other work takes time by
     *  its size, at least 30 minutes. */
    private static String transTime(String priceType, double units) {
        if (priceType.equals("CHAT")) {
            return "Starts when a translator answers, lasts " + (int) units + " min";
        }
        double perUnit;
        switch (priceType) {
            case "TEXT":
                perUnit = 0.1;
                break;
            case "VOICE":
                perUnit = 0.5;
                break;
            default:
                perUnit = 5;
        }
        int minutes = (int) Math.max(30, Math.ceil(units * perUnit));
        if (minutes < 120) {
            return "Within " + minutes + " min";
        }
        return "Within " + (int) Math.ceil(minutes / 60.0) + " h";
    }

    /** Word by word, the longest dictionary entry first at each place; what the dictionary lacks
     *  stays as it is. Chinese output is joined without spaces (but between two Latin words),
     *  other output with spaces. */
    static String translate(String text, List<JSONObject> entries, boolean fromChinese) {
        String fromField = fromChinese ? "zh" : "word";
        String toField = fromChinese ? "word" : "zh";
        List<JSONObject> sorted = new ArrayList<>(entries);
        sorted.sort((a, b) -> b.getString(fromField).length() - a.getString(fromField).length());
        String lower = text.toLowerCase(Locale.ROOT);
        List<String> parts = new ArrayList<>();
        StringBuilder unknown = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                flush(unknown, parts);
                i++;
                continue;
            }
            JSONObject match = null;
            for (JSONObject entry : sorted) {
                String from = entry.getString(fromField).toLowerCase(Locale.ROOT);
                int end = i + from.length();
                if (lower.startsWith(from, i) && unknown.length() == 0
                        && (fromChinese || end >= text.length() || !Character.isLetter(text.charAt(end))
                        || !isLatin(text.charAt(end - 1)))) {
                    match = entry;
                    break;
                }
            }
            if (match != null) {
                parts.add(match.getString(toField));
                i += match.getString(fromField).length();
            } else if (!Character.isLetterOrDigit(c)) {
                flush(unknown, parts);
                parts.add(String.valueOf(c));
                i++;
            } else {
                unknown.append(c);
                i++;
                if (!isLatin(c)) {
                    flush(unknown, parts);
                }
            }
        }
        flush(unknown, parts);
        if (fromChinese) {
            return String.join(" ", parts);
        }
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (out.length() > 0 && isLatin(out.charAt(out.length() - 1)) && isLatin(part.charAt(0))) {
                out.append(' ');
            }
            out.append(part);
        }
        return out.toString();
    }

    private static boolean isLatin(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
    }

    private static void flush(StringBuilder unknown, List<String> parts) {
        if (unknown.length() > 0) {
            parts.add(unknown.toString());
            unknown.setLength(0);
        }
    }
}
