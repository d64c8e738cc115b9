/*
 * Orders SortModel items so that letter-first keys come before all others, then compares keys
 * alphabetically ignoring case.
 */
package com.rentarel.rentarel.utils;

import com.rentarel.rentarel.domain.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序,不是字母开头的("#")排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        // charAt(0) requires every sort key to be non-empty.
        boolean l1 = Character.isLetter(o1.getSortLetters().charAt(0));
        boolean l2 = Character.isLetter(o2.getSortLetters().charAt(0));
        if (l1 != l2) {
            // For example "B" against "#" gives -1, so "#" entries sort after all letters.
            return l1 ? -1 : 1;
        }
        return o1.getSortLetters().compareToIgnoreCase(o2.getSortLetters());
    }
}
