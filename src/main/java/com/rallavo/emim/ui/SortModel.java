package com.rallavo.emim.ui;

/**
 * One country in RegisterSelectCountry's list: its name, its dialling code ("+86") and the letter
 * it is sorted under ("A" to "Z", or "#").
 */
public class SortModel {
    private String name;
    private String area;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
