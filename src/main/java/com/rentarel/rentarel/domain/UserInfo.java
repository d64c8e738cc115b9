/*
 * JSON model for the login reply: a result code and a list of entries with name, address, logo,
 * map id and nickname.
 */
package com.rentarel.rentarel.domain;

import java.util.List;

/**
 * 登录返回的用户信息
 */
public class UserInfo {
    public String code;
    public List<Msg> msg;

    public static class Msg {
        public String name;
        public String address;
        public String logo;
        public String mapid;
        public String nickname;
    }
}
