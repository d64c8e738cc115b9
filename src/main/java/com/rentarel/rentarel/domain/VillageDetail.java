/*
 * Carries a reply pairing a code string with a list of name strings.
 */
package com.rentarel.rentarel.domain;

import java.util.List;

/**
 * 小区的楼号/单元/房号
 */
public class VillageDetail {
    public String code;
    public List<String> msg;
}
