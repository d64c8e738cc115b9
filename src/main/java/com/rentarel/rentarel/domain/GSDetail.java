/*
 * JSON model for the notice list. Its Serializable entries carry title, date and a Base64 content
 * string, and toString prints all three fields.
 */
package com.rentarel.rentarel.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 公示列表,content为Base64编码
 */
public class GSDetail {
    public String code;
    public List<Msg> msg;

    public static class Msg implements Serializable {
        public String title;
        public String adddate;
        public String content;

        @Override
        public String toString() {
            return "Msg{title=" + title + ", adddate=" + adddate + ", content=" + content + '}';
        }
    }
}
