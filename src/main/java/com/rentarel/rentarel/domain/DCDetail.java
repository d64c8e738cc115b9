/*
 * JSON model for the survey list: a code and a list of Serializable entries, so they can be passed
 * between screens.
 */
package com.rentarel.rentarel.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 调查(投票)列表
 */
public class DCDetail {
    public String code;
    public List<Msg> msg;

    public static class Msg implements Serializable {
        public String title;
        public String content;
        public String adddate;
        public String validtime;
        public String voter;
    }
}
