package com.valnotra.lxclouddict.bean;

import java.util.Arrays;
import java.util.List;

/**
 * One language pair the app translates, Chinese and another language, in both directions.
 * code (also the language parameter and price suffix, e.g. "th") names the pair to the server,
 * type (e.g. "CnToTh") names it to the price rules. names are the short labels of the two
 * directions, codes the same directions as "source&lt;split&gt;target" long names.
 */
public class LanguageItem {

    /**
     * One side of the pair.
     */
    public static class Language {
        private String code;
        private String name;

        public Language(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    private String code;
    private String type;
    private String name;
    private Language sourceLanguage;
    private Language targetLanguage;
    private List<String> names;
    private List<String> codes;

    public LanguageItem(String code, String type, String name, Language sourceLanguage, Language targetLanguage,
                        String split, String shortName, String reverseShortName) {
        this.code = code;
        this.type = type;
        this.name = name;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.names = Arrays.asList(shortName, reverseShortName);
        this.codes = Arrays.asList(sourceLanguage.getName() + split + targetLanguage.getName(),
                targetLanguage.getName() + split + sourceLanguage.getName());
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    public List<String> getNames() {
        return names;
    }

    public List<String> getCodes() {
        return codes;
    }
}
