/*
 * JSON model for the home topic list. Each entry has the topic id, author names and logo, title,
 * thumbnail and time, plus vote, comment and favorite counts kept as strings; only id and ishot
 * are boxed numbers, so both can be null.
 */
package com.rentarel.rentarel.domain;

import java.util.List;

/**
 * 首页话题列表,Msg的字段与Post同名
 */
public class HomeBean {
    public List<Msg> msg;

    public class Msg {
        public Long id;
        public String username;
        public String nickname;
        public String title;
        public String thumb;
        public String addtime;
        public String address;
        public String logo;
        public String typeid;
        public String vote;
        public String voter;
        public String comments;
        public String favorite;
        public String favoriter;
        public Integer ishot;
    }
}
