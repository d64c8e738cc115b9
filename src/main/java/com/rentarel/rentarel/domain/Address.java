/*
 * JSON model for the area lookup: a result code plus a list of entries with id, title and pinyin.
 */
package com.rentarel.rentarel.domain;

import java.util.List;

/**
 * getarea的返回结果:城市/区域/小区
 */
public class Address {
    public String code;
    public List<Msg> msg;

    public class Msg {
        public String id;
        public String options;
        public String py;
        public String title;
    }
}
