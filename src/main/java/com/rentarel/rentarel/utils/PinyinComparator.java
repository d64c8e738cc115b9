package com.rentarel.rentarel.utils;

import com.rentarel.rentarel.domain.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        return 0;
    }
}
