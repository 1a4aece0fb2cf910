package com.valnotra.lxclouddict.bean;

/**
 * One example sentence of a dictionary word: the sentence in the dictionary's source language,
 * its translation, the looked-up keyword (marked in the source sentence) and the long names of
 * both languages.
 */
public class ExampleSentence {
    private final String sourceSentence;
    private final String targetSentence;
    private final String keyword;
    private final String sourceLanguage;
    private final String targetLanguage;

    public ExampleSentence(String sourceSentence, String targetSentence, String keyword,
                           String sourceLanguage, String targetLanguage) {
        this.sourceSentence = sourceSentence;
        this.targetSentence = targetSentence;
        this.keyword = keyword;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getSourceSentence() {
        return sourceSentence;
    }

    public String getTargetSentence() {
        return targetSentence;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }
}
