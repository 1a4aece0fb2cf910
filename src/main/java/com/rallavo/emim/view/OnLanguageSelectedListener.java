package com.rallavo.emim.view;

/**
 * Told which entry of a LanguageSelectView's list was chosen.
 */
public interface OnLanguageSelectedListener {
    void OnLanguageSelected(String language);
}
