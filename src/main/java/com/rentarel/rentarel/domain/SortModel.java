/*
 * Holds a display name and the letters used to sort it. PinyinComparator reads getSortLetters and
 * expects that value to be non-empty.
 */
package com.rentarel.rentarel.domain;

/**
 * 按拼音排序的条目
 */
public class SortModel {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
