package com.rallavo.emim.ui;

import java.util.Comparator;

/**
 * Orders countries by their sort letter, "#" (no Latin first letter) after "Z", and by name within
 * a letter.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel a, SortModel b) {
        boolean aOther = "#".equals(a.getSortLetters());
        boolean bOther = "#".equals(b.getSortLetters());
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        int byLetter = a.getSortLetters().compareTo(b.getSortLetters());
        return byLetter != 0 ? byLetter : a.getName().compareToIgnoreCase(b.getName());
    }
}
